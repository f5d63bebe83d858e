package interfaces.heweather.com.interfacesmodule.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import interfaces.heweather.com.interfacesmodule.view.HeContext;

/**
 * What the licence request tells about the device. Each value is empty when the device does not
 * give it, for want of a permission or otherwise.
 */
public class DeviceInfo {

    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return orEmpty(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The SIM's operator, read through the context the SDK was given.
     */
    public static String getSim() {
        try {
            // Reads HeContext.context rather than a parameter. While that is null, the call throws
            // inside the try and this gives "".
            TelephonyManager tm = (TelephonyManager) HeContext.context.getSystemService(Context.TELEPHONY_SERVICE);
            return orEmpty(tm.getSimOperator());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiMac(Context context) {
        try {
            // The service is taken from the application context, not the passed one.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return orEmpty(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOther(Context context) {
        // Four values in this order, joined by commas. A comma inside a value is not escaped, so
        // splitting can go wrong.
        return Build.MANUFACTURER + "," + Build.MODEL + "," + Build.VERSION.RELEASE + "," + context.getPackageName();
    }

    /**
     * Turns null into "", so none of these getters gives null.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
