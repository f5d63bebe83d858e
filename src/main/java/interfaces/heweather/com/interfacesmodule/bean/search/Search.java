package interfaces.heweather.com.interfacesmodule.bean.search;

/**
 * City search result, as the service answers it.
 */
public class Search {
    /**
     * Filled from the answer's status; null when the answer has none.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
