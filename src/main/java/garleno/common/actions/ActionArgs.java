/*
 * Carries an optional callback for an action, which is null until it is set.
 */
package garleno.common.actions;

public class ActionArgs {

    private IActionCallback callback;

    public IActionCallback getCallback() {
        return callback;
    }

    public void setCallback(IActionCallback callback) {
        this.callback = callback;
    }

}
