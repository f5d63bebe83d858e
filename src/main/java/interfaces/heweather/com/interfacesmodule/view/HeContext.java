package interfaces.heweather.com.interfacesmodule.view;

import android.content.Context;

/**
 * The application context the SDK works with, set by the first request.
 */
public class HeContext {
    /**
     * Null until set; DeviceInfo.getSim gives "" while it is null.
     */
    public static Context context;
}
