/*
 * Keeps each value as a string under the answer's JSON field names, which Gson matches by field
 * name.
 */
package interfaces.heweather.com.interfacesmodule.bean.weather.now;

/**
 * Condition, temperature and wind of the weather now.
 */
public class NowBase {
    private String cond_txt;
    private String tmp;
    private String wind_dir;
    private String wind_sc;

    public String getCond_txt() {
        return cond_txt;
    }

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
