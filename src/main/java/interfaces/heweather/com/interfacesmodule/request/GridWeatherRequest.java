/*
 * Fetches four kinds of grid weather data: current conditions, forecast, hourly and minute-level
 * rain. Each kind has a pair of methods. One takes a location string, waits for authorize, signs
 * location, lang and unit, and calls its endpoint under ApiUrls.BASE_URL. The other asks
 * LocationProvider for the device position and passes it on as "longitude,latitude". Each pair
 * gives the listener one parsed object on success or a Throwable on failure, and a null listener
 * drops the result.
 */
package interfaces.heweather.com.interfacesmodule.request;

import android.content.Context;

import interfaces.heweather.com.interfacesmodule.constant.ApiUrls;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.bean.grid.forecast.GridForecast;
import interfaces.heweather.com.interfacesmodule.bean.grid.hourly.GridHourly;
import interfaces.heweather.com.interfacesmodule.bean.grid.now.GridNow;
import interfaces.heweather.com.interfacesmodule.bean.grid.rainminute.GridMinute;
import interfaces.heweather.com.interfacesmodule.util.HttpClient;
import interfaces.heweather.com.interfacesmodule.util.LocationProvider;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridWeatherRequest extends BaseRequest {

    public GridWeatherRequest(Context context) {
        super(context);
    }

    /**
     * Current conditions for a location string. The request starts only after authorize calls
     * back, which it does even when fetching the licence failed.
     */
    public void getGridNow(final String location, final Lang lang, final Unit unit, final HeWeather.OnResultWeatherGirdNowBeanListener listener) {
        authorize(new AuthCallback() {
            @Override
            public void onComplete() {
                Map<String, String> params = new HashMap<>();
                params.put("location", location);
                params.put("lang", lang.getCode());
                params.put("unit", unit.getCode());
                // Unlike the city search, no key is added after signing. The query holds location,
                // lang and unit, plus username, t and sign when a key and a user id are
                // configured.
                addSignature(params);
                HttpClient.getInstance()
                        .get(ApiUrls.BASE_URL + "weather/grid-now", params, GridNow.class, new ResponseCallback<GridNow>() {
                            @Override
                            public void onError(Throwable e) {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }

                            @Override
                            public void onSuccess(List<GridNow> data) {
                                if (listener != null) {
                                    // Only a list of exactly one item counts as success; a null,
                                    // empty or multi-item result becomes a RuntimeException for
                                    // the listener.
                                    if (data == null || data.size() != 1) {
                                        listener.onError(new RuntimeException(" Grid now data is empty "));
                                        return;
                                    }

                                    GridNow weather = data.get(0);
                                    listener.onSuccess(weather);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Device-position variant of getGridNow. A location error string is wrapped in a Throwable for
     * the listener.
     */
    public void getGridNow(final Lang lang, final Unit unit, final HeWeather.OnResultWeatherGirdNowBeanListener listener) {
        LocationProvider.requestLocation(context, new LocationProvider.LocationCallback() {
            @Override
            public void onLocation(double longitude, double latitude) {
                // Longitude comes first: lon 121.47 and lat 31.23 give "121.47,31.23", which
                // matches the location format the string overload sends.
                getGridNow(longitude + "," + latitude, lang, unit, listener);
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
     * Forecast for a location string, built the same way as getGridNow but using the grid-forecast
     * endpoint and GridForecast as the parsed type.
     */
    public void getGridForecast(final String location, final Lang lang, final Unit unit, final HeWeather.OnResultWeatherGirdForecastBeanListener listener) {
        authorize(new AuthCallback() {
            @Override
            public void onComplete() {
                Map<String, String> params = new HashMap<>();
                params.put("location", location);
                params.put("lang", lang.getCode());
                params.put("unit", unit.getCode());
                // Signed the same way as the current-conditions query, again with no key added
                // afterwards.
                addSignature(params);
                HttpClient.getInstance()
                        .get(ApiUrls.BASE_URL + "weather/grid-forecast", params, GridForecast.class, new ResponseCallback<GridForecast>() {
                            @Override
                            public void onError(Throwable e) {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }

                            @Override
                            public void onSuccess(List<GridForecast> data) {
                                if (listener != null) {
                                    // The same single-item rule as getGridNow applies; only the
                                    // error text differs.
                                    if (data == null || data.size() != 1) {
                                        listener.onError(new RuntimeException(" Grid forecast data is empty "));
                                        return;
                                    }

                                    GridForecast weather = data.get(0);
                                    listener.onSuccess(weather);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Device-position variant of getGridForecast; coordinates are formatted as longitude then
     * latitude.
     */
    public void getGridForecast(final Lang lang, final Unit unit, final HeWeather.OnResultWeatherGirdForecastBeanListener listener) {
        LocationProvider.requestLocation(context, new LocationProvider.LocationCallback() {
            @Override
            public void onLocation(double longitude, double latitude) {
                getGridForecast(longitude + "," + latitude, lang, unit, listener);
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
     * Hourly data for a location string from grid-hourly, parsed as GridHourly after authorize
     * completes.
     */
    public void getGridHourly(final String location, final Lang lang, final Unit unit, final HeWeather.OnResultWeatherGirdHourlyBeanListener listener) {
        authorize(new AuthCallback() {
            @Override
            public void onComplete() {
                Map<String, String> params = new HashMap<>();
                params.put("location", location);
                params.put("lang", lang.getCode());
                params.put("unit", unit.getCode());
                addSignature(params);
                HttpClient.getInstance()
                        .get(ApiUrls.BASE_URL + "weather/grid-hourly", params, GridHourly.class, new ResponseCallback<GridHourly>() {
                            @Override
                            public void onError(Throwable e) {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }

                            @Override
                            public void onSuccess(List<GridHourly> data) {
                                if (listener != null) {
                                    // A list of exactly one item is required here too; any other
                                    // size reaches the listener as an error.
                                    if (data == null || data.size() != 1) {
                                        listener.onError(new RuntimeException(" Grid hourly data is empty "));
                                        return;
                                    }

                                    GridHourly weather = data.get(0);
                                    listener.onSuccess(weather);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Device-position variant of getGridHourly. The listener receives either the hourly object or
     * the wrapped location error.
     */
    public void getGridHourly(final Lang lang, final Unit unit, final HeWeather.OnResultWeatherGirdHourlyBeanListener listener) {
        LocationProvider.requestLocation(context, new LocationProvider.LocationCallback() {
            @Override
            public void onLocation(double longitude, double latitude) {
                getGridHourly(longitude + "," + latitude, lang, unit, listener);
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
     * Minute-level rain data for a location string. unit is sent here as in the other grid calls,
     * and the response is parsed as GridMinute.
     */
    public void getGridMinute(final String location, final Lang lang, final Unit unit, final HeWeather.OnResultWeatherGirdMinuteBeanListener listener) {
        authorize(new AuthCallback() {
            @Override
            public void onComplete() {
                Map<String, String> params = new HashMap<>();
                params.put("location", location);
                params.put("lang", lang.getCode());
                params.put("unit", unit.getCode());
                addSignature(params);
                HttpClient.getInstance()
                        .get(ApiUrls.BASE_URL + "weather/grid-minute", params, GridMinute.class, new ResponseCallback<GridMinute>() {
                            @Override
                            public void onError(Throwable e) {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }

                            @Override
                            public void onSuccess(List<GridMinute> data) {
                                if (listener != null) {
                                    // As in the other grid calls, null, empty or multi-item lists
                                    // are reported as errors.
                                    if (data == null || data.size() != 1) {
                                        listener.onError(new RuntimeException(" Grid rain minute data is empty "));
                                        return;
                                    }

                                    GridMinute minute = data.get(0);
                                    listener.onSuccess(minute);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Device-position variant of getGridMinute, which resolves the position before authorize runs.
     */
    public void getGridMinute(final Lang lang, final Unit unit, final HeWeather.OnResultWeatherGirdMinuteBeanListener listener) {
        LocationProvider.requestLocation(context, new LocationProvider.LocationCallback() {
            @Override
            public void onLocation(double longitude, double latitude) {
                // Longitude first, the same "lon,lat" order the other overloads use.
                getGridMinute(longitude + "," + latitude, lang, unit, listener);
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
