package interfaces.heweather.com.interfacesmodule.bean.weather.now;

/**
 * Temperature and wind of the weather now.
 */
public class NowBase {
    private String tmp;
    private String wind_dir;
    private String wind_sc;

    public String getTmp() {
        return tmp;
    }

    public String getWind_dir() {
        return wind_dir;
    }

    public String getWind_sc() {
        return wind_sc;
    }
}
