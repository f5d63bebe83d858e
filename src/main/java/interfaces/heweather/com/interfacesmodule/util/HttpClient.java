/*
 * Runs HTTP GETs off the main thread through one shared client and reports back on the main
 * thread. The text form reads the body on a pooled worker and posts either the body or the failure
 * to the main looper. The bean form wraps it: it unwraps the JSON and maps each array element with
 * Gson, so that parsing happens on the main thread.
 */
package interfaces.heweather.com.interfacesmodule.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import interfaces.heweather.com.interfacesmodule.request.ErrorCallback;
import interfaces.heweather.com.interfacesmodule.request.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET requests on a worker thread; the callbacks run on the main thread.
 */
public class HttpClient {
    /**
     * One instance for the process, so all requests share its thread pool and its handler.
     */
    private static final HttpClient instance = new HttpClient();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * The handler is bound to the main looper, so every callback runs on the UI thread, whichever
     * worker produced it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * Gives the answer's body as text.
     */
    public void get(final String url, final Map<String, String> params, final ErrorCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = read(url, params);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    // Any failure, from building the URL to a status other than 200, is posted the
                    // same way as a success.
                    postError(callback, e);
                }
            }
        });
    }

    /**
     * Gives the answer as a list of beans: the service wraps them in an array, at the top of the
     * body or as the one member of an object.
     */
    public <T> void get(final String url, final Map<String, String> params, final Class<T> clazz,
                        final ResponseCallback<T> callback) {
        get(url, params, new ErrorCallback() {
            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }

            @Override
            public void onSuccess(String data) {
                List<T> list = new ArrayList<>();
                try {
                    JsonElement root = new JsonParser().parse(data);
                    // An object with exactly one member is unwrapped, e.g. {"HeWeather6":[{...}]}
                    // gives the inner array; a top-level array is used as it is.
                    if (root.isJsonObject() && root.getAsJsonObject().size() == 1) {
                        JsonObject object = root.getAsJsonObject();
                        root = object.get(object.keySet().iterator().next());
                    }
                    Gson gson = new Gson();
                    // Anything that is still not an array here, such as an object with two
                    // members, throws IllegalStateException and ends in onError.
                    for (JsonElement element : root.getAsJsonArray()) {
                        list.add(gson.fromJson(element, clazz));
                    }
                } catch (RuntimeException e) {
                    // Parse errors go to onError instead of onSuccess, and the return keeps a
                    // partial list from being delivered.
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(list);
            }
        });
    }

    private void postError(final ErrorCallback callback, final Throwable e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }

    private static String read(String url, Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder(url);
        if (params != null && params.size() > 0) {
            // Parameters follow any query the URL already has, e.g. ".../weather/now" with
            // location "116.4,39.9" becomes ".../weather/now?location=116.4%2C39.9".
            char separator = url.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Names and values are URL-encoded as UTF-8, and a null value is sent as an empty
                // one.
                query.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                separator = '&';
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
        // Ten-second limits on connecting and on reading, so a stalled server ends in an exception
        // instead of a worker that hangs.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            // Any status other than 200 counts as a failure, and its body is never parsed.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
