/*
 * Stand-in for the session service (NASE) that runs XCTest sessions on virtual devices. It is not that service and
 * runs nothing: it plays back what it was sent.
 * - POST /nase/api/v1/sessions takes a session request and answers its id as plain text. Each capabilities map
 *   becomes one execution on the device it names (model, platformVersion). The tests are the names test<Name> found
 *   in the names and lines of the files in the zips the upload stand-in kept under the repository:// paths the
 *   request names; when there are none, those found in the test parameters. A name containing "Fail" fails, one
 *   containing "Skip" is skipped, the rest pass.
 * - GET /nase/api/v1/sessions/{id}/status answers each execution's status by execution id. Each call moves the
 *   session one step: first PENDING, then RUNNING with one output line per test, FINISHED with the summary line,
 *   then FINISHED with empty output.
 * - GET /nase/api/v1/sessions/{id}/executions/status answers each execution's pass, fail and skip counts.
 * Every call needs the tenant id header and a bearer token in Authorization (401 otherwise); a session is only
 * found for the tenant that created it (404 otherwise).
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class NaseSessionService {

    // The header names the client's AuthenticatorUtils gives.
    private static final String TENANT_HEADER = "Perfecto-TenantId";
    private static final String PATH = "/nase/api/v1/sessions";
    private static final Pattern STATUS_CALL = Pattern.compile("/([^/]+)/(status|executions/status)");
    private static final Pattern TEST_NAME = Pattern.compile("\\btest[A-Z0-9_]\\w*");

    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();

    private static class Session {
        String tenant;
        List<JsonObject> capabilities = new ArrayList<>();
        List<String> executionIds = new ArrayList<>();
        List<String> tests;
        int polls;
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, NaseSessionService::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String tenant = exchange.getRequestHeaders().getFirst(TENANT_HEADER);
        String rest = exchange.getRequestURI().getPath().substring(PATH.length());
        Matcher call = STATUS_CALL.matcher(rest);
        if (tenant == null || tenant.isEmpty() || !RepositoryUpload.hasBearerToken(exchange)) {
            RepositoryUpload.answer(exchange, 401, "The tenant id header and a bearer token are required");
        } else if ("POST".equals(exchange.getRequestMethod()) && (rest.isEmpty() || rest.equals("/"))) {
            RepositoryUpload.answer(exchange, 200, create(tenant, JsonParser.parseString(body).getAsJsonObject()));
        } else if (!"GET".equals(exchange.getRequestMethod()) || !call.matches()) {
            RepositoryUpload.answer(exchange, 404, "No such call: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        } else {
            Session session = SESSIONS.get(call.group(1));
            if (session == null || !session.tenant.equals(tenant)) {
                RepositoryUpload.answer(exchange, 404, "No session " + call.group(1) + " for tenant " + tenant);
                return;
            }
            String json = call.group(2).equals("status") ? status(session) : executionsStatus(session);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            RepositoryUpload.answer(exchange, 200, json);
        }
    }

    private static String create(String tenant, JsonObject request) throws IOException {
        Session session = new Session();
        session.tenant = tenant;
        if (request.has("capabilities") && request.get("capabilities").isJsonArray()) {
            for (JsonElement capabilities : request.getAsJsonArray("capabilities")) {
                session.capabilities.add(capabilities.getAsJsonObject());
                session.executionIds.add(UUID.randomUUID().toString());
            }
        }
        Set<String> tests = new LinkedHashSet<>();
        for (String path : strings(request, new ArrayList<>())) {
            for (Map.Entry<String, byte[]> artifact : RepositoryUpload.ARTIFACTS.entrySet()) {
                if (path.equals(artifact.getKey()) || path.startsWith(artifact.getKey() + "/")) {
                    testsInZip(artifact.getValue(), tests);
                }
            }
        }
        JsonElement framework = request.get("frameworkSessionData");
        if (tests.isEmpty() && framework != null && framework.isJsonObject()) {
            for (String parameter : strings(framework.getAsJsonObject().get("testParameters"), new ArrayList<>())) {
                find(parameter, tests);
            }
        }
        session.tests = new ArrayList<>(tests);
        String id = UUID.randomUUID().toString();
        SESSIONS.put(id, session);
        return id;
    }

    private static List<String> strings(JsonElement element, List<String> strings) {
        if (element == null || element.isJsonNull()) {
            return strings;
        } else if (element.isJsonObject()) {
            element.getAsJsonObject().entrySet().forEach(entry -> strings(entry.getValue(), strings));
        } else if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(item -> strings(item, strings));
        } else {
            strings.add(element.getAsString());
        }
        return strings;
    }

    private static void testsInZip(byte[] zip, Set<String> tests) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                find(entry.getName(), tests);
                find(new String(in.readAllBytes(), StandardCharsets.UTF_8), tests);
            }
        }
    }

    private static void find(String text, Set<String> tests) {
        Matcher matcher = TEST_NAME.matcher(text);
        while (matcher.find()) {
            tests.add(matcher.group());
        }
    }

    private static String outcome(String test) {
        return test.contains("Fail") ? "failed" : test.contains("Skip") ? "skipped" : "passed";
    }

    private static long count(Session session, String outcome) {
        return session.tests.stream().filter(test -> outcome(test).equals(outcome)).count();
    }

    private static synchronized String status(Session session) {
        int step = ++session.polls;
        List<String> lines = new ArrayList<>();
        session.tests.forEach(test -> lines.add("Test Case '" + test + "' " + outcome(test) + "."));
        lines.add("Executed " + session.tests.size() + " tests, with " + count(session, "failed") + " failures");
        String testStatus = step == 1 ? "PENDING" : step <= lines.size() ? "RUNNING" : "FINISHED";
        String output = step >= 2 && step <= lines.size() + 1 ? lines.get(step - 2) : "";
        JsonObject statuses = new JsonObject();
        for (int i = 0; i < session.executionIds.size(); i++) {
            JsonObject device = new JsonObject();
            device.add("deviceName", session.capabilities.get(i).get("model"));
            device.add("osVersion", session.capabilities.get(i).get("platformVersion"));
            JsonObject execution = new JsonObject();
            execution.addProperty("testStatus", testStatus);
            execution.addProperty("output", output);
            execution.add("deviceDetails", device);
            statuses.add(session.executionIds.get(i), execution);
        }
        return statuses.toString();
    }

    private static String executionsStatus(Session session) {
        JsonObject results = new JsonObject();
        for (int i = 0; i < session.executionIds.size(); i++) {
            JsonObject execution = new JsonObject();
            execution.add("deviceName", session.capabilities.get(i).get("model"));
            execution.add("platformVersion", session.capabilities.get(i).get("platformVersion"));
            execution.addProperty("pass", count(session, "passed"));
            execution.addProperty("fail", count(session, "failed"));
            execution.addProperty("skip", count(session, "skipped"));
            results.add(session.executionIds.get(i), execution);
        }
        return results.toString();
    }
}
