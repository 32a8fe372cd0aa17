/*
 * Factory that builds a parameter on demand and later disposes of it, given the final status.
 */
package garleno.common.actions;

import org.eclipse.core.runtime.IStatus;

public interface IAppContextStateful {

    public Object createParameter();

    public void cleanupParameter(IStatus status, Object parameter);

}
