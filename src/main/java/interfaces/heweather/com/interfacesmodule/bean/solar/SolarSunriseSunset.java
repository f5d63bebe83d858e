package interfaces.heweather.com.interfacesmodule.bean.solar;

/**
 * Sunrise and sunset, as the service answers it.
 */
public class SolarSunriseSunset {
    /**
     * Filled from the answer's status; null when the answer has none.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
