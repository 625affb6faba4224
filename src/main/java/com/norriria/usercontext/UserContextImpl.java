package com.norriria.usercontext;

public class UserContextImpl implements UserContext {
    private final String tenantId;
    private final String userId;
    private final String accessToken;
    private String offlineToken;

    public UserContextImpl(String tenantId, String userId, String accessToken) {
        this.tenantId = tenantId;
        this.userId = userId;
        this.accessToken = accessToken;
    }

    @Override
    public String getTenantId() {
        return tenantId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String getOfflineToken() {
        return offlineToken;
    }

    public void setOfflineToken(String offlineToken) {
        this.offlineToken = offlineToken;
    }
}
