package interfaces.heweather.com.interfacesmodule.request;

import java.util.List;

/**
 * Result of a request whose answer is a list of beans.
 */
public interface ResponseCallback<T> {
    /**
     * From HttpClient, exactly one is called, on the main thread.
     */
    void onError(Throwable e);

    void onSuccess(List<T> data);
}
