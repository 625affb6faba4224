/*
 * Stand-in for the repository service's upload, which keeps the artifacts that test sessions use. It is not that
 * service: POST /repository/api/v1/artifacts?artifactLocator=..&artifactType=..&fileName=.. keeps the request body in
 * memory under its artifactLocator (a repository:// path), where the session stand-in in the same program reads it,
 * and answers the locator, file name and size as JSON. A call without a bearer token in Authorization is refused
 * with 401, one without a locator with 400.
 */
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RepositoryUpload {

    /** The uploaded files by artifact locator. */
    static final Map<String, byte[]> ARTIFACTS = new ConcurrentHashMap<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/repository/api/v1/artifacts", RepositoryUpload::upload);
        server.start();
        return server;
    }

    private static void upload(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String locator = query.get("artifactLocator");
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "Only POST uploads an artifact");
        } else if (!hasBearerToken(exchange)) {
            answer(exchange, 401, "No security token: the Authorization header must be \"Bearer <token>\"");
        } else if (locator == null || locator.isEmpty()) {
            answer(exchange, 400, "No artifactLocator given");
        } else {
            ARTIFACTS.put(locator, body);
            JsonObject json = new JsonObject();
            json.addProperty("artifactLocator", locator);
            json.addProperty("fileName", query.get("fileName"));
            json.addProperty("size", body.length);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            answer(exchange, 200, json.toString());
        }
    }

    static boolean hasBearerToken(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization != null && authorization.startsWith("Bearer ") && !authorization.substring(7).trim().isEmpty();
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
