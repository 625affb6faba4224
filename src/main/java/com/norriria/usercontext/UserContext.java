package com.norriria.usercontext;

/**
 * The tenant and user a call is made for, with the tokens that authorize it.
 */
public interface UserContext {

    String getTenantId();

    String getUserId();

    String getAccessToken();

    String getOfflineToken();
}
