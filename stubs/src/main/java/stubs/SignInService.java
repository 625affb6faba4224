/*
 * Stand-in for the sign-in service (an OpenID Connect server with realms) that the authentication library
 * (com.norriria.authentication) calls:
 *   GET  /auth/realms/{realm}: the realm with its RSA public key (Base64 X.509);
 *   POST /auth/realms/{realm}/protocol/openid-connect/token with grant_type=refresh_token: for an offline token of that
 *        realm listed in signin-users.json, or a refresh token this stand-in issued for one, a signed RS256 access token
 *        (issuer the realm's URL as the caller addressed it, subject, the user's names and client roles, azp the
 *        client_id sent, sid the session, expiry) and a new refresh token; anything else 400 invalid_grant.
 * An offline token starts a new session (sid); a refresh token keeps the session it was issued in. The key pair is
 * made at start. The small helpers at the end also serve the other auth stand-ins.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SignInService {

    public static final long ACCESS_TOKEN_LIFESPAN = 300;
    public static final long REFRESH_TOKEN_LIFESPAN = 1800;
    private static final String REALMS = "/auth/realms/";
    private static final KeyPair KEYS = newKeyPair();
    private static final JsonObject USERS = data("signin-users.json");
    /** Refresh tokens issued: token to {offline token, session id}. */
    private static final Map<String, String[]> REFRESH_TOKENS = new ConcurrentHashMap<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext(REALMS, SignInService::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(REALMS.length()).split("/");
        String realm = path[0];
        String issuer = "http://" + exchange.getRequestHeaders().getFirst("Host") + REALMS + realm;
        boolean knownRealm = USERS.entrySet().stream().anyMatch(user -> realm.equals(user.getValue().getAsJsonObject().get("realm").getAsString()));
        if (knownRealm && path.length == 1 && "GET".equals(exchange.getRequestMethod())) {
            JsonObject answer = new JsonObject();
            answer.addProperty("realm", realm);
            answer.addProperty("public_key", publicKey());
            answer.addProperty("token-service", issuer + "/protocol/openid-connect");
            send(exchange, 200, answer);
        } else if (knownRealm && String.join("/", path).equals(realm + "/protocol/openid-connect/token") && "POST".equals(exchange.getRequestMethod())) {
            token(exchange, realm, issuer, form(body(exchange)));
        } else {
            send(exchange, 404, error("not_found", "No such realm or endpoint"));
        }
    }

    /**
     * Unlike a real OpenID Connect server, this stub only copies the client_id into azp: it looks
     * up no client and checks no client secret.
     */
    private static void token(HttpExchange exchange, String realm, String issuer, Map<String, String> form) throws IOException {
        if (!"refresh_token".equals(form.get("grant_type"))) {
            send(exchange, 400, error("unsupported_grant_type", "Only refresh_token is served"));
            return;
        }
        String presented = String.valueOf(form.get("refresh_token"));
        String[] session = REFRESH_TOKENS.get(presented);
        String offlineToken = session != null ? session[0] : presented;
        JsonObject user = USERS.getAsJsonObject(offlineToken);
        if (user == null || !realm.equals(user.get("realm").getAsString())) {
            send(exchange, 400, error("invalid_grant", "Invalid refresh token"));
            return;
        }
        String sessionId = session != null ? session[1] : UUID.randomUUID().toString();
        JsonObject claims = user.deepCopy();
        claims.remove("realm");
        claims.addProperty("sub", UUID.nameUUIDFromBytes(claims.get("preferred_username").getAsString().getBytes(StandardCharsets.UTF_8)).toString());
        claims.addProperty("azp", form.get("client_id"));
        claims.addProperty("sid", sessionId);
        String refreshToken = UUID.randomUUID().toString();
        // Refresh tokens here are random UUIDs kept in memory, and no time check ever removes
        // them, although refresh_expires_in is announced; a real server rejects an expired refresh
        // token.
        REFRESH_TOKENS.put(refreshToken, new String[]{offlineToken, sessionId});

        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", accessToken(issuer, claims));
        answer.addProperty("expires_in", ACCESS_TOKEN_LIFESPAN);
        answer.addProperty("refresh_token", refreshToken);
        answer.addProperty("refresh_expires_in", REFRESH_TOKEN_LIFESPAN);
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("session_state", sessionId);
        send(exchange, 200, answer);
    }

    /** An RS256 access token from this issuer with the given claims, signed with this stand-in's key. */
    public static String accessToken(String issuer, JsonObject claims) {
        JsonObject payload = claims.deepCopy();
        long now = System.currentTimeMillis() / 1000;
        payload.addProperty("iss", issuer);
        payload.addProperty("typ", "Bearer");
        payload.addProperty("iat", now);
        payload.addProperty("exp", now + ACCESS_TOKEN_LIFESPAN);
        payload.addProperty("jti", UUID.randomUUID().toString());
        String signed = base64Url("{\"alg\":\"RS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + base64Url(payload.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KEYS.getPrivate());
            signature.update(signed.getBytes(StandardCharsets.US_ASCII));
            return signed + "." + base64Url(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the token carries a valid signature of this stand-in's key. */
    static boolean signedHere(String token) {
        int end = token.lastIndexOf('.');
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(KEYS.getPublic());
            signature.update(token.substring(0, Math.max(end, 0)).getBytes(StandardCharsets.US_ASCII));
            return end > 0 && signature.verify(Base64.getUrlDecoder().decode(token.substring(end + 1)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    public static String publicKey() {
        return Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JsonObject error(String error, String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        answer.addProperty("error_description", description);
        return answer;
    }

    static JsonObject data(String resource) {
        try (InputStream in = SignInService.class.getResourceAsStream("/" + resource)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void send(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        send(exchange, status, answer, "application/json");
    }

    /** Sends the answer as JSON; a null answer sends no body. */
    static void send(HttpExchange exchange, int status, JsonElement answer, String contentType) throws IOException {
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
