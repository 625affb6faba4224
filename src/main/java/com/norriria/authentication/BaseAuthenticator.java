/*
 * Gets and validates access tokens, fetches realm public keys and builds user contexts;
 * BaseAuthenticatorImpl is the Spring component that does it.
 */
package com.norriria.authentication;

import com.norriria.usercontext.UserContext;

public interface BaseAuthenticator
{
  String getAccessToken(GetAccessTokenParams getAccessTokenParams);

  boolean validateAccessToken(ValidateAccessTokenParams validateAccessTokenParams);

  String getPublicKey(PublicKeyParams publicKeyParams);

  UserContext createUserContext(UserContextParams userContextParams);
}
