package garleno.app;

public final class AppConst {

	public static final String APP_NAME = "GarleNo Lite";
	public static final String APP_VERSION = "1.0.15";
	public static final String APP_URL_HOMEPAGE = "https://www.homepage.example";
	public static final String APP_URL_FANPAGE = "https://www.facebook.com/example-page";
	public static final String APP_URL_BMC = "https://www.buymeacoffee.com/example-user";
	/**
	 * Stored without a scheme; AboutDialog adds mailto: when opening it.
	 */
	public static final String APP_URL_EMAIL = "contact@mail.example";
	public static final String APP_COPYRIGHT = "\u00A9 2015-2023 Example Author.";

}
