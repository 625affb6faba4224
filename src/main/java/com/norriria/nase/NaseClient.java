package com.norriria.nase;

import com.norriria.authentication.AuthenticatorUtils;
import com.norriria.nase.model.session.SessionData;
import com.norriria.usercontext.UserContext;
import com.norriria.usercontext.UserContextHolder;

import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Client of the session service (NASE) for the tenant in UserContextHolder: creates a session and
 * reads its status and its executions' results. Each call sends the tenant id and the user's token
 * (the access token, or else the offline token; none when neither is set) in the headers
 * AuthenticatorUtils names. The service's address is the system property nase.url, by default
 * https://&lt;tenant&gt;.app.zalvavel.com/nase.
 */
public class NaseClient {
    public static final String URL_PROPERTY = "nase.url";
    private static final String SESSIONS_PATH = "/api/v1/sessions";
    private static final ParameterizedTypeReference<Map<String, Object>> MAP_TYPE =
            new ParameterizedTypeReference<Map<String, Object>>() {
            };

    // Only its header names and header format are used, which need no Spring setup.
    private final AuthenticatorUtils authenticatorUtils = new AuthenticatorUtils();
    private RestTemplate restTemplate;

    public void init(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * Answers the new session's id as the body.
     */
    public ResponseEntity<String> sessionCreate(SessionData sessionData) {
        return restTemplate.exchange(getBaseUrl() + SESSIONS_PATH, HttpMethod.POST,
                new HttpEntity<>(sessionData, createHeaders()), String.class);
    }

    /**
     * Answers the status of each execution of the session, by execution id.
     */
    public ResponseEntity<Map<String, Object>> sessionStatus(String sessionId) {
        return get(SESSIONS_PATH + "/{sessionId}/status", sessionId);
    }

    /**
     * Answers the test results of each execution of the session, by execution id.
     */
    public ResponseEntity<Map<String, Object>> executionsStatus(String sessionId) {
        return get(SESSIONS_PATH + "/{sessionId}/executions/status", sessionId);
    }

    private ResponseEntity<Map<String, Object>> get(String path, String sessionId) {
        return restTemplate.exchange(getBaseUrl() + path, HttpMethod.GET, new HttpEntity<>(createHeaders()),
                MAP_TYPE, sessionId);
    }

    private HttpHeaders createHeaders() {
        UserContext userContext = UserContextHolder.getUserContext();
        String token = userContext.getAccessToken() != null ? userContext.getAccessToken() : userContext.getOfflineToken();
        HttpHeaders headers = new HttpHeaders();
        headers.set(authenticatorUtils.getTenantIdHeader(), userContext.getTenantId());
        if (token != null) {
            headers.set(authenticatorUtils.getAuthorizationHeader(), authenticatorUtils.createAuthenticationHeader(token));
        }
        return headers;
    }

    private String getBaseUrl() {
        return System.getProperty(URL_PROPERTY,
                "https://" + UserContextHolder.getUserContext().getTenantId() + ".app.zalvavel.com/nase");
    }
}
