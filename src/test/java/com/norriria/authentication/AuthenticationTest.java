/*
 * The authentication library and the tenant client as Spring wires them, against the sign-in, tenant management
 * and secrets store stand-ins started here; then the rules they rest on.
 */
package com.norriria.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norriria.common.error.PerfectoException;
import com.norriria.error.PerfectoAuthenticationException;
import com.norriria.lookup.BaseLookupService;
import com.norriria.lookup.LookupService;
import com.norriria.model.region.PerfectoAwsRegion;
import com.norriria.tenantManagement.TenantManagementClient;
import com.norriria.tenantManagement.api.TenantDetails;
import com.norriria.usercontext.UserContext;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.InitDestroyAnnotationBeanPostProcessor;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

import stubs.SecretsStore;
import stubs.SignInService;
import stubs.TenantManagementService;

/**
 * The tests share one Spring context, one authenticator and one lookup, all built once in start(),
 * so a token the authenticator caches for ALICE in one test can still be cached in the next. Each
 * test that raises an expiry buffer clears it again with null.
 */
class AuthenticationTest {

    /**
     * Lookup keys for the expiry buffers, in seconds. A token is renewed when its whole seconds
     * left fall below the buffer.
     */
    private static final String ACCESS_BUFFER = "authenticator.accessTokenExpiresAtBuffer";
    private static final String REFRESH_BUFFER = "authenticator.refreshTokenExpiresAtBuffer";
    /**
     * The same params object is used on every call, so repeated calls can be answered from the
     * authenticator's cache, as the first test shows.
     */
    private static final GetAccessTokenParams ALICE = new GetAccessTokenParamsBuilder("acme", "offline-token-alice").withRealmName("acme").build();

    /**
     * The order is fixed: 0 is the sign-in server, 1 tenant management and 2 the secrets store.
     * start() reads each port by that index.
     */
    private static List<HttpServer> standIns;
    private static AnnotationConfigApplicationContext context;
    private static BaseAuthenticator authenticator;
    private static LookupService lookup;

    /**
     * The scanned packages supply the authenticator, AuthenticatorUtils, the tenant client and
     * their HTTP beans. This class adds the two beans that scanning does not give.
     */
    @Configuration
    @ComponentScan({"com.norriria.authentication", "com.norriria.tenantManagement", "com.norriria.http"})
    static class Wiring {
        /** Runs the library's jakarta @PostConstruct methods (CommonAnnotationBeanPostProcessor would need javax.annotation). */
        @Bean
        static InitDestroyAnnotationBeanPostProcessor jakartaPostConstruct() {
            InitDestroyAnnotationBeanPostProcessor processor = new InitDestroyAnnotationBeanPostProcessor();
            processor.setInitAnnotationType(jakarta.annotation.PostConstruct.class);
            return processor;
        }

        // The lookup is where start() puts the URLs and names. It does so after the context is
        // built, so the tests rely on the beans reading these values when called, not while
        // starting.
        @Bean
        LookupService lookupService() {
            return new BaseLookupService();
        }
    }

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port, and the real one is read back with
        // getAddress().getPort().
        standIns = List.of(SignInService.start(0), TenantManagementService.start(0), SecretsStore.start(0));
        // These are set before the context is built, so they are already in place for any bean
        // that reads them while starting.
        System.setProperty("aws.accessKeyId", "throwaway");
        System.setProperty("aws.secretAccessKey", "throwaway");
        context = new AnnotationConfigApplicationContext(Wiring.class);
        authenticator = context.getBean(BaseAuthenticator.class);
        lookup = context.getBean(LookupService.class);
        // The three server URLs point at the ports just picked. The secret name is the one the
        // secrets store is asked for when the operator token is read.
        lookup.set("authenticator.keycloakUrl", "http://localhost:" + standIns.get(0).getAddress().getPort());
        lookup.set("authenticator.keycloakClientId", "web-app");
        lookup.set("reporting.operator.url.template", "http://localhost:" + standIns.get(1).getAddress().getPort());
        lookup.set("authenticator.secretsManagerUrl", "http://localhost:" + standIns.get(2).getAddress().getPort());
        lookup.set("authenticator.operatorTokensSecretName", "operator-tokens");
        lookup.set("spring.application.name", "example-service");
    }

    @AfterAll
    static void stop() {
        // The context is closed before the servers stop, so its beans shut down while the servers
        // can still answer.
        context.close();
        standIns.forEach(server -> server.stop(0));
    }

    @Test
    void authenticatesAndLooksUpTenants() {
        String token = authenticator.getAccessToken(ALICE);
        // A second call with the same params gives the same token, taken from the cache.
        assertEquals(token, authenticator.getAccessToken(ALICE));
        // A buffer of 1000 seconds is more than a new token has left, so the next call must renew
        // it.
        lookup.set(ACCESS_BUFFER, "1000");
        String renewed = authenticator.getAccessToken(ALICE);
        // The buffer is cleared before the assertion, so a failure cannot leave it set for later
        // tests.
        lookup.set(ACCESS_BUFFER, null);
        assertNotEquals(token, renewed);
        PerfectoAuthenticationException refused = assertThrows(PerfectoAuthenticationException.class, () -> authenticator.getAccessToken(
                new GetAccessTokenParamsBuilder("acme", "offline-token-unknown").withRealmName("acme").build()));
        // The exception message carries the HTTP status the sign-in server answered for the
        // unknown offline token.
        assertTrue(refused.getMessage().contains("Status:400"), refused.getMessage());

        assertTrue(authenticator.validateAccessToken(new ValidateAccessTokenParamsBuilder("acme", renewed).withRealmName("acme").build()));
        assertFalse(authenticator.validateAccessToken(new ValidateAccessTokenParamsBuilder("acme", tamper(renewed)).withRealmName("acme").build()));

        // The context is built from the offline token, yet it holds the token renewed above, so
        // createUserContext takes the cached access token.
        UserContext user = authenticator.createUserContext(new UserContextParamsBuilder("acme").withRealmName("acme").withOfflineToken("offline-token-alice").build());
        assertEquals(List.of("acme", "alice", "Alice", "Archer", renewed, "offline-token-alice"),
                List.of(user.getTenantId(), user.getUserId(), user.getFirstName(), user.getLastName(), user.getAccessToken(), user.getOfflineToken()));
        assertEquals(Set.of("tester", "admin"), user.getRoles());
        // A tampered token does not yield false here, as it does in validateAccessToken; building
        // a user context with it throws.
        assertThrows(PerfectoAuthenticationException.class, () -> authenticator.createUserContext(
                new UserContextParamsBuilder("acme").withRealmName("acme").withAccessToken(tamper(renewed)).build()));

        // The operator token comes from the secrets store, under the secret name set in start().
        assertEquals("offline-token-operator", context.getBean(AuthenticatorUtils.class).getOperatorOfflineAccessToken());
        TenantManagementClient tenants = context.getBean(TenantManagementClient.class);
        TenantDetails acme = tenants.getTenant("acme");
        assertEquals("acme", acme.getTenantId());
        assertEquals(PerfectoAwsRegion.EU_WEST_1, acme.getRegionCode());
        // An unknown tenant gives null, while an id with encoded slashes and dots throws a
        // PerfectoException.
        assertNull(tenants.getTenant("initech"));
        assertThrows(PerfectoException.class, () -> tenants.getTenant("acme%2F..%2Fglobex"));
    }

    @Test
    void organizationCheckOfTokensFromTheOrganizationIssuer() throws Exception {
        // The host suffix the code takes for such an issuer.
        Field suffix = ParsedToken.class.getDeclaredField("PERFORCE_ID_HOST_SUFFIX");
        // The private constant is read by reflection, so the issuer URL ends with the host suffix
        // the code checks for.
        suffix.setAccessible(true);
        String url = "https://id" + suffix.get(null);
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", "alice");
        // Both tokens come from the same issuer. Only the second holds a "tenant" claim, with the
        // organization org-1 in it.
        String withoutOrganizations = SignInService.accessToken(url + "/auth/realms/acme", claims);
        claims.add("tenant", JsonParser.parseString("{\"org-1\": {\"name\": \"Acme\"}}"));
        String ofOrg1 = SignInService.accessToken(url + "/auth/realms/acme", claims);

        assertTrue(validate(url, ofOrg1, "org-1"));
        // An organization id that differs from the token's, or none at all, or a token without
        // organizations, makes the check throw instead of returning false.
        assertThrows(PerfectoAuthenticationException.class, () -> validate(url, ofOrg1, "org-2"));
        assertThrows(PerfectoAuthenticationException.class, () -> validate(url, ofOrg1, null));
        assertThrows(PerfectoAuthenticationException.class, () -> validate(url, withoutOrganizations, "org-1"));
    }

    @Test
    void authorizationHeaders() {
        AuthenticatorUtils utils = context.getBean(AuthenticatorUtils.class);
        // A header made by createAuthenticationHeader parses back to the same token. A blank
        // header gives null, while a header with an extra part or another scheme throws.
        assertEquals("abc", utils.parseAuthenticationHeader(utils.createAuthenticationHeader("abc")));
        assertNull(utils.parseAuthenticationHeader(" "));
        assertThrows(RuntimeException.class, () -> utils.parseAuthenticationHeader("Bearer a b"));
        assertThrows(RuntimeException.class, () -> utils.parseAuthenticationHeader("Basic abc"));
    }

    @Test
    void expiryBuffers() {
        try {
            // Whole seconds left are compared: 299 left is below a buffer of 300 but not below one of 299.
            lookup.set(ACCESS_BUFFER, String.valueOf(SignInService.ACCESS_TOKEN_LIFESPAN));
            // With the buffer equal to the whole lifespan, every call renews. This call drops any
            // token left in the cache, and the next one returns a token just issued.
            authenticator.getAccessToken(ALICE);
            String fresh = authenticator.getAccessToken(ALICE);
            lookup.set(ACCESS_BUFFER, String.valueOf(SignInService.ACCESS_TOKEN_LIFESPAN - 1));
            // A buffer one second lower keeps the token: its whole seconds left equal the buffer
            // and are not below it.
            assertEquals(fresh, authenticator.getAccessToken(ALICE));
            lookup.set(ACCESS_BUFFER, String.valueOf(SignInService.ACCESS_TOKEN_LIFESPAN));
            String renewed = authenticator.getAccessToken(ALICE);
            assertNotEquals(fresh, renewed);
            // Tokens carry the session id as "sid". The same sid means the renewal went through
            // the refresh token of the same session.
            assertEquals(session(fresh), session(renewed), "renewed with the refresh token");
            // When the refresh buffer covers the refresh token's lifespan too, the renewal starts
            // a new session from the offline token, so the sid changes.
            lookup.set(REFRESH_BUFFER, String.valueOf(SignInService.REFRESH_TOKEN_LIFESPAN));
            assertNotEquals(session(renewed), session(authenticator.getAccessToken(ALICE)), "renewed with the offline token");
        } finally {
            lookup.set(ACCESS_BUFFER, null);
            lookup.set(REFRESH_BUFFER, null);
        }
    }

    /**
     * The issuer URL and the sign-in server's public key are handed in with the params. The
     * organization id may be null.
     */
    private static boolean validate(String url, String token, String ssoOrganizationId) {
        return authenticator.validateAccessToken(new ValidateAccessTokenParamsBuilder("acme", token).withRealmName("acme")
                .withAuthenticationUrl(url).withPublicKey(SignInService.publicKey()).withSsoOrganizationId(ssoOrganizationId).build());
    }

    private static String session(String token) {
        // A token is three dot-separated base64url parts. The second one, decoded, is the JSON
        // payload whose "sid" is read.
        String payload = new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);
        return JsonParser.parseString(payload).getAsJsonObject().get("sid").getAsString();
    }

    /** Changes one character inside the signature. */
    private static String tamper(String token) {
        // The character changed lies ten places after the last dot, inside the signature. Changing
        // the last character could leave the decoded bytes as they were when it holds unused bits.
        // A becomes B and anything else becomes A, so the character always differs.
        int i = token.lastIndexOf('.') + 10;
        return token.substring(0, i) + (token.charAt(i) == 'A' ? 'B' : 'A') + token.substring(i + 1);
    }
}
