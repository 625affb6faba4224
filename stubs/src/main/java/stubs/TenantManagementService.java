/*
 * Stand-in for the tenant management service that TenantManagementClient calls:
 *   GET /tenant-management-webapp/rest/v1/tenant-management/tenants/{tenantId} with a bearer token signed by the
 *   sign-in stand-in answers the tenant from tenants.json (with its tenantId), and an empty answer (204) for a tenant
 *   it does not hold, which the client reads as "not found"; without such a token 401.
 */
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class TenantManagementService {

    private static final String TENANTS_PATH = "/tenant-management-webapp/rest/v1/tenant-management/tenants/";
    private static final JsonObject TENANTS = SignInService.data("tenants.json");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext(TENANTS_PATH, exchange -> {
            String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            String tenantId = exchange.getRequestURI().getPath().substring(TENANTS_PATH.length());
            if (!authorization.startsWith("Bearer ") || !SignInService.signedHere(authorization.substring("Bearer ".length()))) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "A bearer token of the sign-in service is needed");
                SignInService.send(exchange, 401, error);
            } else if (TENANTS.has(tenantId)) {
                JsonObject tenant = TENANTS.getAsJsonObject(tenantId).deepCopy();
                tenant.addProperty("tenantId", tenantId);
                SignInService.send(exchange, 200, tenant);
            } else {
                SignInService.send(exchange, 204, null);
            }
        });
        server.start();
        return server;
    }
}
