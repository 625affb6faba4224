/*
 * Client side of the ITMS management lifecycle shared by the specialised services: acquiring a
 * management ID, polling its state, ending it for a result and aborting it. Each call builds a URL
 * from the inherited baseUrl and a /v1/ segment, runs one RestTemplate request and turns REST
 * failures into ManagementApiServiceException with the same two-branch catch. The UUID returned by
 * acquireManagementId is the path segment the other three calls need, so it has to be obtained
 * first.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.common.webcomm.api.ApiExceptionHandler;
import com.zalvavel.services.common.webcomm.api.ApiServiceException;
import com.zalvavel.instrumentedtest.common.webcomm.client.rest.BaseRestClient;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

/**
 * Base client service for accessing the common management API (shared by all the specialized test management API services).
 * <p>
 * This is the client service side to the ITMS test Management api.
 */
class ManagementApiService extends BaseRestClient implements IManagementApiService {
//******************************* ATTRIBUTES *****************************************************************************

    private static final Logger logger = LoggerFactory.getLogger(ManagementApiService.class);

//*************************** CONSTRUCTORS & INITIALIZERS ****************************************************************

    /**
     * @param baseUrl      the base url at which ITMS listens
     * @param restTemplate rest template used to perform the REST calls
     */
    public ManagementApiService(String baseUrl, RestTemplate restTemplate) {
        // BaseRestClient provides the baseUrl and restTemplate fields used below; subclasses pass
        // an already extended URL here, so these paths land under their mapping.
        super(baseUrl, restTemplate);
    }

//******************************* LIFECYCLE METHODS **********************************************************************

    @Override
    public UUID acquireManagementId() throws ApiServiceException {
        // The trace guards skip string building when trace logging is off.
        if (logger.isTraceEnabled()) {
            logger.trace("Running acquire management id");
        }
        Integer version = 1;
        try {
            // Unlike the three calls below, this path has no management ID; with
            // AdbManagementApiService the URL ends in test/adb/v1/acquireManagementId.
            String url = baseUrl + "/v" + version + "/acquireManagementId";
            // GET whose response body is converted into a UUID by the template's message
            // converters.
            UUID managementId = restTemplate.getForObject(url, UUID.class);
            if (logger.isTraceEnabled()) {
                logger.trace("Completed acquire management id " + managementId);
            }
            return managementId;
        } catch (RestClientResponseException e) {
            // The response exception is caught before its supertype RestClientException because it
            // carries the HTTP status and body for ApiExceptionHandler; the reverse order would
            // not compile.
            throw ApiExceptionHandler.handleException(e, ManagementApiServiceException.class, "Error acquiring the management id");
        } catch (RestClientException e) {
            // Failures with no HTTP response, such as I/O or conversion errors, are wrapped with a
            // fixed message.
            throw new ManagementApiServiceException("Error acquiring the management id", e, e);
        }
    }

    @Override
    public TestSuiteExecutionState managementStatus(UUID managementId) throws ApiServiceException {
        if (logger.isTraceEnabled()) {
            logger.trace("Running management status for management " + managementId);
        }
        Integer version = 1;
        try {
            // Example: a managementId m gives baseUrl/m/v1/managementStatus, the ID's toString
            // forming the path segment.
            String url = baseUrl + "/" + managementId + "/v" + version + "/managementStatus";
            // GET mapping the response body onto a TestSuiteExecutionState; every poll is one
            // fresh request.
            TestSuiteExecutionState testSuiteExecutionState = restTemplate.getForObject(url, TestSuiteExecutionState.class);
            if (logger.isTraceEnabled()) {
                logger.trace("Completed management status for management " + managementId);
            }
            return testSuiteExecutionState;
        } catch (RestClientResponseException e) {
            throw ApiExceptionHandler.handleException(e, ManagementApiServiceException.class, "Error managing the status for management " + managementId);
        } catch (RestClientException e) {
            throw new ManagementApiServiceException("Error managing the status for management " + managementId, e, e);
        }
    }

    @Override
    public ManagementResult endManagement(UUID managementId) throws ApiServiceException {
        if (logger.isTraceEnabled()) {
            logger.trace("Running end management for management " + managementId);
        }
        Integer version = 1;
        try {
            String url = baseUrl + "/" + managementId + "/v" + version + "/endManagement";
            // Ending is a GET too, and its body is read as the ManagementResult returned to the
            // caller.
            ManagementResult managementResult = restTemplate.getForObject(url, ManagementResult.class);
            if (logger.isTraceEnabled()) {
                logger.trace("Completed end management for management " + managementId);
            }
            return managementResult;
        } catch (RestClientResponseException e) {
            throw ApiExceptionHandler.handleException(e, ManagementApiServiceException.class, "Error ending the management for management " + managementId);
        } catch (RestClientException e) {
            throw new ManagementApiServiceException("Error ending the management for management " + managementId, e, e);
        }
    }

    @Override
    public void abortManagement(UUID managementId) throws ApiServiceException {
        if (logger.isTraceEnabled()) {
            logger.trace("Running abort management for management " + managementId);
        }
        Integer version = 1;
        try {
            String url = baseUrl + "/" + managementId + "/v" + version + "/abortManagement";
            // Aborting uses DELETE, which returns no body, so this method signals failure only
            // through exceptions.
            restTemplate.delete(url);
            if (logger.isTraceEnabled()) {
                logger.trace("Completed abort management for management " + managementId);
            }
        } catch (RestClientResponseException e) {
            // Same error mapping as the other calls, with the management ID in the message.
            throw ApiExceptionHandler.handleException(e, ManagementApiServiceException.class, "Error aborting the management for management " + managementId);
        } catch (RestClientException e) {
            throw new ManagementApiServiceException("Error aborting the management for management " + managementId, e, e);
        }
    }

//******************************** PUBLIC / PROTECTED METHODS ************************************************************


//***************************** OVERRIDDEN METHODS ***********************************************************************

//******************************* PRIVATE METHODS ************************************************************************

//*************************** TEMPLATE & HOOK METHODS ********************************************************************

//********************************* INTERFACES ***************************************************************************

//*********************************** CLASSES ****************************************************************************

} // class end
