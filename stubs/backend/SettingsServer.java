// Stand-in for the app's settings backend (the `url` in SplashActivity), for runs and tests: a
// JDK HTTP server on 127.0.0.1 that answers every request with a settings JSON (by default
// stubs/settings.json) and keeps what it was sent.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SettingsServer {
    public final List<String> bodies = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public SettingsServer(String settings) throws IOException {
        byte[] answer = settings.getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    public static String defaultSettings() throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs", "settings.json")), StandardCharsets.UTF_8);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/latest_app_hub.php";
    }

    public void stop() {
        server.stop(0);
    }
}
