/*
 * Builds PublicKeyParams from a tenant ID and realm name plus any authentication URL set through
 * the inherited builder methods.
 */
package com.norriria.authentication;

/**
 * Class used to build {@link PublicKeyParams} instance
 */
public class PublicKeyParamsBuilder extends AuthenticationParamsBuilder<PublicKeyParamsBuilder> {

    /**
     * @param tenantId  see {@link AuthenticatorParams#tenantId}
     * @param realmName the realm name
     */
    public PublicKeyParamsBuilder(String tenantId, String realmName) {
        super(tenantId);
        // realmName is a field of the base builder, set directly because this builder takes it up
        // front.
        this.realmName = realmName;
    }

    /**
     * Generate an instance of {@link PublicKeyParams} based on current builder state.
     *
     * @return a new instance of {@link PublicKeyParams}
     */
    public PublicKeyParams build() {
        // Each call makes a new instance from the current state; nothing is validated here.
        return new PublicKeyParams(tenantId, realmName, authenticationUrl);
    }
}
