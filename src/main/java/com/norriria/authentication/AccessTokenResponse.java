/*
 * The sign-in service's answer to a token request. Expiry times are in seconds; tokenTimeCreation
 * is not part of the answer but set by BaseAuthenticatorImpl, in epoch milliseconds.
 */
package com.norriria.authentication;

import com.google.gson.annotations.SerializedName;

public class AccessTokenResponse
{
  @SerializedName("access_token")
  private String accessToken;
  @SerializedName("expires_in")
  private long accessTokenExpiresIn;
  @SerializedName("refresh_token")
  private String refreshToken;
  /**
   * 0 for a refresh token that does not expire.
   */
  @SerializedName("refresh_expires_in")
  private long refreshTokenExpiresIn;
  private long tokenTimeCreation;

  public String getAccessToken()
  {
    return accessToken;
  }

  public long getAccessTokenExpiresIn()
  {
    return accessTokenExpiresIn;
  }

  public String getRefreshToken()
  {
    return refreshToken;
  }

  public long getRefreshTokenExpiresIn()
  {
    return refreshTokenExpiresIn;
  }

  public long getTokenTimeCreation()
  {
    return tokenTimeCreation;
  }

  public void setTokenTimeCreation(long tokenTimeCreation)
  {
    this.tokenTimeCreation = tokenTimeCreation;
  }
}
