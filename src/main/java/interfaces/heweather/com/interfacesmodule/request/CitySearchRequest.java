/*
 * Finds cities through the search endpoint, either for a given location string or for the device's
 * current position. The position overload asks LocationProvider for coordinates, formats them as
 * "longitude,latitude" and calls the string overload. The string overload waits for authorize,
 * then builds and signs the query. The listener receives exactly one parsed Search result; any
 * other outcome goes to onError.
 */
package interfaces.heweather.com.interfacesmodule.request;

import android.content.Context;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;
import interfaces.heweather.com.interfacesmodule.util.HttpClient;
import interfaces.heweather.com.interfacesmodule.util.LocationProvider;
import interfaces.heweather.com.interfacesmodule.view.HeConfig;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CitySearchRequest extends BaseRequest {

    public CitySearchRequest(Context context) {
        super(context);
    }

    public void searchCity(final String location, final String group, final int number, final Lang lang, final HeWeather.OnResultSearchBeansListener listener) {
        authorize(new AuthCallback() {
            @Override
            public void onComplete() {
                Map<String, String> params = new HashMap<>();
                params.put("location", location);
                params.put("lang", lang.getCode());
                params.put("group", group);
                params.put("number", number + "");
                // Signing runs before key is added, so key is sent in the query but left out of
                // the signature; addSignature would remove it if it were put earlier.
                addSignature(params);
                params.put("key", HeConfig.getKey());
                HttpClient.getInstance()
                        .get("https://search.heweather.net/sdk/find", params, Search.class, new ResponseCallback<Search>() {
                            @Override
                            public void onError(Throwable e) {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }

                            @Override
                            public void onSuccess(List<Search> data) {
                                if (listener != null) {
                                    // The callback delivers a list. A null list, an empty list or
                                    // one with more than one entry is reported as an error rather
                                    // than choosing an item.
                                    if (data == null || data.size() != 1) {
                                        listener.onError(new RuntimeException(" Search data is empty "));
                                        return;
                                    }
                                    Search search = data.get(0);
                                    listener.onSuccess(search);
                                }
                            }
                        });
            }
        });
    }

    public void searchCity(final Lang lang, final String group, final int number, final HeWeather.OnResultSearchBeansListener listener) {
        LocationProvider.requestLocation(context, new LocationProvider.LocationCallback() {
            @Override
            public void onLocation(double longitude, double latitude) {
                // Longitude comes first: 116.4 and 39.9 become "116.4,39.9".
                searchCity(longitude + "," + latitude, group, number, lang, listener);
            }

            @Override
            public void onError(String info) {
                // A location failure arrives as a string and is wrapped in a Throwable so the
                // listener has a single error type.
                if (listener != null) {
                    listener.onError(new Throwable(info));
                }
            }
        });
    }

}
