/*
 * Stand-in for the management service (ITMS) that the Android run talks to: its adb management API under
 * /itms/api/management/test/adb. It hands out management ids, keeps the parts of each start (a multipart PUT),
 * and answers the status of each device named in the start's devicesDetails: running for the first polls, then
 * ended with test results made from the request (one test per class named in testExecutionDetails.classesNames,
 * failed when its name contains "Fail"; with no class named, one per file in the uploaded zip, else one default
 * test). endManagement answers those results and abortManagement marks the management aborted. Every call needs a
 * bearer token; an error is answered as JSON with a "message".
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ItmsStandIn {

    private static final String PATH = "/itms/api/management/test/adb";

    /** The status polls answered running before a started management ends. */
    private static final int RUNNING_POLLS = 2;

    private static final Map<UUID, Management> managements = new ConcurrentHashMap<>();

    private static class Management {
        final UUID id;
        /** Part name to its JSON text, or to the file name for the zip. */
        final Map<String, String> parts = new LinkedHashMap<>();
        final List<String> zipEntries = new ArrayList<>();
        String status = "CREATED";
        int polls;

        Management(UUID id) {
            this.id = id;
        }
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, ItmsStandIn::handle);
        server.start();
        return server;
    }

    /**
     * @return the parts the start of the management sent (name to JSON text, or file name), empty before it
     */
    public static Map<String, String> receivedParts(UUID managementId) {
        return managements.get(managementId).parts;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String method = exchange.getRequestMethod();
            String[] path = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization == null || !authorization.startsWith("Bearer ") || authorization.substring(7).isBlank()) {
                error(exchange, 401, "No security token was sent");
            } else if (path.length == 3 && method.equals("GET") && path[2].equals("acquireManagementId")) {
                UUID id = UUID.randomUUID();
                managements.put(id, new Management(id));
                answer(exchange, 200, new JsonPrimitive(id.toString()));
            } else if (path.length == 4) {
                Management management = managements.get(UUID.fromString(path[1]));
                if (management == null) {
                    error(exchange, 404, "Management " + path[1] + " was not acquired");
                    return;
                }
                synchronized (management) {
                    call(exchange, management, method + " " + path[3], body);
                }
            } else {
                error(exchange, 404, "No call " + method + " " + exchange.getRequestURI().getPath());
            }
        } catch (RuntimeException e) {
            error(exchange, 400, "Bad request: " + e);
        }
    }

    private static void call(HttpExchange exchange, Management management, String call, byte[] body) throws IOException {
        switch (call) {
            case "PUT startManagement":
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
                if (!boundary.find()) {
                    error(exchange, 400, "A multipart body was expected");
                    return;
                }
                readParts(management, body, boundary.group(1));
                management.status = "RUNNING";
                System.out.println("ITMS stand-in: management " + management.id + " started with parts "
                        + management.parts.keySet() + " and zip entries " + management.zipEntries);
                answer(exchange, 200, null);
                break;
            case "GET managementStatus":
                if (management.status.equals("RUNNING") && ++management.polls > RUNNING_POLLS) {
                    management.status = "ENDED";
                }
                answer(exchange, 200, state(management));
                break;
            case "GET endManagement":
                JsonObject result = state(management);
                result.addProperty("managementId", management.id.toString());
                System.out.println("ITMS stand-in: management " + management.id + " ended " + management.status);
                answer(exchange, 200, result);
                break;
            case "DELETE abortManagement":
                management.status = "ABORTED";
                System.out.println("ITMS stand-in: management " + management.id + " aborted");
                answer(exchange, 200, null);
                break;
            default:
                error(exchange, 404, "No call " + call);
        }
    }

    private static void readParts(Management management, byte[] body, String boundary) throws IOException {
        // ISO-8859-1 maps each byte to one char, so the zip's bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String section : text.split(Pattern.quote("--" + boundary))) {
            int headersEnd = section.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = section.substring(0, headersEnd);
            byte[] content = section.substring(headersEnd + 4, section.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (fileName.find()) {
                management.parts.put(name.group(1), fileName.group(1));
                try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(content))) {
                    for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                        management.zipEntries.add(entry.getName());
                    }
                }
            } else {
                management.parts.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    /** A TestSuiteExecutionState (or, with the id added, a ManagementResult) of the management as it stands. */
    private static JsonObject state(Management management) {
        JsonObject devicesStates = new JsonObject();
        JsonArray devices = array(part(management, "devicesDetails"), "deviceDetailsList");
        for (int i = 0; devices != null && i < devices.size(); i++) {
            JsonObject device = devices.get(i).getAsJsonObject();
            int index = device.has("index") && !device.get("index").isJsonNull() ? device.get("index").getAsInt() : i + 1;
            JsonObject deviceState = new JsonObject();
            deviceState.addProperty("deviceIndex", index);
            deviceState.add("deviceDetails", device);
            deviceState.addProperty("progressStatus", management.status);
            deviceState.addProperty("progress", management.status.equals("ENDED") ? 100 : 100 * management.polls / (RUNNING_POLLS + 1));
            if (management.status.equals("ENDED")) {
                deviceState.add("testResults", testResults(management));
            }
            devicesStates.add(String.valueOf(index), deviceState);
        }
        JsonObject state = new JsonObject();
        state.addProperty("progressStatus", management.status);
        state.add("deviceTestExecutionStates", devicesStates);
        return state;
    }

    private static JsonArray testResults(Management management) {
        List<String> tests = new ArrayList<>();
        JsonArray classesNames = array(part(management, "testExecutionDetails"), "classesNames");
        if (classesNames != null) {
            classesNames.forEach(className -> tests.add(className.getAsString()));
        }
        if (tests.isEmpty()) {
            tests.addAll(management.zipEntries);
        }
        if (tests.isEmpty()) {
            tests.add("DefaultTest");
        }
        JsonArray results = new JsonArray();
        for (String test : tests) {
            boolean failed = test.contains("Fail");
            JsonObject result = new JsonObject();
            result.addProperty("className", test);
            result.addProperty("methodName", "test");
            result.addProperty("status", failed ? "FAILED" : "PASSED");
            if (failed) {
                result.addProperty("failureMessage", test + " failed on the stand-in");
            }
            results.add(result);
        }
        return results;
    }

    private static JsonObject part(Management management, String name) {
        String json = management.parts.get(name);
        JsonElement element = json == null ? null : JsonParser.parseString(json);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) && object.get(name).isJsonArray() ? object.getAsJsonArray(name) : null;
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("message", message);
        answer(exchange, status, error);
    }

    private static void answer(HttpExchange exchange, int status, JsonElement json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : json.toString().getBytes(StandardCharsets.UTF_8);
        if (json != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
