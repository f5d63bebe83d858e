package interfaces.heweather.com.interfacesmodule.bean.grid.now;

/**
 * Grid weather now, as the service answers it.
 */
public class GridNow {
    /**
     * Filled from the answer's status; null when the answer has none.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
