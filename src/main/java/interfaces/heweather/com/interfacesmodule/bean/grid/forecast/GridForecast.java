package interfaces.heweather.com.interfacesmodule.bean.grid.forecast;

/**
 * Grid weather forecast, as the service answers it.
 */
public class GridForecast {
    /**
     * Filled from the answer's status; null when the answer has none.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
