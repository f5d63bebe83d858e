package interfaces.heweather.com.interfacesmodule.bean;

/**
 * Language of the texts in an answer, sent as the "lang" parameter.
 */
public enum Lang {
    CHINESE_SIMPLIFIED("cn"),
    ENGLISH("en");

    private final String code;

    Lang(String code) {
        this.code = code;
    }

    /**
     * The value sent: CHINESE_SIMPLIFIED sends cn, ENGLISH sends en.
     */
    public String getCode() {
        return code;
    }
}
