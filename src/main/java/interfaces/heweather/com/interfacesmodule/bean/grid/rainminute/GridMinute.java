package interfaces.heweather.com.interfacesmodule.bean.grid.rainminute;

/**
 * Grid rain by the minute, as the service answers it.
 */
public class GridMinute {
    /**
     * Filled from the answer's status; null when the answer has none.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
