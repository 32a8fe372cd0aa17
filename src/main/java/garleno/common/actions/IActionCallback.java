/*
 * Callback that receives its caller as the argument and returns any object.
 */
package garleno.common.actions;

public interface IActionCallback {

    public Object callback(Object caller);

}
