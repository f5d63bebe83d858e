package interfaces.heweather.com.interfacesmodule.view;

import interfaces.heweather.com.interfacesmodule.constant.ApiUrls;

/**
 * The account the requests are signed with, and the server node they go to.
 */
public class HeConfig {
    private static String userId;
    private static String key;

    /**
     * Kept statically; a later init replaces both values.
     */
    public static void init(String userId, String key) {
        HeConfig.userId = userId;
        HeConfig.key = key;
    }

    /**
     * Sends the requests to the free node, unless the base URL setting names another server.
     */
    public static void switchToFreeServerNode() {
        // The setting still wins over the free node.
        ApiUrls.BASE_URL = System.getProperty(ApiUrls.BASE_URL_SETTING, ApiUrls.FREE_URL);
    }

    /**
     * null until init is called.
     */
    public static String getKey() {
        return key;
    }

    public static String getUserId() {
        return userId;
    }
}
