/*
 * Stand-in for the weather service the weather SDK calls, which can't be reached here: a small
 * HTTP server on 127.0.0.1 that answers GET <path> with the file <folder>/<path>.json, and 404
 * when there is none. The run or test that needs it starts it, gives it the folder and points
 * the SDK's base URL setting (heweather.base.url) at it. The licence and city-search hosts are
 * not stood in.
 */
package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class WeatherServiceStandIn {
    private final File folder;
    private HttpServer server;

    public WeatherServiceStandIn(File folder) {
        this.folder = folder;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only the path picks the answer. Query parameters such as the location are
                // ignored here, unlike the real service.
                File file = new File(folder, exchange.getRequestURI().getPath() + ".json");
                boolean found = file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath());
                byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", found ? "application/json; charset=utf-8" : "text/plain");
                exchange.sendResponseHeaders(found ? 200 : 404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
