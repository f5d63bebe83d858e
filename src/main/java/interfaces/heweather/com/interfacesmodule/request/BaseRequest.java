/*
 * Base for the request classes: it signs query parameters and makes sure a licence check runs
 * before a request is sent. authorize checks a licence and time held in static fields, which are
 * filled from preferences on first use. It calls the auth server only when that check fails, and
 * in every case it then invokes the callback in which a subclass builds, signs and sends its
 * request. The static cache is shared by all request instances in the process.
 */
package interfaces.heweather.com.interfacesmodule.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.Licence;
import interfaces.heweather.com.interfacesmodule.util.DeviceInfo;
import interfaces.heweather.com.interfacesmodule.util.HttpClient;
import interfaces.heweather.com.interfacesmodule.util.PrefsStore;
import interfaces.heweather.com.interfacesmodule.util.SignUtil;
import interfaces.heweather.com.interfacesmodule.view.HeConfig;
import interfaces.heweather.com.interfacesmodule.view.HeContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class BaseRequest {

    /**
     * Both fields are loaded from preferences under he_l and he_t whenever cachedLicence is empty.
     */
    private static String cachedLicence = null;
    private static long licenceExpiry = 0;

    private final String licenceKey = "he_l";
    private final String timeKey = "he_t";

    protected Context context;

    public BaseRequest(Context context) {
        this.context = context;
        // Stores the application context rather than the one passed in; only the first request to
        // be built sets it.
        if (HeContext.context == null) {
            HeContext.context = context.getApplicationContext();
        }
    }

    /**
     * Adds username and the current Unix time in seconds, removes any key entry so the secret is
     * not among the signed values, then signs the rest with the configured key. Without a key or a
     * user id, the map is left unchanged.
     */
    void addSignature(Map<String, String> params) {
        if (params == null || TextUtils.isEmpty(HeConfig.getKey()) || TextUtils.isEmpty(HeConfig.getUserId()))
            return;

        params.put("username", HeConfig.getUserId());
        params.put("t", (System.currentTimeMillis() / 1000) + "");
        params.remove("key");
        params.put("sign", SignUtil.sign(params, HeConfig.getKey()));
    }

    void authorize(final AuthCallback callback) {
        if (TextUtils.isEmpty(cachedLicence)) {
            cachedLicence = PrefsStore.getString(context, licenceKey);
            licenceExpiry = PrefsStore.getLong(context, timeKey);
        }

        if (!TextUtils.isEmpty(cachedLicence)) {
            long now = System.currentTimeMillis();
            long diff = now - licenceExpiry;
            // 15 days in milliseconds is 15*24*3600*1000 = 1,296,000,000, which fits in an int.
            // The cached licence is accepted while now is at most that far past the stored time;
            // for example, a stored time ten days ago passes.
            if (diff <= 15 * 24 * 3600 * 1000) {
                callback.onComplete();
                return;
            }
        }

        String deviceId = DeviceInfo.getDeviceId(context);
        String androidId = DeviceInfo.getAndroidId(context);
        String sim = DeviceInfo.getSim();
        String wifiMac = DeviceInfo.getWifiMac(context);
        String other = DeviceInfo.getOther(context);

        Map<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("androidId", androidId);
        params.put("sim", sim);
        params.put("wifiMac", wifiMac);
        params.put("other", other);
        addSignature(params);

        // A failed authorization does not block the caller: onError still completes, so the
        // request goes ahead.
        HttpClient.getInstance().get("https://auth.heweather.net/sdk/authorize", params, new ErrorCallback() {
            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onSuccess(String data) {
                try {
                    Licence licence = new Gson().fromJson(data, Licence.class);
                    if (licence == null)
                        licence = new Licence();

                    // Only an OK status with a non-empty licence updates the preferences and the
                    // cache. Any parse error is swallowed and leaves the old cache in place.
                    if (Code.OK.getCode().equals(licence.getStatus())) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                        Date expireDate = format.parse(licence.getTime());

                        if (!TextUtils.isEmpty(licence.getLicence())) {
                            PrefsStore.putString(context, licenceKey, licence.getLicence());
                            PrefsStore.putLong(context, timeKey, expireDate.getTime());
                            cachedLicence = licence.getLicence();
                            licenceExpiry = expireDate.getTime();
                        }
                    }
                } catch (Exception ignore) {
                }

                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    interface AuthCallback {
        void onComplete();
    }

}
