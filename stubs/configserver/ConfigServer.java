// Stand-in for the ad library's remote config server (it cannot be had). Plain JDK, so it runs with
// `java -cp target/classes configserver.ConfigServer [port]`.
//   GET /cgi-bin/android/useslog?id=<app id>&v=..&cv=..&uuid=..&ct=..
// answers the config it holds for that app id, encoded as AppConfig stores and reads its config
// file (every byte less 43); an app id it holds nothing for gets 404. It starts holding, for this
// app, its ad placements with a facebook banner after the google one; put() sets another.
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigServer {
    public static final int DEFAULT_PORT = 18643;
    private static final int CIPHER_SHIFT = 43;

    private final Map<String, String> configs = new ConcurrentHashMap<>();
    private HttpServer server;

    public ConfigServer() {
        String inter = "{\"type\":\"priority\",\"ad\":[{\"type\":\"google\",\"id\":\"ADMOB_INTERSTITIAL_UNIT_ID\"}]}";
        put("com.daldavia.climate.clock.widget", "{\"timestamp\":\"2026-08-01\",\"ad\":{"
                + "\"weather\":{\"type\":\"priority\",\"ad\":[{\"type\":\"google\",\"id\":\"ADMOB_WEATHER_UNIT_ID\",\"valid\":30},"
                + "{\"type\":\"facebook\",\"id\":\"FACEBOOK_WEATHER_UNIT_ID\",\"valid\":30}]},"
                + "\"interstitial\":" + inter + ",\"launch\":" + inter + "}}");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new ConfigServer().start(port);
        System.out.println("Config server listening on http://127.0.0.1:" + port);
    }

    /** The config (its text, as the app reads it) served for appId from now on. */
    public void put(String appId, String config) {
        configs.put(appId, config);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cgi-bin/android/useslog", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String id = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) {
                id = URLDecoder.decode(pair.substring(3), "UTF-8");
            }
        }
        String config = id == null ? null : configs.get(id);
        byte[] bytes = config == null ? new byte[0] : config.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] - CIPHER_SHIFT);
        }
        exchange.sendResponseHeaders(config == null ? 404 : 200, config == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
