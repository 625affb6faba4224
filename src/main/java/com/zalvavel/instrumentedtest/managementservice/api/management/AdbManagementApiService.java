/*
 * Sends the start of an adb test management to ITMS as a multipart PUT, on top of the lifecycle
 * calls inherited from ManagementApiService. The endpoint root is the given base URL plus
 * MAPPING_URL, which is appended both in the constructor and in setBaseUrl, so both expect the
 * bare ITMS root. The seven-argument startManagement fills in defaults and calls the ten-argument
 * one, which builds a StartManagementRequest for the request overload. That overload builds one
 * form part per non-null field plus the zip file part and maps REST failures to
 * ManagementApiServiceException.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.instrumentedtest.common.model.request.ApkFilesNameDetails;
import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;
import com.zalvavel.instrumentedtest.common.model.request.InstallationDetails;
import com.zalvavel.instrumentedtest.common.model.request.PostExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.PreExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.TestExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.settings.ManagementSettings;
import com.zalvavel.instrumentedtest.common.model.settings.UserSettings;
import com.zalvavel.instrumentedtest.common.webcomm.api.ApiExceptionHandler;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.StartManagementRequest;
import com.zalvavel.services.common.webcomm.api.ApiServiceException;

import java.io.File;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

/**
 * Client service for accessing the adb management API
 */
public class AdbManagementApiService extends ManagementApiService implements IAdbManagementApiService {
//******************************* ATTRIBUTES *****************************************************************************

    private static final Logger logger = LoggerFactory.getLogger(AdbManagementApiService.class);

    /**
     * Fixed path of the adb management API under the ITMS root; every URL built by this class and
     * by its superclass starts with the root plus this path.
     */
    private static final String MAPPING_URL = "/itms/api/management/test/adb";

//*************************** CONSTRUCTORS & INITIALIZERS ****************************************************************

    /**
     * @param baseUrl     the base url at which ITMS listens
     * @param restTemplate rest template used to perform the REST calls
     */
    public AdbManagementApiService(String baseUrl, RestTemplate restTemplate) {
        // The superclass only sees the already extended URL, so its acquire, status, end and abort
        // calls also go to the adb path.
        super(baseUrl + MAPPING_URL, restTemplate);
    }

//******************************* LIFECYCLE METHODS **********************************************************************

//******************************** PUBLIC / PROTECTED METHODS ************************************************************

    @Override
    public void setBaseUrl(String baseUrl) {
        // Re-applies MAPPING_URL so a changed root gets the same suffix the constructor gave;
        // passing an already suffixed URL here would add it a second time.
        super.setBaseUrl(baseUrl + MAPPING_URL);
    }

    @Override
    public void startManagement(UUID managementId, ManagementSettings managementSettings, UserSettings userSettings, File apkZipFile, ApkFilesNameDetails apkFilesNameDetails, DevicesDetails devicesDetails, TestExecutionDetails testExecutionDetails) throws ApiServiceException {
        // Installation, pre and post execution are filled with fresh default-constructed objects,
        // so these three parts are still sent, only with default content.
        startManagement(managementId, managementSettings, userSettings, apkZipFile, apkFilesNameDetails, devicesDetails, testExecutionDetails, new InstallationDetails(), new PreExecutionDetails(), new PostExecutionDetails());

    }

    @Override
    public void startManagement(UUID managementId, ManagementSettings managementSettings, UserSettings userSettings, File apkZipFile, ApkFilesNameDetails apkFilesNameDetails, DevicesDetails devicesDetails, TestExecutionDetails testExecutionDetails, InstallationDetails installationDetails, PreExecutionDetails preExecutionDetails, PostExecutionDetails postExecutionDetails) throws ApiServiceException {
        // The fields left null are sent as no part, so this request carries the same nine parts as before.
        startManagement(managementId, new StartManagementRequest(null, managementSettings, userSettings, apkZipFile, apkFilesNameDetails, devicesDetails, testExecutionDetails, installationDetails, preExecutionDetails, postExecutionDetails, null, null, null, null));
    }

    /**
     * Precondition: the request and its apk zip file must be non-null, as both are dereferenced
     * before the try block, so a null there surfaces as a NullPointerException rather than a
     * ManagementApiServiceException.
     */
    @Override
    public void startManagement(UUID managementId, StartManagementRequest startManagementRequest) throws ApiServiceException {
        File apkZipFile = startManagementRequest.getApkZipFile();
        ApkFilesNameDetails apkFilesNameDetails = startManagementRequest.getApkFilesNameDetails();
        DevicesDetails devicesDetails = startManagementRequest.getDevicesDetails();
        TestExecutionDetails testExecutionDetails = startManagementRequest.getTestExecutionDetails();
        ManagementSettings managementSettings = startManagementRequest.getManagementSettings();
        UserSettings userSettings = startManagementRequest.getUserSettings();
        InstallationDetails installationDetails = startManagementRequest.getInstallationDetails();
        PreExecutionDetails preExecutionDetails = startManagementRequest.getPreExecutionDetails();
        PostExecutionDetails postExecutionDetails = startManagementRequest.getPostExecutionDetails();
        // The file name is taken once here and reused in both trace lines and in both error
        // messages.
        String apkZipFileName = apkZipFile.getName();
        // The guard avoids building the long message, with each details object's toString, when
        // trace logging is off.
        if (logger.isTraceEnabled()) {
            logger.trace("Running start management of apk zip file " + apkZipFileName + " with apk files " + apkFilesNameDetails + " on devices " + devicesDetails + " with test execution " + testExecutionDetails + " for management " + managementId);
        }
        // API version segment; with 1 the URL below ends in /v1/startManagement.
        Integer version = 1;
        try {
            // The zip is sent as a file resource part rather than as a details object.
            Resource resource = new FileSystemResource(apkZipFile);
            // Multipart request: the json parts and the apk zip file part
            MultiValueMap<String, Object> multiValueMapRequest = new LinkedMultiValueMap<>();
            // Session details and the last four parts exist only on StartManagementRequest; the
            // shorter overloads pass null for all five, so those parts are removed below.
            multiValueMapRequest.add("sessionDetails", startManagementRequest.getSessionDetails());
            multiValueMapRequest.add("managementSettings", managementSettings);
            multiValueMapRequest.add("userSettings", userSettings);
            // LinkedMultiValueMap keeps insertion order, so the file part goes out fourth, between
            // the settings and the apk details.
            multiValueMapRequest.add("apkZipFile", resource);
            multiValueMapRequest.add("apkFilesNameDetails", apkFilesNameDetails);
            multiValueMapRequest.add("devicesDetails", devicesDetails);
            multiValueMapRequest.add("testExecutionDetails", testExecutionDetails);
            multiValueMapRequest.add("installationDetails", installationDetails);
            multiValueMapRequest.add("preExecutionDetails", preExecutionDetails);
            multiValueMapRequest.add("postExecutionDetails", postExecutionDetails);
            multiValueMapRequest.add("testExecutionParameters", startManagementRequest.getTestExecutionParameters());
            multiValueMapRequest.add("networkEmulationDetails", startManagementRequest.getNetworkEmulationDetails());
            multiValueMapRequest.add("vitalsMonitoringDetails", startManagementRequest.getVitalsMonitoringDetails());
            // Each key was added once, so every value list has exactly one element; the removeIf
            // that follows checks index 0 and, working on the values view, drops the whole key.
            // Example: with the basic nine fields plus network emulation set, ten parts remain.
            multiValueMapRequest.add("locationMockDetails", startManagementRequest.getLocationMockDetails());
            // A field left null goes as no part (the form converter fails on a part without a body).
            multiValueMapRequest.values().removeIf(values -> values.get(0) == null);

            HttpHeaders headers = new HttpHeaders();
            // The multipart content type makes the template write the map through its form
            // converter, each value becoming a part with its own content type.
            headers.setContentType(MediaType.MULTIPART_FORM_DATA);

            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(multiValueMapRequest, headers);

            // Example: with root R and a given managementId, the URL is
            // R/itms/api/management/test/adb/<managementId>/v1/startManagement, the ID's toString
            // forming the path segment.
            String url = baseUrl + "/" + managementId + "/v" + version + "/startManagement";

            // PUT returns no body, so success is simply the absence of an exception; the second
            // trace line is reached only then.
            restTemplate.put(url, requestEntity);
            if (logger.isTraceEnabled()) {
                logger.trace("Completed start management of apk zip file " + apkZipFileName + " with apk files " + apkFilesNameDetails + " on devices " + devicesDetails + " with test execution " + testExecutionDetails + " for management " + managementId);
            }
        } catch (RestClientResponseException e) {
            // Caught first because it is the subtype carrying an HTTP status and response body;
            // ApiExceptionHandler builds the exception to throw from it, with
            // ManagementApiServiceException given as the type.
            throw ApiExceptionHandler.handleException(e, ManagementApiServiceException.class, "Error starting the management of apk zip file " + apkZipFileName + " with apk files " + apkFilesNameDetails + " on devices " + devicesDetails + " with test execution " + testExecutionDetails + " for management " + managementId);
        } catch (RestClientException e) {
            // Any other client failure, such as a connection or conversion error with no HTTP
            // response, is wrapped with the same message and the original exception.
            throw new ManagementApiServiceException("Error starting the management of apk zip file " + apkZipFileName + " with apk files " + apkFilesNameDetails + " on devices " + devicesDetails + " with test execution " + testExecutionDetails + " for management " + managementId, e, e);
        }
    }

//***************************** OVERRIDDEN METHODS ***********************************************************************

//******************************* PRIVATE METHODS ************************************************************************

//*************************** TEMPLATE & HOOK METHODS ********************************************************************

//********************************* INTERFACES ***************************************************************************

//*********************************** CLASSES ****************************************************************************

} // class end
