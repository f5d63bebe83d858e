package interfaces.heweather.com.interfacesmodule.bean.grid.hourly;

/**
 * Grid weather by the hour, as the service answers it.
 */
public class GridHourly {
    /**
     * Filled from the answer's status; null when the answer has none.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
