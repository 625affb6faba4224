/*
 * Stand-in for the AWS secrets store (Secrets Manager) as OperatorTokenSecretsProvider reaches it through the AWS SDK:
 *   POST / in the AWS JSON 1.1 protocol with X-Amz-Target: secretsmanager.GetSecretValue and {"SecretId": name}
 *   answers the secret from secrets.json (a JSON object value is answered as its JSON text in SecretString); an
 *   unknown secret gets 400 ResourceNotFoundException, another operation 400 UnknownOperationException.
 * Request signatures are not checked.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class SecretsStore {

    private static final String CONTENT_TYPE = "application/x-amz-json-1.1";
    private static final JsonObject SECRETS = SignInService.data("secrets.json");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            JsonObject answer = new JsonObject();
            String body = SignInService.body(exchange);
            if (!"secretsmanager.GetSecretValue".equals(exchange.getRequestHeaders().getFirst("X-Amz-Target"))) {
                answer.addProperty("__type", "UnknownOperationException");
                SignInService.send(exchange, 400, answer, CONTENT_TYPE);
                return;
            }
            String secretId = JsonParser.parseString(body).getAsJsonObject().get("SecretId").getAsString();
            JsonElement secret = SECRETS.get(secretId);
            if (secret == null) {
                answer.addProperty("__type", "ResourceNotFoundException");
                answer.addProperty("message", "Secrets Manager can't find the specified secret.");
                SignInService.send(exchange, 400, answer, CONTENT_TYPE);
                return;
            }
            answer.addProperty("ARN", "arn:aws:secretsmanager:us-east-1:000000000000:secret:" + secretId);
            answer.addProperty("Name", secretId);
            answer.addProperty("SecretString", secret.isJsonPrimitive() ? secret.getAsString() : secret.toString());
            answer.addProperty("VersionId", Integer.toHexString(secret.toString().hashCode()));
            SignInService.send(exchange, 200, answer, CONTENT_TYPE);
        });
        server.start();
        return server;
    }
}
