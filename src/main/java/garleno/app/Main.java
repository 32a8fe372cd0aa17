/*
 * Starts the desktop application. The static block sets an SWT property, language support and
 * logging before the logger field is created. main lets only one instance run by taking a lock
 * file. run creates the core services, blocks on the main window, then always saves configuration
 * and shuts services down. Any failure is logged as fatal; resources are then disposed, the lock
 * file removed and the JVM exited.
 */
package garleno.app;

import garleno.common.Messages;
import garleno.common.app.AppConfigService;
import garleno.common.app.ConfigDataService;
import garleno.common.app.ConfigManager;
import garleno.common.app.LanguageService;
import garleno.common.app.LoggerManager;
import garleno.common.app.StorageService;
import garleno.common.app.SystemConfigService;
import garleno.common.app.UsageEvent;
import garleno.common.app.UsageService;
import garleno.common.app.UsageServiceUtils;
import garleno.common.app.UserProfileService;
import garleno.common.scripting.ScriptingManager;
import garleno.common.ui.DisplayUtils;
import garleno.http.WebClientManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public final class Main {

	static {
		
		// Disable SWT auto scale unless set explicitly
		String key = "swt.autoScale";
		String value = System.getProperty(key);
		if (value == null || value.trim().isEmpty()) {
			System.setProperty(key, "false");
		} 
		
		// Pre-initialize
		LanguageService.getInstance();
		
		// Logger settings
		LoggerManager.getInstance().configure();
		
	}
	 
	/**
	 * Static fields and blocks initialize in textual order, so this logger is created only after
	 * the logging configuration above.
	 */
	private static final Log log = LogFactory.getLog(Main.class);

	public static void main(String[] args) {

		log.info(String.format("Starting %s version %s...", AppConst.APP_NAME, AppConst.APP_VERSION));
		log.info(String.format("Running: %s, %s", SysConst.OS_BANNER, SysConst.JAVA_BANNER));

		try {

			// Set display app name
			Display.setAppName(AppConst.APP_NAME);
			Display.setAppVersion(AppConst.APP_VERSION);

			// Check if another instance already running
			if (StorageService.getInstance().createLockFile()) {
				run();
			} else {
				showError(Messages.getString("Garleno.anotherInstanceRunning"));
				log.info("Another instance already running, exiting...");
			}

		} catch (LinkageError e) {
			log.fatal("Fatal linkage error!", e);
		} catch (Throwable e) {
			log.fatal("Fatal error!", e);
		} finally {
			SWTResourceManager.dispose();
		}

		log.info("Stopped.");

		// Remove lock file
		StorageService.getInstance().removeLockFile();

		// Exits with status 0 whether the run succeeded or hit a fatal error.
		System.exit(0);

	}

	private static void run() {

		UsageServiceUtils
				.event(new UsageEvent(UserProfileService.getInstance().getCurrentProfile(), "app", "started",
						AppConst.APP_VERSION, SysConst.OS_NAME, SysConst.OS_ARCH, SysConst.JAVA_SPEC_VERSION));

		try {

			// Early initialization, before opening main window
			StorageService.getInstance();
			UserProfileService.getInstance();
			SystemConfigService.getInstance();
			ConfigManager.getInstance();
			ScriptingManager.getInstance();
			AppConfigService.getInstance();
			
			Garleno window = new Garleno();
			// Blocking open returns only after the main window closes, so the display is disposed
			// once it is no longer in use.
			window.setBlockOnOpen(true);
			window.open();
			Display.getCurrent().dispose();

		} finally {

			// Save configuration
			ConfigManager.getInstance().save();
			SystemConfigService.getInstance().save();

			// Shutdown services
			ConfigDataService.getInstance().shutdown();
			UsageService.getInstance().shutdown();
			WebClientManager.getInstance().shutdown();

		}

	}

	private static void showError(String msg) {

		Display display = DisplayUtils.getDisplay();
		// A throwaway shell parents the message box before the main window exists, and is disposed
		// once the box closes.
		Shell s = new Shell(display);

		MessageBox dialog = new MessageBox(s, SWT.ICON_ERROR | SWT.OK);
		dialog.setText(AppConst.APP_NAME);
		dialog.setMessage(msg);
		dialog.open();

		s.dispose();

	}

}
