package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.IAuthenticationToken;

/**
 * Creates adb management API services that put the given token on each of their calls.
 */
public interface IAdbManagementApiServiceFactory {

    /**
     * @param authenticationToken the token sent on every call of the service
     * @return a service at the factory's base URL
     */
    IAdbManagementApiService createAdbManagementApiService(IAuthenticationToken authenticationToken);

    /**
     * @param urlMapping          appended to the factory's base URL
     * @param authenticationToken the token sent on every call of the service
     * @return a service at the factory's base URL followed by urlMapping
     */
    IAdbManagementApiService createAdbManagementApiService(String urlMapping, IAuthenticationToken authenticationToken);
}
