/*
 * Empty marker interface that IPlugin extends.
 */
package garleno.common.plugins;

public interface IContribution {

}
