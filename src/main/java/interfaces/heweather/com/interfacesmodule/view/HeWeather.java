/*
 * Gathers the SDK's public weather call and the listener interfaces for each kind of answer.
 * getWeatherNow builds a WeatherRequest for the given context and starts its lookup by device
 * position, and each interface pairs onError with an onSuccess that receives the parsed bean.
 */
package interfaces.heweather.com.interfacesmodule.view;

import android.content.Context;

import interfaces.heweather.com.interfacesmodule.bean.grid.forecast.GridForecast;
import interfaces.heweather.com.interfacesmodule.bean.grid.hourly.GridHourly;
import interfaces.heweather.com.interfacesmodule.bean.grid.now.GridNow;
import interfaces.heweather.com.interfacesmodule.bean.grid.rainminute.GridMinute;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;
import interfaces.heweather.com.interfacesmodule.bean.solar.SolarElevationAngle;
import interfaces.heweather.com.interfacesmodule.bean.solar.SolarSunriseSunset;
import interfaces.heweather.com.interfacesmodule.bean.weather.now.Now;
import interfaces.heweather.com.interfacesmodule.request.WeatherRequest;

import java.util.List;

/**
 * The SDK's entry calls and the listeners its requests report to, on the main thread.
 */
public class HeWeather {

    /**
     * Weather now at the device's location.
     */
    public static void getWeatherNow(Context context, OnResultWeatherNowBeanListener listener) {
        // Each call makes a new request, and the result arrives later through the listener rather
        // than as a return value.
        new WeatherRequest(context).getWeatherNow(listener);
    }

    public interface OnResultWeatherNowBeanListener {
        void onError(Throwable e);

        /**
         * dataObject is the single Now bean that WeatherRequest takes from a one-element answer.
         */
        void onSuccess(Now dataObject);
    }

    public interface OnResultSearchBeansListener {
        void onError(Throwable e);

        void onSuccess(Search search);
    }

    public interface OnResultWeatherGirdNowBeanListener {
        void onError(Throwable e);

        void onSuccess(GridNow dataObject);
    }

    public interface OnResultWeatherGirdForecastBeanListener {
        void onError(Throwable e);

        void onSuccess(GridForecast dataObject);
    }

    public interface OnResultWeatherGirdHourlyBeanListener {
        void onError(Throwable e);

        void onSuccess(GridHourly dataObject);
    }

    public interface OnResultWeatherGirdMinuteBeanListener {
        void onError(Throwable e);

        void onSuccess(GridMinute dataObject);
    }

    public interface OnResultSolarElevationAngleBeansListener {
        void onError(Throwable e);

        void onSuccess(SolarElevationAngle dataObject);
    }

    public interface OnResultSolarSunriseSunsetBeansListener {
        void onError(Throwable e);

        /**
         * Unlike the other listeners, this one receives a list of beans rather than a single bean.
         */
        void onSuccess(List<SolarSunriseSunset> dataObject);
    }
}
