package interfaces.heweather.com.interfacesmodule.request;

/**
 * Result of a request whose answer is read as text.
 */
public interface ErrorCallback {
    /**
     * HttpClient posts exactly one of these to the main thread.
     */
    void onError(Throwable e);

    void onSuccess(String data);
}
