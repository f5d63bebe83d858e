package interfaces.heweather.com.interfacesmodule.bean;

/**
 * Units of the values in an answer, sent as the "unit" parameter.
 */
public enum Unit {
    METRIC("m"),
    IMPERIAL("i");

    private final String code;

    Unit(String code) {
        this.code = code;
    }

    /**
     * The value sent: METRIC sends m, IMPERIAL sends i.
     */
    public String getCode() {
        return code;
    }
}
