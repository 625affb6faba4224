/*
 * Obtains, caches and renews OAuth access tokens from a Keycloak token endpoint, and validates or
 * parses access tokens against a realm's RSA public key. getAccessToken keys an in-memory cache by
 * offline token. It creates a token on first use and renews it under a per-entry lock once it
 * nears expiry. Renewal uses the stored refresh token or, when that has also expired, the offline
 * token again. Every issued or validated token also goes through validatePerforceIdOrganization,
 * and public keys are cached per tenant id, then dropped and refetched once when a signature check
 * fails.
 */
package com.norriria.authentication;

import com.github.rholder.retry.Attempt;
import com.github.rholder.retry.RetryException;
import com.github.rholder.retry.RetryListener;
import com.github.rholder.retry.Retryer;
import com.github.rholder.retry.RetryerBuilder;
import com.github.rholder.retry.StopStrategies;
import com.norriria.common.error.PerfectoException;
import com.norriria.error.PerfectoAuthenticationException;
import com.norriria.http.client.api.FormPayloadRequestParams;
import com.norriria.http.client.api.PerfectoHttpClient;
import com.norriria.http.client.api.RequestParams;
import com.norriria.http.client.impl.HttpClientFactory;
import com.norriria.lookup.BaseLookupService;
import com.norriria.lookup.LookupService;
import com.norriria.usercontext.UserContext;
import com.norriria.usercontext.UserContextImpl;

import jakarta.annotation.PostConstruct;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;
import org.keycloak.RSATokenVerifier;
import org.keycloak.common.VerificationException;
import org.keycloak.exceptions.TokenSignatureInvalidException;
import org.keycloak.representations.AccessToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import shadow.com.google.common.cache.Cache;
import shadow.com.google.common.cache.CacheBuilder;

@Component
public class BaseAuthenticatorImpl implements BaseAuthenticator
{
  private static final Logger LOGGER = LoggerFactory.getLogger(BaseAuthenticatorImpl.class);

  /**
   * Connection timeout handed to the HTTP client builder, in whatever unit withConnectionTimeOut
   * expects.
   */
  private static final int OUTBOUND_CLIENT_TIMEOUT_DURATION = 10000;
  /**
   * Form field names sent to the token endpoint; the same "refresh_token" grant is sent whether
   * the token is a refresh token or an offline token.
   */
  public static final String KEY_TAG_REFRESH_TOKEN = "refresh_token";
  public static final String KEY_TAG_GRAND_TYPE = "grant_type";
  public static final String KEY_TAG_CLIENT_ID = "client_id";
  public static final String REFRESH_TOKEN_GRAND_TYPE = "refresh_token";

  /**
   * Entries are keyed by offline token and evicted after an hour without reads, so an idle offline
   * token gets a freshly created access token on its next use.
   */
  private Cache<String, CacheItem> inMemoryTokenCache = CacheBuilder.newBuilder()
          .recordStats()
          .expireAfterAccess(1, TimeUnit.HOURS).build();

  /**
   * Base64 public keys keyed by tenant id only; entries are also invalidated explicitly when a
   * signature check fails.
   */
  private Cache<String, String> inMemoryPublicKeyCache = CacheBuilder.newBuilder()
          .recordStats()
          .expireAfterAccess(1, TimeUnit.HOURS).build();

  /**
   * Built lazily by getHttpClient on the first outbound request and reused afterwards.
   */
  private PerfectoHttpClient httpClient = null;

  @Autowired
  private HttpClientFactory httpClientFactory;
  @Autowired
  private AuthenticatorUtils authenticatorUtils;

  /**
   * Optional dependency; setUp supplies a default when no bean is injected.
   */
  @Autowired(required = false)
  private LookupService lookupService;

  /**
   * Runs after injection, so lookupService is set before either buffer getter reads it.
   */
  @PostConstruct
  private void setUp()
  {
    if (lookupService == null)
    {
      lookupService = new BaseLookupService();
    }
  }

  /**
   * Returns cached access token; if it does not exist creates a new access token, and renews it if it is expired.
   * The cache loader blocks other threads asking for the same offline token until the first one finishes.
   * <p>
   *
   * @param getAccessTokenParams get access token params.
   * @return valid access token.
   */
  @Override
  public String getAccessToken(final GetAccessTokenParams getAccessTokenParams)
  {
    CacheItem cacheItem;
    // Set inside the loader, which runs in this thread only when the entry was missing; a token
    // just created that way skips the expiry check below.
    AtomicBoolean isCreatedByMe = new AtomicBoolean(false);
    try
    {
      // Guava's get with a loader lets only one thread load a given key, so concurrent callers
      // with the same offline token wait and then share the new CacheItem.
      cacheItem = inMemoryTokenCache.get(getAccessTokenParams.getOfflineToken(), () -> {
        isCreatedByMe.set(true);
        LOGGER.info("Creating a new access token for tenantId '{}' using offline token", getAccessTokenParams.getTenantId());
        AccessTokenResponse accessTokenResponse = createAccessToken(getAccessTokenParams, getAccessTokenParams.getOfflineToken());
        return new CacheItem(accessTokenResponse);
      });
    }
    catch (RuntimeException | ExecutionException e)
    {
      // Guava wraps loader failures in ExecutionException or an unchecked wrapper, so a
      // PerfectoException cause is unwrapped and rethrown unchanged; any other failure is wrapped
      // in a new one.
      if (e instanceof PerfectoException)
      {
        throw (PerfectoException) e;
      }
      else if (e.getCause() instanceof PerfectoException)
      {
        throw (PerfectoException) e.getCause();
      }
      else
      {
        throw new PerfectoException(e);
      }
    }
    if (!isCreatedByMe.get())
    {
      try
      {
        // check if existing token is expired
        if (isAccessTokenExpired(cacheItem.getAccessTokenResponse()))
        {
          // Only threads that saw an expired token take the entry lock; the second check inside
          // lets threads queued behind a renewal reuse its result instead of renewing again.
          cacheItem.getLock().lock();
          try
          {
            //check again after getting the lock
            if (isAccessTokenExpired(cacheItem.getAccessTokenResponse()))
            {
              // The new response replaces the old one inside the same CacheItem, so the cache
              // entry itself is never reloaded.
              cacheItem.setAccessTokenResponse(renewAccessToken(getAccessTokenParams, getAccessTokenParams.getOfflineToken(), cacheItem.getAccessTokenResponse()));
            }
          }
          finally
          {
            cacheItem.getLock().unlock();
          }
        }
      }
      catch (VerificationException e)
      {
        LOGGER.error("Unable to parse token, so creating a new access token: " + e.getMessage(), e);
        // Fallback path: a fresh token is created directly from the offline token, without taking
        // the entry lock.
        cacheItem.setAccessTokenResponse(createAccessToken(getAccessTokenParams, getAccessTokenParams.getOfflineToken()));
      }
    }
    // Returns the raw token string; no "Bearer" prefix is added here.
    return cacheItem.getAccessTokenResponse().getAccessToken();
  }


  /**
   * Picks which token to send for renewal: the stored refresh token while it is still valid,
   * otherwise the offline token. Both paths go through createAccessToken, so retries and the
   * organization check apply to renewal too.
   */
  private AccessTokenResponse renewAccessToken(GetAccessTokenParams getAccessTokenParams, String offlineToken, AccessTokenResponse accessTokenResponse) throws VerificationException
  {
    String token;
    long refreshTokenExpiresAtBuffer = getRefreshTokenExpiresAtBuffer();
    // Decided before logging so each branch reports the expiry that matters to it: the refresh
    // token's when falling back, the access token's otherwise.
    boolean refreshTokenIsExpired = isRefreshTokenExpired(accessTokenResponse);

    if (refreshTokenIsExpired)
    {
      LOGGER.info("Refresh token is expired, create a new access token. tenantId={}, refreshToken.expiration={}, accessTokenExpiresAtBuffer={}, refreshTokenExpiresAtBuffer={}",
              getAccessTokenParams.getTenantId(), getTokenExpirationTime(accessTokenResponse.getTokenTimeCreation(), accessTokenResponse.getRefreshTokenExpiresIn()),
              getAccessTokenExpiresAtBuffer(), refreshTokenExpiresAtBuffer);
      token = offlineToken;
    }
    else
    {
      LOGGER.info("Refreshing access token lifespan. tenantId={}, accessToken.expiration={}, accessTokenExpiresAtBuffer={}, refreshTokenExpiresAtBuffer={}",
              getAccessTokenParams.getTenantId(), getTokenExpirationTime(accessTokenResponse.getTokenTimeCreation(), accessTokenResponse.getAccessTokenExpiresIn()),
              getAccessTokenExpiresAtBuffer(), refreshTokenExpiresAtBuffer);
      token = accessTokenResponse.getRefreshToken();
    }
    return createAccessToken(getAccessTokenParams, token);
  }

  private long getRefreshTokenExpiresAtBuffer()
  {
    // Seconds before refresh-token expiry at which it is treated as expired; 5 is the value passed
    // to the lookup alongside the key.
    return lookupService.get("authenticator.refreshTokenExpiresAtBuffer", 5L);
  }

  private boolean isAccessTokenExpired(AccessTokenResponse accessTokenResponse)
  {
    return isExpiredToken(accessTokenResponse.getTokenTimeCreation(), accessTokenResponse.getAccessTokenExpiresIn(),
            getAccessTokenExpiresAtBuffer());
  }

  /**
   * Remaining seconds use integer division, so partial seconds are dropped. Example: created at T
   * ms, expiresIn 300 s, buffer 2; expiry is T+300000, and at T+298500 the remaining 1500 ms
   * becomes 1 s, below 2, so the token counts as expired. Tokens past expiry give negative values
   * and are expired too.
   */
  private boolean isExpiredToken(Long tokenTimeCreation, Long tokenExpiresIn, long tokenExpiresAtBuffer)
  {
    long tokenExpirationTime = getTokenExpirationTime(tokenTimeCreation, tokenExpiresIn);
    return (tokenExpirationTime - System.currentTimeMillis()) / 1000 < tokenExpiresAtBuffer;
  }

  private long getTokenExpirationTime(Long tokenTimeCreation, Long tokenExpiresIn)
  {
    // Creation time is in epoch milliseconds, set locally by createAccessToken, while expiresIn is
    // in seconds, hence the factor 1000.
    return tokenTimeCreation + tokenExpiresIn * 1000;
  }

  private boolean isRefreshTokenExpired(AccessTokenResponse accessTokenResponse)
  {
    boolean isExpired;
    // A zero expiresIn marks a refresh token without expiry, so renewal keeps using it rather than
    // the offline token.
    if (accessTokenResponse.getRefreshTokenExpiresIn() == 0)
    {
      // token never expires
      isExpired = false;
    }
    else
    {
      isExpired = isExpiredToken(accessTokenResponse.getTokenTimeCreation(), accessTokenResponse.getRefreshTokenExpiresIn(),
              getRefreshTokenExpiresAtBuffer());

    }
    return isExpired;
  }

  private String createRefreshTokenUrl(GetAccessTokenParams getAccessTokenParams)
  {
    // Example: base URL "B" and realm "r" give "B/auth/realms/r/protocol/openid-connect/token".
    return (createRealmsUrl(getAuthenticationUrl(getAccessTokenParams))) + getAccessTokenParams.getRealmName() + "/protocol/openid-connect/token";
  }

  /**
   * Takes the base type so one fallback serves token, validation, public key and user context
   * parameters; an empty or null URL falls back to the configured Keycloak URL.
   */
  private String getAuthenticationUrl(AuthenticatorParams authenticatorParams)
  {
    String authenticationUrl = authenticatorParams.getAuthenticationUrl();
    if (StringUtils.isEmpty(authenticationUrl))
    {
      authenticationUrl = authenticatorUtils.getKeycloakUrl();
    }
    return authenticationUrl;
  }

  private String createRealmsUrl(String keycloakUrl)
  {
    return keycloakUrl + "/auth/realms/";
  }

  private String createRealmUrl(String keycloakUrl, String tenantId)
  {
    return createRealmsUrl(keycloakUrl) + tenantId;
  }

  private AccessTokenResponse createAccessToken(GetAccessTokenParams getAccessTokenParams, String token)
  {
    // Total attempts including the first, not extra retries; also quoted in the final error
    // message.
    int retryAttempts = 3;
    String refreshTokenURL = createRefreshTokenUrl(getAccessTokenParams);
    Map<String, Object> requestParams = new HashMap<>();
    requestParams.put(KEY_TAG_REFRESH_TOKEN, token);
    requestParams.put(KEY_TAG_GRAND_TYPE, REFRESH_TOKEN_GRAND_TYPE);
    // Client id falls back to the configured offline-token client when the caller gives none.
    requestParams.put(KEY_TAG_CLIENT_ID, getOfflineTokenClientId(getAccessTokenParams));

    // log a warning on each failed attempt
    Retryer<AccessTokenResponse> retryer = RetryerBuilder.<AccessTokenResponse>newBuilder()
            .retryIfException()
            .withStopStrategy(StopStrategies.stopAfterAttempt(retryAttempts))
            .withRetryListener(new RetryListener()
            {
              // The hasException check limits the warning to failed attempts; only the last five
              // characters of the token are logged.
              @Override
              public <V> void onRetry(Attempt<V> attempt)
              {
                if (attempt.hasException())
                {
                  Throwable e = attempt.getExceptionCause();
                  LOGGER.warn("Failed attempt #" + attempt.getAttemptNumber() + " getting access token using token '" + BaseAuthenticatorImpl.this.getTokenLogRepresentation(token) + "': " + e.getMessage(), e);
                }
              }
            }).build();
    // Start time for both the slow-call warning and the elapsed time in the final failure message.
    long before = System.currentTimeMillis();

    try
    {
      // Counts every attempt, failed or not, because it is incremented in the finally block.
      AtomicLong triesCounter = new AtomicLong(0);
      AccessTokenResponse accessTokenResponse = retryer.call(() -> {
        try
        {
          // Creation time is taken before the request, so the computed expiry errs early by the
          // request's duration rather than late.
          long tokenCreationTime = System.currentTimeMillis();
          final AccessTokenResponse result = getHttpClient().sendPostRequest(new FormPayloadRequestParams(refreshTokenURL, requestParams), AccessTokenResponse.class);
          result.setTokenTimeCreation(tokenCreationTime);
          return result;
        }
        catch (PerfectoException e)
        {
          // Converts the client's PerfectoException into an authentication exception carrying the
          // HTTP status; the Retryer still retries it, since it retries on any exception.
          throw new PerfectoAuthenticationException("Failed getting access token using token '" + getTokenLogRepresentation(token) + "'. Status:" + e.getResponseStatus().getStatusCode() + " Error: " + e.getMessage(), e);
        }
        finally
        {
          triesCounter.incrementAndGet();
        }
      });
      long total = System.currentTimeMillis() - before;
      // Example: one attempt taking 620 ms, or two attempts of any length, logs a warning; a
      // single 300 ms attempt does not.
      if (total > 500 || triesCounter.get() > 1)
      {
        LOGGER.warn("Took {} millis and {} attempt(s) to get access token from keycloak for tenant {}", total, triesCounter.get(), getAccessTokenParams.getTenantId());
      }
      // Runs once on the final result, outside the Retryer, so an organization mismatch fails at
      // once rather than being retried, and it throws before the caller can store the token.
      validatePerforceIdOrganization(accessTokenResponse.getAccessToken(), getAccessTokenParams.getTenantId(), getAccessTokenParams.getSsoOrganizationId());
      return accessTokenResponse;
    }
    catch (RetryException e)
    {
      // Once the stop strategy ends the loop, the cause of the last failed attempt is surfaced
      // instead of the RetryException.
      Throwable exceptionCause = e.getLastFailedAttempt().getExceptionCause();
      throw new PerfectoAuthenticationException("Failed " + retryAttempts + " attempts to create access token in keycloak (took " + (System.currentTimeMillis() - before) + "ms): " + exceptionCause, exceptionCause);
    }
    catch (ExecutionException e)
    {
      throw new PerfectoException(e);
    }
  }

  private String getTokenLogRepresentation(String token)
  {
    // Last five characters only, so logs can tell tokens apart without printing them whole; a
    // token shorter than five characters is logged as is.
    return StringUtils.right(token, 5);
  }

  private String getOfflineTokenClientId(GetAccessTokenParams getAccessTokenParams)
  {
    String offlineTokenClientId = getAccessTokenParams.getClientId();
    if (StringUtils.isEmpty(offlineTokenClientId))
    {
      offlineTokenClientId = authenticatorUtils.getOfflineTokenClientId();
    }
    return offlineTokenClientId;
  }

  private synchronized PerfectoHttpClient getHttpClient()
  {
    // Built on first use with OUTBOUND_CLIENT_TIMEOUT_DURATION and shared by token and public key
    // requests.
    if (httpClient == null)
    {
      httpClient = httpClientFactory.builder().withConnectionTimeOut(OUTBOUND_CLIENT_TIMEOUT_DURATION).build();
    }
    return httpClient;
  }

  private long getAccessTokenExpiresAtBuffer()
  {
    // Seconds before access-token expiry at which renewal starts; 2 is the value passed to the
    // lookup alongside the key.
    return lookupService.get("authenticator.accessTokenExpiresAtBuffer", 2L);
  }

  /**
   * Validates access token according to realm public key
   * <p>
   *
   * @param validateAccessTokenParams validate access token params.
   * @return true if valid
   */
  @Override
  public boolean validateAccessToken(final ValidateAccessTokenParams validateAccessTokenParams)
  {
    // Accepts either a raw token or an Authorization header value.
    String accessToken = validateAccessTokenParams.getAccessToken().replace("Bearer ", "");
    String publicKey = validateAccessTokenParams.getPublicKey();
    // A key passed by the caller skips the cache and the HTTP fetch.
    if (StringUtils.isEmpty(publicKey))
    {
      publicKey = getPublicKey(new PublicKeyParams(
              validateAccessTokenParams.getTenantId(),
              validateAccessTokenParams.getRealmName(),
              getAuthenticationUrl(validateAccessTokenParams)));
    }

    String realmUrl = null;
    try
    {
      // Built before verification so the retry in the catch below can reuse it.
      realmUrl = createRealmUrl(getAuthenticationUrl(validateAccessTokenParams), validateAccessTokenParams.getRealmName());
      return verifyTokenWithPerforceId(validateAccessTokenParams, accessToken, publicKey, realmUrl);
    }
    catch (TokenSignatureInvalidException e)
    {
      // A signature failure is treated as a possible key change: the tenant's cached key is
      // dropped and refetched, and verification runs exactly once more. A second failure of any
      // verification kind returns false.
      LOGGER.info("Token validation failed, it has invalid signature, public key might have been changed, about to get actual one and update the cache and retry. Error is [{}]", e.getMessage());
      inMemoryPublicKeyCache.invalidate(validateAccessTokenParams.getTenantId());
      publicKey = getPublicKey(new PublicKeyParams(
              validateAccessTokenParams.getTenantId(),
              validateAccessTokenParams.getRealmName(),
              getAuthenticationUrl(validateAccessTokenParams)));
      try
      {
        return verifyTokenWithPerforceId(validateAccessTokenParams, accessToken, publicKey, realmUrl);
      }
      catch (NoSuchAlgorithmException | InvalidKeySpecException | VerificationException error)
      {
        LOGGER.debug("Token verification failed. Error is [{}]", error.getMessage());
        return false;
      }
    }
    catch (NoSuchAlgorithmException | InvalidKeySpecException | VerificationException e)
    {
      LOGGER.debug("Token verification failed. Error is [{}]", e.getMessage());
      return false;
    }
  }

  /**
   * The organization check runs only on a token that passed signature and activity checks; its
   * PerfectoAuthenticationException is unchecked and not caught by validateAccessToken, so it
   * propagates instead of producing false.
   */
  private boolean verifyTokenWithPerforceId(final ValidateAccessTokenParams validateAccessTokenParams, String accessToken, String publicKey, String realmUrl) throws VerificationException, InvalidKeySpecException, NoSuchAlgorithmException
  {
    boolean isValid = verifyToken(accessToken, publicKey, realmUrl);
    if (isValid)
    {
      validatePerforceIdOrganization(accessToken, validateAccessTokenParams.getTenantId(), validateAccessTokenParams.getSsoOrganizationId());
    }
    return isValid;
  }

  /**
   * Tokens for which isPerforceToken is false pass without further checks; the others require the
   * tenant's ssoOrganizationId and a matching organization in the token.
   */
  private void validatePerforceIdOrganization(String accessToken, String tenantId, String ssoOrganizationId)
  {
    String accessTokenForLog = getTokenLogRepresentation(accessToken);

    ParsedToken parsedToken = parseAccessToken(accessToken, accessTokenForLog);

    if (parsedToken.isPerforceToken())
    {
      if (StringUtils.isEmpty(ssoOrganizationId))
      {
        String errorMessage = String.format("Token validation failed, tenant: %s is missing mandatory ssoOrganizationId details for Perforce ID", tenantId);
        throw new PerfectoAuthenticationException(errorMessage);
      }
      validatePerforceOrganization(accessTokenForLog, parsedToken, ssoOrganizationId);
    }
  }

  private boolean verifyToken(String accessToken, String publicKey, String realmUrl) throws VerificationException, InvalidKeySpecException, NoSuchAlgorithmException
  {
    // The Base64 key is decoded to X.509 bytes and turned into an RSA public key; Keycloak checks
    // the signature against it and the token against the realm URL, and isActive then rejects
    // tokens outside their validity window.
    return RSATokenVerifier.verifyToken(
            accessToken,
            KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))),
            realmUrl).isActive();
  }

  private ParsedToken parseAccessToken(String accessToken, String accessTokenForLog)
  {
    ParsedToken parsedToken;
    try
    {
      // Failures are logged with only the last five characters of the token and then rethrown
      // unchanged.
      parsedToken = ParsedToken.fromJsonString(accessToken);
    }
    catch (Exception e)
    {
      String errorMessage = String.format("Token validation failed, failed to parse token: '%s' due to: %s", accessTokenForLog, e.getMessage());
      LOGGER.error(errorMessage, e);
      throw e;
    }
    return parsedToken;
  }

  /**
   * Package-private. It reports two separate failures: a token with no organization data at all,
   * and one whose organizations do not include the expected id.
   */
  void validatePerforceOrganization(String accessTokenForLog, ParsedToken parsedToken, String expectedSsoOrganizationId)
  {
    if (!parsedToken.hasOrganizations())
    {
      String errorMessage = String.format("Token validation failed, perforce token: '%s' is missing mandatory organizations information in tenant claim", accessTokenForLog);
      throw new PerfectoAuthenticationException(errorMessage);
    }

    boolean containsOrganization = parsedToken.containsSsoOrganizationId(expectedSsoOrganizationId);

    if (!containsOrganization)
    {
      String errorMessage = String.format("Token validation failed for perforce token: '%s'", accessTokenForLog);
      throw new PerfectoAuthenticationException(errorMessage);
    }
  }

  /**
   * Returns public key for given tenant and realm:
   * <p>
   *
   * @param publicKeyParams public key params.
   * @return public key.
   */
  @Override
  public String getPublicKey(final PublicKeyParams publicKeyParams)
  {
    // Cached by tenant id alone, although the realm and URL decide where a missing key is fetched
    // from.
    String publicKey = inMemoryPublicKeyCache.getIfPresent(publicKeyParams.getTenantId());
    if (publicKey == null)
    {
      // Example: base "B" and realm "r" request "B/auth/realms/r", whose response carries the
      // realm's public key.
      String getPublicKeyUrl = createRealmsUrl(getAuthenticationUrl(publicKeyParams)) + publicKeyParams.getRealmName();
      PublicKeyResponse publicKeyResponse = getHttpClient().sendGetRequest(new RequestParams(getPublicKeyUrl), PublicKeyResponse.class);
      publicKey = publicKeyResponse.getPublicKey();
      inMemoryPublicKeyCache.put(publicKeyParams.getTenantId(), publicKey);
    }
    return publicKey;
  }

  /**
   * Creates a user context with access token:
   * <p>
   *
   * @param userContextParams user context params.
   * @return user context.
   */
  @Override
  public UserContext createUserContext(final UserContextParams userContextParams)
  {
    String tenantId = userContextParams.getTenantId();
    String realmName = userContextParams.getRealmName();

    String offlineToken = userContextParams.getOfflineToken();
    String accessTokenString = userContextParams.getAccessToken();
    AccessToken accessToken = userContextParams.getParsedAccessToken();

    // Without an access token, one is obtained through getAccessToken from the offline token,
    // sharing the same cache and renewal logic.
    if (StringUtils.isEmpty(accessTokenString))
    {
      GetAccessTokenParams getAccessTokenParams = new GetAccessTokenParams(tenantId, realmName,
              userContextParams.getOfflineTokenClientId(),
              userContextParams.getAuthenticationUrl(), offlineToken, userContextParams.getSsoOrganizationId());
      accessTokenString = getAccessToken(getAccessTokenParams);
    }
    // A parsed token from the caller is used as given; otherwise the string is parsed with a
    // signature check against the tenant key.
    if (accessToken == null)
    {
      accessToken = parseAccessToken(tenantId, realmName, accessTokenString, getAuthenticationUrl(userContextParams), userContextParams.getPublicKey());
    }

    // The preferred username becomes the user id.
    String userId = accessToken.getPreferredUsername();
    UserContextImpl userContext = new UserContextImpl(tenantId, userId, accessTokenString);
    userContext.setFirstName(accessToken.getGivenName());
    userContext.setLastName(accessToken.getFamilyName());
    // Roles come from the token's resource access for the authentication client, not from
    // realm-level roles.
    userContext.setRoles(getRoles(accessToken, getAuthenticationClientId(userContextParams)));
    userContext.setOfflineToken(offlineToken);
    return userContext;
  }

  private Set<String> getRoles(AccessToken accessToken, String clientId)
  {
    // Immutable empty set when there is no client id or the token holds no roles for it.
    Set<String> roles = Collections.emptySet();
    if (clientId != null)
    {
      AccessToken.Access resourceAccess = accessToken.getResourceAccess(clientId);
      if (null != resourceAccess && null != resourceAccess.getRoles())
      {
        roles = resourceAccess.getRoles();
      }
    }
    return roles;
  }

  private String getAuthenticationClientId(UserContextParams userContextParams)
  {
    // An empty id falls back to the configured authentication client.
    String authenticationClientId = userContextParams.getAuthenticationClientId();
    if (StringUtils.isEmpty(authenticationClientId))
    {
      authenticationClientId = authenticatorUtils.getAuthenticationClientId();
    }
    return authenticationClientId;
  }

  /**
   * Same key-refresh retry as validateAccessToken, but every failure throws
   * PerfectoAuthenticationException instead of returning false, since no user context can be built
   * without the token.
   */
  private AccessToken parseAccessToken(String tenantId, String realmName, String accessToken, String authenticationUrl, String publicKey)
  {
    String tenantPublicKey = publicKey;
    PublicKeyParams params = new PublicKeyParams(tenantId, realmName, authenticationUrl);
    if (StringUtils.isEmpty(tenantPublicKey))
    {
      tenantPublicKey = getPublicKey(params);
    }
    try
    {
      return getAccessToken(accessToken, tenantPublicKey);
    }
    catch (TokenSignatureInvalidException e)
    {
      LOGGER.info("Token parsing failed, it has invalid signature, public key might have been changed, about to get actual one and update the cache and retry. Error is [{}]", e.getMessage());
      inMemoryPublicKeyCache.invalidate(params.getTenantId());
      tenantPublicKey = getPublicKey(params);
      try
      {
        return getAccessToken(accessToken, tenantPublicKey);
      }
      catch (VerificationException | InvalidKeySpecException | NoSuchAlgorithmException error)
      {
        LOGGER.error("failed to parse access token for realm " + realmName, error);
        throw new PerfectoAuthenticationException("failed to parse access token", error);
      }
    }
    catch (VerificationException | InvalidKeySpecException | NoSuchAlgorithmException error)
    {
      LOGGER.error("failed to parse access token for realm " + realmName, error);
      throw new PerfectoAuthenticationException("failed to parse access token", error);
    }
  }

  private AccessToken getAccessToken(String accessToken, String tenantPublicKey) throws VerificationException, InvalidKeySpecException, NoSuchAlgorithmException
  {
    // Verifies the token against the tenant key (not against a realm URL) before reading it; a
    // TokenSignatureInvalidException from here triggers the key refresh in parseAccessToken.
    return RSATokenVerifier
            .create(accessToken)
            .publicKey(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(tenantPublicKey))))
            .checkRealmUrl(false)
            .verify()
            .getToken();
  }

  /**
   * Mutable holder, so a renewed response replaces the old one in place while the cache entry and
   * its lock stay the same for every thread sharing the offline token.
   */
  public static class CacheItem
  {

    private volatile AccessTokenResponse accessTokenResponse;
    /**
     * One lock per offline token, created with the item and never replaced on renewal.
     */
    private Lock lock;

    public CacheItem(AccessTokenResponse accessTokenResponse)
    {
      this.accessTokenResponse = accessTokenResponse;
      this.lock = new ReentrantLock();
    }

    public AccessTokenResponse getAccessTokenResponse()
    {
      return accessTokenResponse;
    }

    public void setAccessTokenResponse(AccessTokenResponse accessTokenResponse)
    {
      this.accessTokenResponse = accessTokenResponse;
    }

    public Lock getLock()
    {
      return lock;
    }
  }

}
