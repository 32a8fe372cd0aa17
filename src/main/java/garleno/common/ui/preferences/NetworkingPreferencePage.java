/*
 * Builds a hand-made preference page for proxy and timeout settings that fills its widgets from
 * the preference store when created and writes them back only on OK. createContents lays out the
 * widgets and then calls initControls, which loads the values and calls enableControls; the two
 * checkboxes re-run enableControls on every toggle, so the proxy group and its nested
 * authorization group are enabled only when their boxes are ticked. Numeric fields are filtered
 * edit by edit through verifyNumber. The proxy password passes through getProxyAuthPass on reading
 * and through the encoder plus Base64 on writing.
 */
package garleno.common.ui.preferences;

import garleno.common.Messages;

import java.io.IOException;

import org.apache.commons.codec.binary.Base64;
import org.beltelin.utils.StringEncoder;
import org.beltelin.utils.StringUtils;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Extends PreferencePage directly, so loading, resetting and saving are done by hand in
 * initControls, performDefaults and performOk, and a new key has to be added to all three and to
 * setDefaults.
 */
public class NetworkingPreferencePage extends PreferencePage {

	/**
	 * The proxy password is kept encrypted in the store. A stored value that does not decrypt was
	 * saved as plain text before, and is read as it is.
	 */
	private static final StringEncoder encoder = new StringEncoder(NetworkingPreferencePage.class.getName());
	
	/**
	 * Every widget reference stays null until createContents runs, which is why performOk checks
	 * each one before reading it.
	 */
	private Button btnProxy;
	private Group grpProxy;
	private Text txtProxyAddr;
	private Text txtProxyPort;
	private Button btnAuth;
	private Group grpAuth;
	private Text txtAuthUser;
	private Text txtAuthPass;
	private Group grpTime;
	private Text txtTimeoutConnect;
	private Text txtTimeoutSocket;

	public NetworkingPreferencePage() {
		super(Messages.getString("Preferences.networking.pageName"));
	}

	/**
	 * Controls go into a one-column grid in display order: proxy checkbox, proxy group, timeouts
	 * group. The authorization checkbox and group live inside the proxy group, so disabling the
	 * proxy group reaches them too.
	 */
	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		
		btnProxy = new Button(composite, SWT.CHECK);
		btnProxy.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		btnProxy.setText(Messages.getString("Preferences.networking.useProxyServer"));
		
		grpProxy = new Group(composite, SWT.NONE);
		// Four columns put the address label, address field, port label and port field on one row;
		// the authorization checkbox and group below span all four.
		grpProxy.setLayout(new GridLayout(4, false));
		grpProxy.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		grpProxy.setText(Messages.getString("Preferences.networking.proxyServer"));
		
		Label lblAddress = new Label(grpProxy, SWT.NONE);
		lblAddress.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblAddress.setText(Messages.getString("Preferences.networking.address"));
		
		txtProxyAddr = new Text(grpProxy, SWT.BORDER);
		txtProxyAddr.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblPort = new Label(grpProxy, SWT.NONE);
		lblPort.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblPort.setText(Messages.getString("Preferences.networking.port"));
		
		txtProxyPort = new Text(grpProxy, SWT.BORDER);
		// Any edit that would leave the port non-numeric or outside 0 to 65535 is dropped, while
		// an empty field is still allowed.
		txtProxyPort.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				verifyNumber(e, 0, 65535);
			}
		});
		GridData gd_txtPort = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_txtPort.widthHint = 60;
		txtProxyPort.setLayoutData(gd_txtPort);
		// Five characters fit the largest port, 65535; the verify listener still rejects values
		// from 65536 to 99999.
		txtProxyPort.setTextLimit(5);
		
		btnAuth = new Button(grpProxy, SWT.CHECK);
		btnAuth.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 4, 1));
		btnAuth.setText(Messages.getString("Preferences.networking.authorizationRequired"));
		
		grpAuth = new Group(grpProxy, SWT.NONE);
		grpAuth.setText(Messages.getString("Preferences.networking.authorization"));
		grpAuth.setLayout(new GridLayout(2, false));
		grpAuth.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		
		Label lblAuthUser = new Label(grpAuth, SWT.NONE);
		lblAuthUser.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblAuthUser.setText(Messages.getString("Preferences.networking.user"));
		
		txtAuthUser = new Text(grpAuth, SWT.BORDER);
		txtAuthUser.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblAuthPass = new Label(grpAuth, SWT.NONE);
		lblAuthPass.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblAuthPass.setText(Messages.getString("Preferences.networking.password"));
		
		txtAuthPass = new Text(grpAuth, SWT.BORDER | SWT.PASSWORD);
		txtAuthPass.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		// Both checkboxes re-run the whole enableControls, because the authorization group's state
		// depends on both boxes.
		btnProxy.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				enableControls();
			}
		});
		
		btnAuth.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableControls();
			}
		});
		
		grpTime = new Group(composite, SWT.NONE);
		grpTime.setText(Messages.getString("Preferences.networking.timeouts"));
		grpTime.setLayout(new GridLayout(2, false));
		grpTime.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		
		Label lblTimeoutConnect = new Label(grpTime, SWT.NONE);
		lblTimeoutConnect.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblTimeoutConnect.setText(Messages.getString("Preferences.networking.openingConnection"));
		
		txtTimeoutConnect = new Text(grpTime, SWT.BORDER);
		// Timeouts accept 0 to 999, and the three-character limit keeps typed values inside that
		// range as well.
		txtTimeoutConnect.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				verifyNumber(e, 0, 999);
			}
		});
		txtTimeoutConnect.setTextLimit(3);
		txtTimeoutConnect.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblTimeoutSocket = new Label(grpTime, SWT.NONE);
		lblTimeoutSocket.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblTimeoutSocket.setText(Messages.getString("Preferences.networking.waitingForData"));
		
		txtTimeoutSocket = new Text(grpTime, SWT.BORDER);
		txtTimeoutSocket.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				verifyNumber(e, 0, 999);
			}
		});
		txtTimeoutSocket.setTextLimit(3);
		txtTimeoutSocket.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		// initControls has to run last: it writes into every widget field and reads both
		// checkboxes, all of which are null before this point.
		initControls();
		
		return composite;
	}

	/**
	 * Called from the verify listeners before SWT applies an edit, and setting doit to false drops
	 * the edit. e.start and e.end mark the replaced range and e.text the new text, so typing 6 at
	 * the end of 6553 gives 65536, which is above 65535 and is rejected.
	 */
	private void verifyNumber(VerifyEvent e, int min, int max) {
		// build the text as it would look after the edit is applied
		String currentText = ((Text) e.widget).getText();
		String port = currentText.substring(0, e.start) + e.text + currentText.substring(e.end);
		
		try {
			int portNum = Integer.valueOf(port);
			if (portNum < min || portNum > max) {
				e.doit = false;			
			}
		} catch (NumberFormatException ex) {
			if (!port.equals("")) {
				e.doit = false;
			}
		}
	}

	/**
	 * Loads the current store values into the widgets; the password goes through getProxyAuthPass,
	 * so the field shows the decrypted text, or the stored text when it does not decrypt.
	 */
	private void initControls() {
		IPreferenceStore store = getPreferenceStore();
		
		btnProxy.setSelection(store.getBoolean("garleno.preferences.net.use_proxy"));
		txtProxyAddr.setText(StringUtils.nvl(store.getString("garleno.preferences.net.proxy_addr")));
		
		txtProxyPort.setText(StringUtils.nvl(store.getString("garleno.preferences.net.proxy_port")));
		
		btnAuth.setSelection(store.getBoolean("garleno.preferences.net.use_proxy_auth"));
		txtAuthUser.setText(StringUtils.nvl(store.getString("garleno.preferences.net.proxy_auth_user")));
		txtAuthPass.setText(StringUtils.nvl(getProxyAuthPass(store)));
		
		txtTimeoutConnect.setText(StringUtils.nvl(store.getString("garleno.preferences.net.connect_timeout")));
		txtTimeoutSocket.setText(StringUtils.nvl(store.getString("garleno.preferences.net.socket_timeout")));
		
		// Enable state is set from the checkboxes just loaded, because setting a selection from
		// code does not fire the selection listeners.
		enableControls();
	}

	private void enableControls() {
		// Order matters here: enableProxyControls recursively enables everything in the proxy
		// group, including the nested authorization group, and enableAuthControls then narrows
		// that group back to its own state. Swapped, ticking the proxy box would enable the
		// authorization fields even with the authorization box unticked.
		enableProxyControls();
		enableAuthControls();
	}

	private void enableProxyControls() {
		recursiveSetEnabled(grpProxy, btnProxy.getSelection());
	}

	/**
	 * The authorization fields are enabled only when both the proxy box and the authorization box
	 * are ticked.
	 */
	private void enableAuthControls() {
		recursiveSetEnabled(grpAuth, btnProxy.getSelection() && btnAuth.getSelection());
	}
	
	/**
	 * Walks the control tree depth first and sets each child before the composite itself, so every
	 * label, text field and checkbox inside is disabled, not just its container.
	 */
	private void recursiveSetEnabled(Control ctrl, boolean enabled) {
	    if (ctrl instanceof Composite) {
	        Composite comp = (Composite) ctrl;
	        for (Control c : comp.getChildren()) {
		        recursiveSetEnabled(c, enabled);
	        }
	        
	        ctrl.setEnabled(enabled);
	    } else {
	        ctrl.setEnabled(enabled);
	    }
	}
	
	/**
	 * Only resets the widgets to the store's defaults; nothing is written until performOk. The
	 * password default is placed as it is, without going through getProxyAuthPass.
	 */
	@Override
	protected void performDefaults() {
		IPreferenceStore store = getPreferenceStore();
		
		btnProxy.setSelection(store.getDefaultBoolean("garleno.preferences.net.use_proxy"));
		txtProxyAddr.setText(StringUtils.nvl(store.getDefaultString("garleno.preferences.net.proxy_addr")));
		
		txtProxyPort.setText(StringUtils.nvl(store.getDefaultString("garleno.preferences.net.proxy_port")));
		
		btnAuth.setSelection(store.getDefaultBoolean("garleno.preferences.net.use_proxy_auth"));
		txtAuthUser.setText(StringUtils.nvl(store.getDefaultString("garleno.preferences.net.proxy_auth_user")));
		txtAuthPass.setText(StringUtils.nvl(store.getDefaultString("garleno.preferences.net.proxy_auth_pass")));
		
		txtTimeoutConnect.setText(StringUtils.nvl(store.getDefaultString("garleno.preferences.net.connect_timeout")));
		txtTimeoutSocket.setText(StringUtils.nvl(store.getDefaultString("garleno.preferences.net.socket_timeout")));
		
		enableControls();
	}

	/**
	 * Copies each widget back into the store. The null checks skip a write whenever its control
	 * was never created, which leaves the stored value unchanged.
	 */
	@Override
	public boolean performOk() {
		IPreferenceStore store = getPreferenceStore();

		if (null != btnProxy) {
			store.setValue("garleno.preferences.net.use_proxy", btnProxy.getSelection());
		}
		if (null != txtProxyAddr) {
			store.setValue("garleno.preferences.net.proxy_addr", txtProxyAddr.getText());
		}
		if (null != txtProxyPort) {
			store.setValue("garleno.preferences.net.proxy_port", txtProxyPort.getText());
		}
		if (null != btnAuth) {
			store.setValue("garleno.preferences.net.use_proxy_auth", btnAuth.getSelection());
		}
		if (null != txtAuthUser) {
			store.setValue("garleno.preferences.net.proxy_auth_user", txtAuthUser.getText());
		}
		if (null != txtAuthPass) {
			// The password is stored encrypted. Each encryption gives another text, so it is
			// written only when it changed or is still stored as plain text.
			String pass = txtAuthPass.getText();
			// Example: the store holds plain text abc that fails to decrypt, so getProxyAuthPass
			// returns abc. An unchanged field fails the first test but matches the raw stored
			// string in the second, and is re-encrypted. An empty field is kept out of that second
			// test.
			if (!pass.equals(getProxyAuthPass(store))
					|| (!pass.isEmpty() && pass.equals(store.getString("garleno.preferences.net.proxy_auth_pass")))) {
				try {
					store.setValue("garleno.preferences.net.proxy_auth_pass", Base64.encodeBase64String(encoder.encrypt(pass)));
				} catch (IOException e) {
					// Returning false tells the dialog that this page refused OK. Keys set earlier
					// in this method stay written, and the timeout keys below are not written.
					return false;
				}
			}
		}
		if (null != txtTimeoutConnect) {
			store.setValue("garleno.preferences.net.connect_timeout", txtTimeoutConnect.getText());
		}
		if (null != txtTimeoutSocket) {
			store.setValue("garleno.preferences.net.socket_timeout", txtTimeoutSocket.getText());
		}
		
		return true;
	}

	/**
	 * Both initControls and performOk compare its result with the field text. Decoding runs Base64
	 * first and then the encoder, and an IOException returns the raw stored string unchanged.
	 */
	public static String getProxyAuthPass(IPreferenceStore store) {
		String value = store.getString("garleno.preferences.net.proxy_auth_pass");
		try {
			return encoder.decrypt(Base64.decodeBase64(value));
		} catch (IOException e) {
			return value;
		}
	}

	/**
	 * Static, so defaults are registered without a page instance. Timeouts are stored as strings,
	 * as the text fields save them, and the empty port default passes verifyNumber because empty
	 * text is allowed.
	 */
	public static void setDefaults(PreferenceStore store) {
		store.setDefault("garleno.preferences.net.use_proxy", false);
		store.setDefault("garleno.preferences.net.proxy_addr", "");
		store.setDefault("garleno.preferences.net.proxy_port", "");
		store.setDefault("garleno.preferences.net.use_proxy_auth", false);
		store.setDefault("garleno.preferences.net.proxy_auth_user", "");
		store.setDefault("garleno.preferences.net.proxy_auth_pass", "");
		store.setDefault("garleno.preferences.net.connect_timeout", "30");
		store.setDefault("garleno.preferences.net.socket_timeout", "90");
	}
	
}
