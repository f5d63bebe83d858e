package interfaces.heweather.com.interfacesmodule.constant;

/**
 * Where the weather requests go. BASE_URL is a setting: the system property "heweather.base.url"
 * gives it (a run here points it at the local stand-in), else the service's paid node.
 */
public class ApiUrls {
    public static final String BASE_URL_SETTING = "heweather.base.url";
    public static final String FREE_URL = "https://free-api.heweather.net/s6/";

    /**
     * Read once when the class loads. switchToFreeServerNode can reassign it later.
     */
    public static String BASE_URL = System.getProperty(BASE_URL_SETTING, "https://api.heweather.net/s6/");
}
