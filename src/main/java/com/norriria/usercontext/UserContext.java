/*
 * Who a call is made for: the tenant, the user and the tokens to act as that user.
 */
package com.norriria.usercontext;

import java.util.Set;

public interface UserContext {

    String getTenantId();

    String getUserId();

    String getAccessToken();

    String getOfflineToken();

    String getFirstName();

    String getLastName();

    Set<String> getRoles();
}
