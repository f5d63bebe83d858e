package interfaces.heweather.com.interfacesmodule.bean;

/**
 * Status codes the weather service puts in its answers.
 */
public enum Code {
    OK("ok");

    private final String code;

    Code(String code) {
        this.code = code;
    }

    /**
     * The text form, as it appears in an answer's status.
     */
    public String getCode() {
        return code;
    }
}
