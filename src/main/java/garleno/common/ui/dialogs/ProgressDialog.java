package garleno.common.ui.dialogs;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Title area dialog whose page controls sit above a progress monitor part. Long operations run
 * through run(), which disables the page and the buttons (except Cancel when the operation is
 * cancelable) until the operation returns.
 */
public abstract class ProgressDialog extends TitleAreaDialog implements IRunnableContext {

	//-------------------------------
	// Widgets
	//-------------------------------
	
	private Composite pageContainer;
	
	private ProgressMonitorPart progressMonitorPart;
	
	//-------------------------------
	// Initialization
	//-------------------------------
	
	public ProgressDialog(Shell parentShell) {
		super(parentShell);
	}
	
	/**
	 * Creates the dialog's own controls in the page area.
	 */
	protected abstract Control createPageControls(Composite parent);
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		
		Composite composite = new Composite(area, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		
		pageContainer = new Composite(composite, SWT.NONE);
		pageContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout pageLayout = new GridLayout(1, false);
		pageLayout.marginWidth = 0;
		pageLayout.marginHeight = 0;
		pageContainer.setLayout(pageLayout);
		
		Control page = createPageControls(pageContainer);
		page.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// The part keeps its place while hidden, so the dialog does not resize when it shows.
		progressMonitorPart = new ProgressMonitorPart(composite, new GridLayout(), false);
		progressMonitorPart.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		progressMonitorPart.setVisible(false);
		
		return area;
	}
	
	//-------------------------------
	// Progress
	//-------------------------------
	
	public IProgressMonitor getProgressMonitor() {
		// Null until createDialogArea has run, as is every use of the part in run().
		return progressMonitorPart;
	}
	
	@Override
	public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
		// Null when the button bar has no Cancel button. Then nothing stays enabled and the dialog
		// offers no way to cancel.
		Button cancelButton = getButton(IDialogConstants.CANCEL_ID);
		// The states are taken before anything is disabled, so restoring gives back what was
		// enabled before rather than enabling everything.
		Map<Control, Boolean> state = disableControls(cancelable ? cancelButton : null);
		
		// Without this reset, a cancel left over from an earlier run would stop this operation at
		// once.
		progressMonitorPart.setCanceled(false);
		progressMonitorPart.setVisible(true);
		if (cancelable && cancelButton != null) {
			progressMonitorPart.attachToCancelComponent(cancelButton);
		}
		
		try {
			// With fork true, the event loop keeps running on this thread until the operation
			// ends. That is why the page and buttons are disabled first.
			ModalContext.run(runnable, fork, progressMonitorPart, getShell().getDisplay());
		}
		finally {
			// The dialog may have been disposed while the event loop ran.
			if (!progressMonitorPart.isDisposed()) {
				if (cancelable && cancelButton != null) {
					progressMonitorPart.removeFromCancelComponent(cancelButton);
				}
				progressMonitorPart.done();
				progressMonitorPart.setVisible(false);
				restoreControls(state);
			}
		}
	}
	
	/**
	 * Disables the page and every button except the given one, and returns the previous states.
	 */
	private Map<Control, Boolean> disableControls(Control keepEnabled) {
		Map<Control, Boolean> state = new HashMap<Control, Boolean>();
		
		// The page is disabled as a whole. Its children keep their own states and come back with
		// it.
		state.put(pageContainer, pageContainer.getEnabled());
		pageContainer.setEnabled(false);
		
		Control buttonBar = getButtonBar();
		if (buttonBar instanceof Composite) {
			for (Control c : ((Composite) buttonBar).getChildren()) {
				// The kept control is left out of the map, so restoring never touches it.
				if (c != keepEnabled) {
					state.put(c, c.getEnabled());
					c.setEnabled(false);
				}
			}
		}
		
		return state;
	}
	
	private void restoreControls(Map<Control, Boolean> state) {
		for (Map.Entry<Control, Boolean> e : state.entrySet()) {
			// A control disposed during the run is skipped, because setEnabled on a disposed
			// widget throws.
			if (!e.getKey().isDisposed()) {
				e.getKey().setEnabled(e.getValue());
			}
		}
	}
	
}
