/*
 * Fetches the current weather for a location string or for the device's own position. The string
 * form waits for authorize to report completion, builds the parameters, calls addSignature on them
 * and sends a GET to BASE_URL plus "weather/now" through the shared HttpClient, then reduces the
 * list answer to one Now bean. The position form asks LocationProvider for coordinates and passes
 * them to the string form. Results reach the listener through onError or onSuccess, and with a
 * null listener they are dropped.
 */
package interfaces.heweather.com.interfacesmodule.request;

import android.content.Context;

import interfaces.heweather.com.interfacesmodule.bean.weather.now.Now;
import interfaces.heweather.com.interfacesmodule.constant.ApiUrls;
import interfaces.heweather.com.interfacesmodule.util.HttpClient;
import interfaces.heweather.com.interfacesmodule.util.LocationProvider;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherRequest extends BaseRequest {

    public WeatherRequest(Context context) {
        super(context);
    }

    public void getWeatherNow(final String location, final HeWeather.OnResultWeatherNowBeanListener listener) {
        authorize(new AuthCallback() {
            @Override
            public void onComplete() {
                Map<String, String> params = new HashMap<>();
                params.put("location", location);
                addSignature(params);
                HttpClient.getInstance()
                        .get(ApiUrls.BASE_URL + "weather/now", params, Now.class, new ResponseCallback<Now>() {
                            @Override
                            public void onError(Throwable e) {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }

                            @Override
                            public void onSuccess(List<Now> data) {
                                if (listener != null) {
                                    // Exactly one bean is expected; an empty list and a list of
                                    // two both count as an error, not as a partial result.
                                    if (data == null || data.size() != 1) {
                                        listener.onError(new RuntimeException(" Weather now data is empty "));
                                        return;
                                    }
                                    listener.onSuccess(data.get(0));
                                }
                            }
                        });
            }
        });
    }

    public void getWeatherNow(final HeWeather.OnResultWeatherNowBeanListener listener) {
        LocationProvider.requestLocation(context, new LocationProvider.LocationCallback() {
            @Override
            public void onLocation(double longitude, double latitude) {
                // Coordinates go out as "longitude,latitude", e.g. "116.4,39.9", and HttpClient
                // URL-encodes that string.
                getWeatherNow(longitude + "," + latitude, listener);
            }

            @Override
            public void onError(String info) {
                if (listener != null) {
                    listener.onError(new Throwable(info));
                }
            }
        });
    }
}
