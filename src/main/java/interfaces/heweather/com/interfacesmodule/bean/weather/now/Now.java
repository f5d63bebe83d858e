/*
 * Gson bean for the current-weather answer: the service status plus one NowBase.
 */
package interfaces.heweather.com.interfacesmodule.bean.weather.now;

/**
 * Weather now at one place.
 */
public class Now {
    private String status;
    private NowBase now;

    public String getStatus() {
        return status;
    }

    public NowBase getNow() {
        return now;
    }
}
