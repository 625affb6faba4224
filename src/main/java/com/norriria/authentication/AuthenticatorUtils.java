/*
 * Supplies authentication header names and configuration values to other beans, reading settings
 * by key from a lookup service that falls back to a base implementation when none is injected.
 * Several getters chain fallbacks: a secrets provider before a stored token, and one app URL or
 * domain key before another. It also builds and parses bearer authorization header values.
 */
package com.norriria.authentication;

import com.norriria.lookup.BaseLookupService;
import com.norriria.lookup.LookupService;

import jakarta.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AuthenticatorUtils
{
	/**
	 * Both dependencies are optional. lookupService is filled in by setUp, while a missing secrets
	 * provider just skips that source.
	 */
	@Autowired(required = false)
	private LookupService lookupService;

	@Autowired(required = false)
	private OperatorTokenSecretsProvider operatorTokenSecretsProvider;

	private static final String TENANT_ID_HEADER = "Perfecto-TenantId";
	private static final String AUTHORIZATION_HEADER = "Authorization";
	private static final String PERFECTO_AUTHORIZATION_HEADER = "Perfecto-Authorization";
	private static final String USER_CONTEXT_STACK_HEADER = "Perfecto-UserContextStack";

	private static final String OFFLINE_TOKEN_CLIENT_ID = "offline-token-generator";
	private static final String DEFAULT_UI_DOMAIN = "zalvavel.com";

	public static final String OPERATOR_TENANT = "operator";

    private static final String ACCESS_TOKEN_PREFIX = "Bearer";

	@PostConstruct
	private void setUp()
	{
		// Runs after injection, so every getter below can call lookupService without a null check.
		if (lookupService == null)
		{
			lookupService = new BaseLookupService();
		}
	}

	public String getTenantIdHeader()
	{
		return TENANT_ID_HEADER;
	}

	public String getAuthorizationHeader()
	{
		return AUTHORIZATION_HEADER;
	}

	public String getPerfectoAuthorizationHeader()
	{
		return PERFECTO_AUTHORIZATION_HEADER;
	}

	public String getUserContextStackHeader()
	{
		return USER_CONTEXT_STACK_HEADER;
	}

	public String getOfflineTokenClientId()
	{
		return OFFLINE_TOKEN_CLIENT_ID;
	}

	public String getOperatorTenant()
	{
		return lookupService.get("authenticator.operatorTenantId", OPERATOR_TENANT);
	}

	public String getOperatorTenantPublicKey()
	{
		return lookupService.get("authenticator.operatorTenantPublicKey");
	}

	public void updateOperatorTenantPublicKey(String publicKey)
	{
		lookupService.set("authenticator.operatorTenantPublicKey", publicKey);
	}

	public String getIntegrationUser()
	{
		return lookupService.get("authenticator.integrationUserId");
	}

	public String getOperatorOfflineAccessToken()
	{
		// First try to get token from the secrets provider
		String secretToken = operatorTokenSecretsProvider != null ? operatorTokenSecretsProvider.getOperatorOfflineAccessToken() : null;
		// A blank secret, not only a null one, falls through to the stored token.
		return StringUtils.isNotBlank(secretToken) ? secretToken :
				// Otherwise, get the token from lookupService
				lookupService.get("authenticator.integrationUserOfflineAccessToken");
	}

	public String getKeycloakUrl()
	{
		return lookupService.get("authenticator.keycloakUrl");
	}

	public String getAuthenticationKeycloakUrl()
	{
		// Appends the path directly, so a base of "x" yields "x/auth".
		return getKeycloakUrl() + "/auth";
	}

	public String getAuthenticationClientId()
	{
		return lookupService.get("authenticator.keycloakClientId");
	}

	@Deprecated
	public String getUIUrl()
	{
		return getAppUrl();
	}

	public String getAppUrl()
	{
		String appUrl = lookupService.get("system.uiUrl");

		// isEmpty treats null and the empty string alike, so either falls back to the second key,
		// but a value of only spaces is kept.
		if (StringUtils.isEmpty(appUrl))
		{
			appUrl = lookupService.get("system.appUrl");
		}

		return appUrl;
	}

	@Deprecated
	public String getUIDomain()
	{
		return getAppDomain();
	}

	public String getAppDomain()
	{
		String appDomain = lookupService.get("system.uiDomain");

		if (StringUtils.isEmpty(appDomain))
		{
			// Only this second lookup passes DEFAULT_UI_DOMAIN, so it is the value supplied for a
			// missing key.
			appDomain = lookupService.get("system.appDomain", DEFAULT_UI_DOMAIN);
		}

		return appDomain;
	}

	public String createAuthenticationHeader(String token)
	{
		// Produces the form parseAuthenticationHeader accepts: token "abc" gives "Bearer abc".
		return ACCESS_TOKEN_PREFIX + " " + token;
	}

	public String parseAuthenticationHeader(String value)
	{
		// Null, empty or whitespace-only values mean no token and return null. Any other value
		// must be a single bearer token, or it throws.
		if (StringUtils.isBlank(value))
		{
			return null;
		}

		if (value.startsWith(ACCESS_TOKEN_PREFIX + " "))
		{
			// Skips the prefix plus the space after it. "Bearer abc" yields "abc", while
			// "Bearer a b" still contains a space and "Bearerabc" has none after the prefix; both
			// are rejected below.
			String result = value.substring(ACCESS_TOKEN_PREFIX.length() + 1);

			if (!result.contains(" "))
			{
				return result;
			}
		}

		// The header value is left out of the message since it may carry a token
		throw new RuntimeException("Illegal authorization header");
	}
}
