/*
 * Carries out the Android run over one management service client per run. getManagementId builds a
 * KeyCloak token from the cloud URL and security token, asks the injected factory for a client,
 * keeps it in a field and acquires the id. startManagement, getTestSuiteExecutionState,
 * abortManagement and endManagement all use that stored client with that id. Because the client
 * field is the state these calls share, getManagementId must run before any of the other steps;
 * before it, the field is null.
 */
package com.zalvavel.instrumentedtest.gradleplugin.service;

import com.zalvavel.instrumentedtest.common.model.request.ApkFilesNameDetails;
import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;
import com.zalvavel.instrumentedtest.common.model.request.LocationMockDetails;
import com.zalvavel.instrumentedtest.common.model.request.NetworkEmulationDetails;
import com.zalvavel.instrumentedtest.common.model.request.TestExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.VitalsMonitoringDetails;
import com.zalvavel.instrumentedtest.common.model.request.test.adb.TestExecutionParameters;
import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.settings.ManagementSettings;
import com.zalvavel.instrumentedtest.common.model.settings.UserSettings;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.managementservice.api.management.IAdbManagementApiService;
import com.zalvavel.instrumentedtest.managementservice.api.management.IAdbManagementApiServiceFactory;
import com.zalvavel.instrumentedtest.managementservice.model.api.SessionDetails;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.StartManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.keycloak.KeyCloakAuthenticationToken;
import com.zalvavel.services.common.webcomm.api.ApiServiceException;

import java.io.File;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The Android run: each step of AbstractPluginService is a call on the management service (ITMS)
 * client, made by the factory for the configuration's cloud URL and security token.
 */
public class AdbPluginService extends AbstractPluginService {

    @Autowired
    private IAdbManagementApiServiceFactory adbManagementApiServiceFactory;

    /**
     * The client of the current run, made in getManagementId, the run's first call.
     */
    private volatile IAdbManagementApiService adbManagementApiService;

    @Override
    protected UUID getManagementId(IGradlePluginConfigurationWrapper configuration) throws ApiServiceException {
        // The token is built anew on each call from the configuration's current URL and token.
        KeyCloakAuthenticationToken authenticationToken =
                new KeyCloakAuthenticationToken(configuration.getCloudURL(), configuration.getSecurityToken());
        // Replaces any client of an earlier run, so each run's later steps go to the cloud named
        // by that run's configuration.
        adbManagementApiService = adbManagementApiServiceFactory.createAdbManagementApiService(authenticationToken);
        // The id returned here is the one every later step gets as managementId.
        return adbManagementApiService.acquireManagementId();
    }

    @Override
    protected void startManagement(File zipFile, DevicesDetails devicesDetails, TestExecutionDetails testExecutionDetails,
                                   UUID managementId, ManagementSettings managementSettings, UserSettings userSettings,
                                   IGradlePluginConfigurationWrapper configuration, NetworkEmulationDetails networkEmulationDetails,
                                   VitalsMonitoringDetails vitalsMonitoringDetails, LocationMockDetails locationMockDetails) throws ApiServiceException {
        // Only the names are sent here; the files travel in the zip.
        ApkFilesNameDetails apkFilesNameDetails = new ApkFilesNameDetails(
                getFileNameOrPath(configuration.getAppPath()), getFileNameOrPath(configuration.getTestAppPath()));
        // Packs the whole run into one request: the id inside SessionDetails, the settings, the
        // zip, the file names, the devices and test execution details, the configuration's
        // installation and pre- and post-execution details, a TestExecutionParameters from its
        // no-argument constructor, and the network, vitals and location details.
        StartManagementRequest startManagementRequest = new StartManagementRequest(new SessionDetails(managementId),
                managementSettings, userSettings, zipFile, apkFilesNameDetails, devicesDetails, testExecutionDetails,
                configuration.getInstallationDetails(), configuration.getPreExecution(), configuration.getPostExecution(),
                new TestExecutionParameters(), networkEmulationDetails, vitalsMonitoringDetails, locationMockDetails);
        // The id goes both as the call's argument and inside the request's SessionDetails.
        adbManagementApiService.startManagement(managementId, startManagementRequest);
    }

    @Override
    TestSuiteExecutionState getTestSuiteExecutionState(UUID managementId) throws ApiServiceException {
        // Each call asks the service again; nothing is cached here.
        return adbManagementApiService.managementStatus(managementId);
    }

    @Override
    protected void abortManagement(UUID managementId) throws ApiServiceException {
        // Uses the client stored by getManagementId, so it needs the same id that call returned.
        adbManagementApiService.abortManagement(managementId);
    }

    @Override
    protected ManagementResult endManagement(UUID managementId) throws ApiServiceException {
        // The ManagementResult comes straight from the service, unchanged.
        return adbManagementApiService.endManagement(managementId);
    }

    /**
     * Replaces the factory; it takes effect at the next getManagementId, since that call makes the
     * client.
     */
    public void setAdbManagementApiServiceFactory(IAdbManagementApiServiceFactory adbManagementApiServiceFactory) {
        this.adbManagementApiServiceFactory = adbManagementApiServiceFactory;
    }
}
