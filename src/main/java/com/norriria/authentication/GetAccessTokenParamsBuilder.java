/*
 * Builds GetAccessTokenParams from a tenant id and offline token, with an optional client id;
 * realm, URL and organization id come from inherited builder fields.
 */
package com.norriria.authentication;

import org.apache.commons.lang3.StringUtils;

public class GetAccessTokenParamsBuilder extends AuthenticationParamsBuilder<GetAccessTokenParamsBuilder>
{
  private String offlineToken;
  private String clientId;

  public GetAccessTokenParamsBuilder(String tenantId, String offlineToken, String clientId)
  {
    super(tenantId);
    this.offlineToken = offlineToken;
    this.clientId = clientId;
  }

  /**
   * Leaves clientId null until withClientId; a missing client id later falls back to the
   * configured offline-token client.
   */
  public GetAccessTokenParamsBuilder(String tenantId, String offlineToken)
  {
    super(tenantId);
    this.offlineToken = offlineToken;
  }

  public GetAccessTokenParamsBuilder withClientId(String clientId)
  {
    this.clientId = clientId;
    return this;
  }

  public GetAccessTokenParams build()
  {
    // Example: tenant "Operator" with a blank realm gets realm "operator"; any other tenant keeps
    // its realm, even a blank one.
    if("operator".equalsIgnoreCase(tenantId) && StringUtils.isBlank(realmName))
    {
      realmName = "operator";
    }
    return new GetAccessTokenParams(tenantId, realmName, clientId, authenticationUrl, offlineToken, ssoOrganizationId);
  }
}
