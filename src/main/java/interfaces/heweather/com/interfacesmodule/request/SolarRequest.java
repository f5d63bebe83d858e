/*
 * Requests solar data: the sun's elevation angle for given coordinates, altitude, date, time and
 * time zone, and the sunrise and sunset times for a location. Both requests wait for authorize,
 * sign their parameters and query endpoints under ApiUrls.BASE_URL. The elevation angle also has a
 * device-position overload that fills lat and lon from LocationProvider. The elevation-angle call
 * yields one object, while the sunrise/sunset call passes the whole list on.
 */
package interfaces.heweather.com.interfacesmodule.request;

import android.content.Context;

import interfaces.heweather.com.interfacesmodule.constant.ApiUrls;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.solar.SolarElevationAngle;
import interfaces.heweather.com.interfacesmodule.bean.solar.SolarSunriseSunset;
import interfaces.heweather.com.interfacesmodule.util.HttpClient;
import interfaces.heweather.com.interfacesmodule.util.LocationProvider;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SolarRequest extends BaseRequest {

    public SolarRequest(Context context) {
        super(context);
    }

    /**
     * All six values are sent as the given strings with no parsing or range check. addSignature
     * then adds username, t and sign when a key and a user id are configured.
     */
    public void getSolarElevationAngle(final String lat, final String lon, final String alt, final String date, final String time, final String tz, final HeWeather.OnResultSolarElevationAngleBeansListener listener) {
        authorize(new AuthCallback() {
            @Override
            public void onComplete() {
                Map<String, String> params = new HashMap<>();
                params.put("lat", lat);
                params.put("lon", lon);
                params.put("alt", alt);
                params.put("date", date);
                params.put("time", time);
                params.put("tz", tz);
                // No key is put after signing, so only the signed fields and sign travel in the
                // query.
                addSignature(params);
                HttpClient.getInstance()
                        .get(ApiUrls.BASE_URL + "solar/solar-elevation-angle", params, SolarElevationAngle.class, new ResponseCallback<SolarElevationAngle>() {
                            @Override
                            public void onError(Throwable e) {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }

                            @Override
                            public void onSuccess(List<SolarElevationAngle> data) {
                                if (listener != null) {
                                    if (data == null || data.size() != 1) {
                                        // Exactly one item is required; any other list size
                                        // reaches the listener as an error.
                                        listener.onError(new RuntimeException(" Solar elevation angle data is empty "));
                                        return;
                                    }

                                    SolarElevationAngle angle = data.get(0);
                                    listener.onSuccess(angle);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Device-position variant: alt, date, time and tz come from the caller, and the coordinates
     * come from LocationProvider.
     */
    public void getSolarElevationAngle(final String alt, final String date, final String time, final String tz, final HeWeather.OnResultSolarElevationAngleBeansListener listener) {
        LocationProvider.requestLocation(context, new LocationProvider.LocationCallback() {
            @Override
            public void onLocation(double longitude, double latitude) {
                // The callback gives longitude first, but the target method takes lat before lon.
                // So latitude goes to lat and longitude to lon: (116.4, 39.9) becomes lat "39.9"
                // and lon "116.4".
                getSolarElevationAngle("" + latitude, "" + longitude, alt, date, time, tz, listener);
            }

            @Override
            public void onError(String info) {
                if (listener != null) {
                    listener.onError(new Throwable(info));
                }
            }
        });
    }

    /**
     * Sunrise and sunset for a location string in the given language; no unit parameter is sent.
     */
    public void getSunriseSunset(final String location, final Lang lang, final HeWeather.OnResultSolarSunriseSunsetBeansListener listener) {
        authorize(new AuthCallback() {
            @Override
            public void onComplete() {
                Map<String, String> params = new HashMap<>();
                params.put("location", location);
                params.put("lang", lang.getCode());
                addSignature(params);
                HttpClient.getInstance()
                        .get(ApiUrls.BASE_URL + "solar/sunrise-sunset", params, SolarSunriseSunset.class, new ResponseCallback<SolarSunriseSunset>() {
                            @Override
                            public void onError(Throwable e) {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }

                            @Override
                            public void onSuccess(List<SolarSunriseSunset> data) {
                                if (listener != null) {
                                    // Unlike the other calls in this file, any non-empty list is
                                    // accepted and passed on whole, so the listener receives every
                                    // item.
                                    if (data == null || data.size() <= 0) {
                                        listener.onError(new RuntimeException(" Solar elevation angle data is empty "));
                                        return;
                                    }
                                    listener.onSuccess(data);
                                }
                            }
                        });
            }
        });
    }
}
