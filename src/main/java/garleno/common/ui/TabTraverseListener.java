/*
 * Allows or blocks Tab and Shift+Tab focus traversal according to a fixed flag, leaving other
 * traversal kinds untouched.
 */
package garleno.common.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

public class TabTraverseListener implements TraverseListener {

    private boolean allow;

    public TabTraverseListener(boolean allow) {
        this.allow = allow;
    }

    @Override
    public void keyTraversed(TraverseEvent e) {
        if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
            // Setting doit to false cancels the traversal.
            e.doit = allow;
        }
    }

}
