/*
 * The authentication library and the tenant client (com.norriria) wired with Spring against the stand-ins: the sign-in
 * service, tenant management and the secrets store. Start the stand-ins first (see the README); the first argument is
 * their first port (default 8181). Settings given as -D system properties win over the ones made here.
 */
package example.auth;

import com.norriria.authentication.AuthenticatorUtils;
import com.norriria.authentication.BaseAuthenticator;
import com.norriria.authentication.GetAccessTokenParams;
import com.norriria.authentication.GetAccessTokenParamsBuilder;
import com.norriria.authentication.PublicKeyParamsBuilder;
import com.norriria.authentication.UserContextParamsBuilder;
import com.norriria.authentication.ValidateAccessTokenParamsBuilder;
import com.norriria.common.error.PerfectoException;
import com.norriria.lookup.BaseLookupService;
import com.norriria.lookup.LookupService;
import com.norriria.tenantManagement.TenantManagementClient;
import com.norriria.usercontext.UserContext;

import java.util.TreeSet;

import org.springframework.beans.factory.annotation.InitDestroyAnnotationBeanPostProcessor;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * main puts in the settings, builds the Spring context from Wiring and takes three library beans
 * from it, then calls each one and prints what comes back. The context is closed when main leaves
 * the try block, and also when a call throws.
 */
public class AuthExample {

    /**
     * Scanning these packages creates the components behind BaseAuthenticator, AuthenticatorUtils,
     * TenantManagementClient and HttpClientFactory. BaseLookupService carries no component
     * annotation and its package is not scanned, so it is declared as a bean below.
     */
    @Configuration
    @ComponentScan({"com.norriria.authentication", "com.norriria.tenantManagement", "com.norriria.http"})
    static class Wiring {
        /** Runs the library's jakarta @PostConstruct methods, which Spring 5.3 does not run by itself. */
        @Bean
        static InitDestroyAnnotationBeanPostProcessor jakartaPostConstruct() {
            // The method is static so that Spring can create this post-processor before Wiring
            // itself, which lets it act on the beans built after it.
            InitDestroyAnnotationBeanPostProcessor processor = new InitDestroyAnnotationBeanPostProcessor();
            processor.setInitAnnotationType(jakarta.annotation.PostConstruct.class);
            return processor;
        }

        @Bean
        LookupService lookupService() {
            return new BaseLookupService();
        }
    }

    public static void main(String[] args) {
        // Each service is at a fixed offset from this port: with the default 8181 the sign-in
        // service is at 8184, reporting at 8185 and the secrets store at 8186. A first argument
        // that is not a number throws NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8181;
        // All settings go into system properties before the context is built, so they are in place
        // however early a component or the logger reads them.
        setting("org.slf4j.simpleLogger.defaultLogLevel", "warn");
        setting("authenticator.keycloakUrl", "http://localhost:" + (port + 3));
        setting("authenticator.keycloakClientId", "web-app");
        setting("reporting.operator.url.template", "http://localhost:" + (port + 4));
        setting("authenticator.secretsManagerUrl", "http://localhost:" + (port + 5));
        setting("authenticator.operatorTokensSecretName", "operator-tokens");
        setting("spring.application.name", "example-service");
        setting("aws.accessKeyId", "throwaway");
        setting("aws.secretAccessKey", "throwaway");

        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Wiring.class)) {
            BaseAuthenticator authenticator = context.getBean(BaseAuthenticator.class);
            AuthenticatorUtils utils = context.getBean(AuthenticatorUtils.class);
            TenantManagementClient tenants = context.getBean(TenantManagementClient.class);

            GetAccessTokenParams alice = new GetAccessTokenParamsBuilder("acme", "offline-token-alice").withRealmName("acme").build();
            String token = authenticator.getAccessToken(alice);
            System.out.println("Access token for offline token offline-token-alice: " + shorten(token));
            // The second result is compared with the first only by string equality, and the
            // printout says whether they match.
            String again = authenticator.getAccessToken(alice);
            System.out.println("Asked again, from the cache: " + shorten(again) + (again.equals(token) ? " (the same)" : " (another one)"));

            // Points into the signature, the part after the token's last dot: if that dot is at
            // index 300, i is 310, the tenth signature character. A signature shorter than ten
            // characters makes the next line throw.
            int i = token.lastIndexOf('.') + 10;
            // Putting 'B' where an 'A' was and 'A' anywhere else always changes the character, so
            // the second validation gets a token that differs only in its signature.
            String tampered = token.substring(0, i) + (token.charAt(i) == 'A' ? 'B' : 'A') + token.substring(i + 1);
            System.out.println("Token validated: " + authenticator.validateAccessToken(new ValidateAccessTokenParamsBuilder("acme", token).withRealmName("acme").build()));
            System.out.println("Token with one signature character changed validated: "
                    + authenticator.validateAccessToken(new ValidateAccessTokenParamsBuilder("acme", tampered).withRealmName("acme").build()));
            System.out.println("Public key of realm acme: " + authenticator.getPublicKey(new PublicKeyParamsBuilder("acme", "acme").build()));

            UserContext user = authenticator.createUserContext(new UserContextParamsBuilder("acme").withRealmName("acme").withOfflineToken("offline-token-alice").build());
            // Copying the roles into a TreeSet prints them sorted, in the same order on every run.
            System.out.println("User context: tenant " + user.getTenantId() + ", user id " + user.getUserId() + ", names " + user.getFirstName()
                    + " " + user.getLastName() + ", roles " + new TreeSet<>(user.getRoles()));

            System.out.println("Tenant acme: " + tenants.getTenant("acme"));
            System.out.println("Tenant initech: " + tenants.getTenant("initech"));
            try {
                tenants.getTenant("acme/../globex");
            } catch (PerfectoException e) {
                System.out.println("Tenant acme/../globex: refused (" + e.getMessage() + ")");
            }
            System.out.println("Operator token from the secrets store: " + utils.getOperatorOfflineAccessToken());

            String header = utils.createAuthenticationHeader(token);
            System.out.println("Header made: " + utils.getAuthorizationHeader() + ": " + shorten(header)
                    + "; parsed: " + (token.equals(utils.parseAuthenticationHeader(header)) ? "the token again" : "another value"));
        }
    }

    /**
     * putIfAbsent keeps a value given with -D, so the value passed here is only a default.
     */
    private static void setting(String key, String value) {
        System.getProperties().putIfAbsent(key, value);
    }

    /**
     * Keeps the first 20 and the last 8 characters: a 500-character token prints characters 0 to
     * 19, then "...", then 492 to 499. A token under 20 characters makes substring throw.
     */
    private static String shorten(String token) {
        return token.substring(0, 20) + "..." + token.substring(token.length() - 8);
    }
}
