/*
 * Carries the offline token and optional client id that token creation needs, on top of the
 * tenant, realm, organization and URL held by the base parameters; equality and hashing cover the
 * base fields plus these two.
 */
package com.norriria.authentication;

import java.util.Objects;

public class GetAccessTokenParams extends AuthenticatorParams
{
  private String offlineToken;
  private String clientId;

  public GetAccessTokenParams(String tenantId, String realmName, String clientId, String authenticationUrl, String offlineToken, String ssoOrganizationId)
  {
    // The base constructor takes ssoOrganizationId before authenticationUrl, the reverse of this
    // constructor's order.
    super(tenantId, realmName, ssoOrganizationId, authenticationUrl);
    this.clientId = clientId;
    this.offlineToken = offlineToken;
  }

  public GetAccessTokenParams(String tenantId, String realmName, String clientId, String authenticationUrl, String offlineToken)
  {
    // Leaves ssoOrganizationId null, so tokens that validatePerforceIdOrganization requires an
    // organization for will fail.
    this(tenantId, realmName, clientId, authenticationUrl, offlineToken, null);
  }

  public String getClientId()
  {
    return clientId;
  }

  public String getOfflineToken()
  {
    return offlineToken;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;
    GetAccessTokenParams that = (GetAccessTokenParams) o;
    return Objects.equals(offlineToken, that.offlineToken) &&
            Objects.equals(clientId, that.clientId);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(super.hashCode(), offlineToken, clientId);
  }
}
