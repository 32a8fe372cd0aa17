/*
 * Marker type for the source of an action, which declares no methods.
 */
package garleno.common.actions;

public interface IActionSender {

}
