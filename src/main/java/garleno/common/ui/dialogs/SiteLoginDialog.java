/*
 * Base for site login dialogs. On OK it takes a LoginAction from the subclass, lets the subclass
 * prepare it, runs it through ProgressDialog's run with a monitor, then calls one of the success,
 * cancel or failure hooks according to the action's flags. Only success closes the dialog. While
 * the action runs, close() refuses and marks the progress monitor cancelled instead.
 */
package garleno.common.ui.dialogs;

import garleno.common.geocaching.GeocacheSite;
import garleno.common.plugins.AsyncContext;
import garleno.common.ws.LoginAction;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class SiteLoginDialog extends ProgressDialog {
	
	private static final Log log = LogFactory.getLog(SiteLoginDialog.class);
	
	/**
	 * True only while the login runnable is inside run(); close() reads it.
	 */
	private boolean running = false;
	
	//-------------------------------
	// Initialization
	//-------------------------------
	
	public SiteLoginDialog(Shell parentShell) {
		super(parentShell);
		
		setHelpAvailable(false);
	}
	
	//-------------------------------
	// Buttons
	//-------------------------------
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}
	
	@Override
	protected void okPressed() {
		LoginAction loginAction = getLoginAction();
		
		// A null action makes OK do nothing, and the dialog stays open.
		if (loginAction != null) {
			loginPrepare(loginAction);
			
			try {
				running = true;
				run(true, true, new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						// Wraps the monitor so the action can see a cancel request made through
						// close().
						loginAction.setAsyncContext(new AsyncContext(monitor));
						loginAction.execute();
					}
				});
			}
			
			catch (InvocationTargetException e) {
				// Exceptions are only logged at debug level; the outcome is decided afterwards by
				// the action's own flags.
				log.debug("Error", e);
			}
			catch (InterruptedException e) {
				log.debug("Error", e);
			}
			
			finally {
				// Reset in finally so close works again even when run throws.
				running = false;	
			}

			if (loginAction.isLoginOk()) {
				loginSuccess();
				super.okPressed();	
			}
			else if (loginAction.isLoginCanceled()) {
				loginCancelled();
			}
			else {
				loginFailed();
			}
		}
		
	}
	
	@Override
	public boolean close() {
		if (running) {
			// Asks the running action to stop instead of closing; the dialog can close once
			// running is false again.
			getProgressMonitor().setCanceled(true);
			return false;
		}
		
		return super.close();
	}
	
	public abstract GeocacheSite getSite();
	protected abstract LoginAction getLoginAction();
	protected abstract void loginPrepare(LoginAction loginAction);
	protected abstract void loginSuccess();
	protected abstract void loginFailed();
	protected abstract void loginCancelled();
}
