package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.common.webcomm.client.rest.AbstractBaseRestClientFactory;
import com.zalvavel.instrumentedtest.common.webcomm.provider.RestTemplateProvider;
import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.AuthenticationInterceptor;
import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.AuthenticationInterceptorProvider;
import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.IAuthenticationToken;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestTemplate;

/**
 * Factory for creating an AdbManagementApiService with the correct setup.
 */
public class AdbManagementApiServiceFactory extends AbstractBaseRestClientFactory implements IAdbManagementApiServiceFactory {
//******************************* ATTRIBUTES *****************************************************************************

    private static final Logger logger = LoggerFactory.getLogger(AdbManagementApiServiceFactory.class);

    /**
     * The singleton is created eagerly with new. Its providers are only set through injection into
     * this instance or through the setters below.
     */
    private static final AdbManagementApiServiceFactory instance = new AdbManagementApiServiceFactory();

    @Autowired
    private RestTemplateProvider apiRestTemplateProvider;

    @Autowired
    private AuthenticationInterceptorProvider authenticationInterceptorProvider;

//*************************** CONSTRUCTORS & INITIALIZERS ****************************************************************

    /**
     * Gets the singleton
     * @return the singleton
     */
    public static AdbManagementApiServiceFactory getInstance() {
        return instance;
    }

//******************************* LIFECYCLE METHODS **********************************************************************

//******************************** PUBLIC / PACKAGE METHODS ************************************************************

    @Override
    public IAdbManagementApiService createAdbManagementApiService(IAuthenticationToken authenticationToken) {
        // With an empty mapping, the service URL is baseUrl followed by MAPPING_URL.
        return createAdbManagementApiService("", authenticationToken);
    }

    @Override
    public IAdbManagementApiService createAdbManagementApiService(String urlMapping, IAuthenticationToken authenticationToken) {
        // A new template per call keeps each service's interceptor list holding only its own
        // token's interceptor. The service gets this call's own template, which is also stored
        // in the inherited restTemplate field.
        RestTemplate template = apiRestTemplateProvider.createRestTemplate();
        restTemplate = template;
        return createAdbManagementApiService(urlMapping, template, authenticationToken);
    }

    /**
     * This package level overload takes the template from the caller instead of the provider.
     */
    IAdbManagementApiService createAdbManagementApiService(String urlMapping, RestTemplate restTemplate, IAuthenticationToken authenticationToken) {
        AuthenticationInterceptor authenticationInterceptor = authenticationInterceptorProvider.createAuthenticationInterceptor();
        authenticationInterceptor.setAuthenticationToken(authenticationToken);
        // This appends to the template's interceptor list. Reusing one template for two services
        // would send both interceptors on every call.
        restTemplate.getInterceptors().add(authenticationInterceptor);
        // Example: baseUrl "<root>" and mapping "/x" give "<root>/x", which the service then
        // extends to "<root>/x/itms/api/management/test/adb".
        String fullUrl = baseUrl + urlMapping;
        if (logger.isTraceEnabled()) {
            logger.trace("Creating AdbManagementApiService (Url: " + fullUrl + ")");
        }
        return new AdbManagementApiService(fullUrl, restTemplate);
    }

    /**
     * Replaces the API rest template provider
     * @param apiRestTemplateProvider the provider of the rest templates
     */
    public void setApiRestTemplateProvider(RestTemplateProvider apiRestTemplateProvider) {
        this.apiRestTemplateProvider = apiRestTemplateProvider;
    }

    /**
     * Replaces the authentication interceptor provider
     * @param authenticationInterceptorProvider the provider of the authentication interceptors
     */
    public void setAuthenticationInterceptorProvider(AuthenticationInterceptorProvider authenticationInterceptorProvider) {
        this.authenticationInterceptorProvider = authenticationInterceptorProvider;
    }

//***************************** OVERRIDDEN METHODS ***********************************************************************

//******************************* PRIVATE METHODS ************************************************************************

//*************************** TEMPLATE & HOOK METHODS ********************************************************************

//********************************* INTERFACES ***************************************************************************

//*********************************** CLASSES ****************************************************************************

} // class end
