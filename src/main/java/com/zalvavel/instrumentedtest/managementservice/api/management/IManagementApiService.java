package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.services.common.webcomm.api.ApiServiceException;

import java.util.UUID;

/**
 * Represents the common management API as transparent interface.
 * <p>
 * This is the client service side to the ITMS management api.
 */
public interface IManagementApiService {
//******************************* LIFECYCLE METHODS **********************************************************************

//******************************** PUBLIC METHODS ************************************************************************

    /**
     * Acquires an ID for the current management.
     * <p>
     * Once acquired the ID can be used to start a new management or check on the status of an ongoing management
     * @return the acquired management ID
     * @throws ApiServiceException on errors
     */
    UUID acquireManagementId() throws ApiServiceException;

    /**
     * Gets the management status of the given management ID
     * @param managementId the ID of the management as received by acquireManagementId
     * @return the management status
     * @throws ApiServiceException on errors
     */
    TestSuiteExecutionState managementStatus(UUID managementId) throws ApiServiceException;

    /**
     * Ends the given test suite execution management (ending all the test suites managements under it)
     * @param managementId the ID of the management ID to be ended
     * @return the management results
     * @throws ApiServiceException on errors
     */
    ManagementResult endManagement(UUID managementId) throws ApiServiceException;

    /**
     * Aborts the given test suite execution management (aborting all the test suites managements under it)
     * @param managementId the ID of the management ID to be aborted
     * @throws ApiServiceException on errors
     */
    void abortManagement(UUID managementId) throws ApiServiceException;

} // interface end
