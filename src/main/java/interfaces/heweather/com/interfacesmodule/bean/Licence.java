package interfaces.heweather.com.interfacesmodule.bean;

/**
 * Answer of the licence endpoint; time is its expiry as yyyyMMddHHmmss.
 */
public class Licence {
    private String status;
    private String licence;
    private String time;

    public String getStatus() {
        return status;
    }

    public String getLicence() {
        return licence;
    }

    /**
     * Kept as text; parse it with the yyyyMMddHHmmss pattern before comparing.
     */
    public String getTime() {
        return time;
    }
}
