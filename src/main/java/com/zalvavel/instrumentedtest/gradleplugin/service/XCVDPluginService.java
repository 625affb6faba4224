package com.zalvavel.instrumentedtest.gradleplugin.service;

import com.norriria.nase.model.session.FrameworkSessionData.InstrumentedVdSessionData;
import com.norriria.nase.model.session.SessionData;
import com.norriria.repositoryManagement.model.ArtifactUploadRequest;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.model.XCVDGradlePluginConfigurationWrapper;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * The iOS XCTest run on virtual devices. The Xcode test products (the app and its test runner) are
 * both the session's app and its test app: a local products folder (or file) is zipped and uploaded
 * to a new repository:// path, a repository:// products path is used as it is and nothing is
 * uploaded.
 */
public class XCVDPluginService extends AbstractVDPluginService {

    static final String ARTIFACT_TYPE = "XCTEST_PRODUCTS";

    @Override
    protected CreateSessionRequest getCreateSessionRequestInstance(IGradlePluginConfigurationWrapper pluginConfiguration) throws Exception {
        CreateSessionRequest createSessionRequest = new CreateSessionRequest();
        String productsPath = ((XCVDGradlePluginConfigurationWrapper) pluginConfiguration).getXctestProductsPath();

        if (!productsPath.startsWith(REPOSITORY_PREFIX)) {
            // zipFiles takes files only: the products folder's own files, or the products file itself.
            File products = new File(productsPath);
            File[] files = products.isDirectory() ? products.listFiles(File::isFile) : new File[]{products};
            List<String> filePaths = Arrays.stream(files).map(File::getPath).sorted().collect(Collectors.toList());
            File zip = zipFiles(filePaths);
            zip.deleteOnExit();

            ArtifactUploadRequest artifactUploadRequest = new ArtifactUploadRequest();
            artifactUploadRequest.setArtifactLocator(REPOSITORY_PREFIX + "xctest/" + UUID.randomUUID());
            artifactUploadRequest.setArtifactType(ARTIFACT_TYPE);
            artifactUploadRequest.setFileName(products.getName() + ".zip");
            createSessionRequest.setZipToUpload(zip);
            createSessionRequest.setArtifactUploadRequest(artifactUploadRequest);
            productsPath = artifactUploadRequest.getArtifactLocator();
        }

        InstrumentedVdSessionData instrumentedVdSessionData = new InstrumentedVdSessionData();
        instrumentedVdSessionData.setApp(productsPath);
        instrumentedVdSessionData.setTestApp(productsPath);
        instrumentedVdSessionData.setTestParameters(getTestParameters(pluginConfiguration));

        SessionData sessionData = new SessionData();
        sessionData.setFrameworkSessionData(instrumentedVdSessionData);
        // The configuration names no host, so the devices may run on any.
        sessionData.setCapabilities(getCapabilitiesList(pluginConfiguration.getDevices(), null));
        sessionData.setReportingParameters(getReportingParameters(pluginConfiguration));
        createSessionRequest.setSessionData(sessionData);
        return createSessionRequest;
    }

    /**
     * The test selection, launch arguments and environment, under the configuration's names; unset
     * ones are left out.
     */
    private Map<String, Object> getTestParameters(IGradlePluginConfigurationWrapper pluginConfiguration) {
        Map<String, Object> testParameters = new HashMap<>();
        putIfNotNull(testParameters, "testClassNames", pluginConfiguration.getTestClassNames());
        putIfNotNull(testParameters, "testMethodNames", pluginConfiguration.getTestMethodNames());
        putIfNotNull(testParameters, "instrumentationArgs", pluginConfiguration.getInstrumentationArgs());
        putIfNotNull(testParameters, "instrumentationEnvVars", pluginConfiguration.getInstrumentationEnvVars());
        return testParameters;
    }

    private static void putIfNotNull(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
