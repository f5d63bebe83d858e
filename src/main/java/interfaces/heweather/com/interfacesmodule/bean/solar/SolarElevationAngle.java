package interfaces.heweather.com.interfacesmodule.bean.solar;

/**
 * Solar elevation angle, as the service answers it.
 */
public class SolarElevationAngle {
    /**
     * Filled from the answer's status; null when the answer has none.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
