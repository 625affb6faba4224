/*
 * Runs an instrumented test session from Gradle: a subclass builds a CreateSessionRequest, and
 * execute optionally uploads a zip, installs a user context, creates the session through
 * NaseClient, then polls its status once per second while printing test output. When polling
 * stops, execute fetches the per-execution report, prints totals and per-device results, prints a
 * report URL, and can fail the build. The upload client and the REST client both get the same
 * proxy settings from JVM system properties. The only instance state is the injected progress
 * logger factory.
 */
package com.zalvavel.instrumentedtest.gradleplugin.service;

import com.google.gson.Gson;
import com.norriria.nase.NaseClient;
import com.norriria.nase.model.session.FrameworkSessionData.ExecutionTestsStatus;
import com.norriria.nase.model.session.SessionData;
import com.norriria.repositoryManagement.model.ArtifactUploadRequest;
import com.norriria.usercontext.UserContextHolder;
import com.norriria.usercontext.UserContextImpl;
import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.utils.CustomProgressLoggerFactory;
import com.zalvavel.instrumentedtest.gradleplugin.utils.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.gradle.api.Project;
import org.gradle.internal.logging.progress.ProgressLogger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

import shadow.com.google.common.base.Strings;
import shadow.org.apache.http.HttpHost;
import shadow.org.apache.http.auth.AuthScope;
import shadow.org.apache.http.auth.UsernamePasswordCredentials;
import shadow.org.apache.http.client.CredentialsProvider;
import shadow.org.apache.http.client.HttpClient;
import shadow.org.apache.http.impl.client.BasicCredentialsProvider;
import shadow.org.apache.http.impl.client.HttpClientBuilder;
import shadow.org.apache.http.impl.client.HttpClients;

public abstract class AbstractVDPluginService implements IPluginService {

    /**
     * Spring-injected; used only when an upload runs, to get a Gradle progress logger for the
     * project.
     */
    @Autowired
    private CustomProgressLoggerFactory progressLoggerFactory;
    /**
     * Marks an app path that already lives in the repository; see isAppsInRepository.
     */
    static final String REPOSITORY_PREFIX = "repository://";

    @Override
    public void execute(Project project, IGradlePluginConfigurationWrapper pluginConfiguration) throws Exception {
        CreateSessionRequest createSessionRequest = getCreateSessionRequestInstance(pluginConfiguration);

        // The upload runs only when the subclass set both the artifact request and the zip file;
        // otherwise the session is created from sessionData alone.
        if (createSessionRequest.getArtifactUploadRequest() != null && createSessionRequest.getZipToUpload() != null) {
            McmFileUploader mcmFileUploader = new McmFileUploader(
                    createSessionRequest.zipToUpload,
                    createSessionRequest.getArtifactUploadRequest(),
                    pluginConfiguration.getCloudURL(),
                    pluginConfiguration.getSecurityToken(),
                    constructProgressListener(createSessionRequest.getZipToUpload().length(), project)
            );
            // The uploader uses the same proxy-aware HTTP client as the REST calls below.
            mcmFileUploader.setHttpClient(getHttpClient());
            mcmFileUploader.upload();
        }

        // The cloud URL with dots turned into dashes, e.g. "demo.zalvavel.com" becomes
        // "demo-zalvavel-com". It is set in the holder before any client call below.
        UserContextImpl user = new UserContextImpl(pluginConfiguration.getCloudURL().replace(".", "-"), null, null);
        user.setOfflineToken(pluginConfiguration.getSecurityToken());
        UserContextHolder.setUserContext(user);

        NaseClient naseClient = new NaseClient();
        naseClient.init(getRestTemplate());
        // The body of the create response is taken as the session id and is used for every later
        // status, report and URL call.
        String sessionId = naseClient.sessionCreate(createSessionRequest.getSessionData()).getBody();
        Logger.log("Your session id: " + sessionId);

        Map<String, Object> sessionStatusMap;
        // This loop has no timeout. It ends only on an HTTP error response, a null body, or when
        // every reported test counts as finished.
        while (true) {
            try {
                sessionStatusMap = naseClient.sessionStatus(sessionId).getBody();
            } catch (RestClientResponseException e) {
                break;
            }

            if (sessionStatusMap == null) {
                break;
            }

            Map<String, TestStatusResponse> testStatusResponseMap = getTestStatusResponseMap(sessionStatusMap);
            // The finished check runs before printing. A test counts as finished only once its
            // output is empty, so no pending output is skipped.
            if (allTestsFinished(testStatusResponseMap)) {
                break;
            }

            // Only RUNNING or FINISHED tests with non-empty output are printed; output attached to
            // any other status is not shown.
            testStatusResponseMap.forEach((k, v) -> {
                if (!Strings.isNullOrEmpty(v.getOutput()) &&
                        (v.getTestStatus() == TestStatusResponse.TestStatus.RUNNING
                                || v.getTestStatus() == TestStatusResponse.TestStatus.FINISHED)) {
                    Logger.log(constructTestOutput(k, v));
                }
            });

            // One-second pause between status polls.
            Thread.sleep(1000);
        }
        Logger.log("Test execution finished");

        // If the report request fails, this stays null. The summary is then skipped and
        // someTestFailed stays false, so the build is not failed.
        Map<String, Object> executionTestReportMap = null;
        try {
            executionTestReportMap = naseClient.executionsStatus(sessionId).getBody();
        } catch (RestClientResponseException ignored) {
        }

        boolean someTestFailed = false;
        if (executionTestReportMap != null) {
            Map<String, ExecutionTestsStatus> executionTestsStatusMap = getExecutionTestsStatusMap(executionTestReportMap);
            Logger.log(constructTestResultsSummary(executionTestsStatusMap));
            someTestFailed = isSomeTestFailed(executionTestsStatusMap);
        }

        Logger.log("Report url: " + constructReportUrl(pluginConfiguration.getCloudURL(), sessionId));
        // The build fails only when the flag is set and at least one execution has an error
        // message or a non-zero fail count.
        if (pluginConfiguration.isFailBuildOnFailure() && someTestFailed) {
            throw new PluginServiceException("Some tests failed");
        }
    }

    protected abstract CreateSessionRequest getCreateSessionRequestInstance(
            IGradlePluginConfigurationWrapper pluginConfiguration) throws Exception;

    /**
     * Builds a nested map of the form {"job": {name, number, branch}, "project": {name, version},
     * "tags": tags}. Null values from the configuration are kept as null entries.
     */
    protected Map<String, Object> getReportingParameters(IGradlePluginConfigurationWrapper pluginConfiguration) {
        Map<String, Object> reportingParameters = new HashMap<>();
        Map<String, Object> jobMap = new HashMap<>();
        jobMap.put("name", pluginConfiguration.getJobName());
        jobMap.put("number", pluginConfiguration.getJobNumber());
        jobMap.put("branch", pluginConfiguration.getBranch());
        reportingParameters.put("job", jobMap);
        Map<String, Object> projectMap = new HashMap<>();
        projectMap.put("name", pluginConfiguration.getProjectName());
        projectMap.put("version", pluginConfiguration.getProjectVersion());
        reportingParameters.put("project", projectMap);
        reportingParameters.put("tags", pluginConfiguration.getTags());

        return reportingParameters;
    }

    /**
     * Turns the bytes written into a whole percentage of the zip size. For example, 5,000,000 of
     * 20,000,000 bytes gives 0.25, which becomes 25. Any error thrown while updating progress is
     * swallowed so the upload itself carries on.
     */
    private McmFileUploader.ProgressListener constructProgressListener(long fileSize, Project project) {
        ProgressLogger progressLogger = progressLoggerFactory.acquireProgressLogger(project);
        final FileUploadProgressListener fileUploadProgressListener =
                new FileUploadProgressListener(progressLogger, null);
        return (bytesWritten) -> {
            final float uploaderPercents = (float) bytesWritten / fileSize;
            try {
                fileUploadProgressListener.updateProgress((int) (uploaderPercents * 100));
            } catch (Throwable ignored) {
            }
        };
    }

    /**
     * Each value arrives as generic JSON-derived data. It is written back to JSON and parsed into
     * a TestStatusResponse, keyed by execution id.
     */
    private Map<String, TestStatusResponse> getTestStatusResponseMap(Map<String, Object> responseMap) {
        Map<String, TestStatusResponse> testStatusResponseMap = new HashMap<>();
        responseMap.forEach((k, v) -> {
            Gson gson = new Gson();
            TestStatusResponse testStatusResponse = gson.fromJson(gson.toJson(v), TestStatusResponse.class);
            testStatusResponseMap.put(k, testStatusResponse);
        });
        return testStatusResponseMap;
    }

    /**
     * Produces "[<last 12 chars of id>] [<device name> - <os version>] <trimmed output>". The
     * device part is left out when no device details are present, and the caller ensures the
     * output is non-empty before calling.
     */
    private String constructTestOutput(String executionId, TestStatusResponse testStatusResponse) {
        String format = "[%s] ";
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(format, getExecutionIdSuffix(executionId)));
        if (testStatusResponse.getDeviceDetails() != null) {
            sb.append(String.format(format, testStatusResponse.getDeviceDetails().getDeviceName()
                    + " - " + testStatusResponse.getDeviceDetails().getOsVersion()));
        }

        sb.append(testStatusResponse.getOutput().trim());
        return sb.toString();
    }

    /**
     * An empty map counts as not finished, so polling continues until the server reports at least
     * one test.
     */
    private boolean allTestsFinished(Map<String, TestStatusResponse> testStatusResponseMap) {
        if (testStatusResponseMap.isEmpty()) {
            return false;
        }
        return testStatusResponseMap.values().stream().noneMatch(this::isUnfinishedTest);
    }

    /**
     * Relies on the declaration order of TestStatus: any constant declared before FINISHED counts
     * as unfinished, so reordering the enum changes the result. Because && binds tighter than ||,
     * the FINISHED-with-output test is a single third alternative.
     */
    private boolean isUnfinishedTest(TestStatusResponse statusResponse) {
        // The status has not been reported yet OR the test status is running/pending OR the status is finished but the test output wasn't retrieved yet
        return Objects.isNull(statusResponse.getTestStatus()) ||
                statusResponse.getTestStatus().compareTo(TestStatusResponse.TestStatus.FINISHED) < 0 ||
                statusResponse.getTestStatus().equals(TestStatusResponse.TestStatus.FINISHED) &&
                        !Strings.isNullOrEmpty(statusResponse.getOutput());
    }

    /**
     * Executions that carry an error message are listed separately and left out of all counts.
     * Total is pass + fail, with skipped tests excluded; for example, pass 8, fail 2 and skip 3
     * print Total 10. The ANSI escapes color the Passed line green, Failed red and Skipped yellow,
     * and reset after each.
     */
    private String constructTestResultsSummary(Map<String, ExecutionTestsStatus> executionTestsStatusMap) {
        String dashedLine = "\n\n-----------------------------------------------------\n\n";
        String resultSummary = "\n\nResults:\n" +
                "Total: %s\u001B[32m\n" +
                "Passed: %s\u001B[0m\u001B[31m\n" +
                "Failed: %s\u001B[0m\u001B[33m\n" +
                "Skipped: %s\u001B[0m";
        String deviceResultSummaryFormat = "Device: %s - %s\n\n" +
                "ExecutionId: %s" + resultSummary;

        Map<String, String> failedExecutionMap = new HashMap<>();
        StringBuilder detailedSummary = new StringBuilder();
        // AtomicLong lets the forEach lambda add to the running totals, since the lambda cannot
        // reassign local variables.
        AtomicLong totalPass = new AtomicLong(0L);
        AtomicLong totalFail = new AtomicLong(0L);
        AtomicLong totalSkip = new AtomicLong(0L);

        // HashMap iteration order is unspecified, so per-device sections and error lines come out
        // in no fixed order.
        executionTestsStatusMap.forEach((k, v) -> {
            if (v.getErrorMessage() != null) {
                failedExecutionMap.put(k, v.getErrorMessage());
                return;
            }

            // A missing count is treated as 0.
            long pass = v.getPass() != null ? v.getPass() : 0;
            long fail = v.getFail() != null ? v.getFail() : 0;
            long skip = v.getSkip() != null ? v.getSkip() : 0;
            long total = pass + fail;
            detailedSummary.append(String.format(
                    deviceResultSummaryFormat, v.getDeviceName(), v.getPlatformVersion(),
                    getExecutionIdSuffix(k), total, pass, fail, skip))
                    .append(dashedLine);

            totalPass.addAndGet(pass);
            totalFail.addAndGet(fail);
            totalSkip.addAndGet(skip);
        });

        long total = totalPass.get() + totalFail.get();
        StringBuilder totalSummary = new StringBuilder()
                .append(dashedLine)
                .append("Total Summary")
                .append(String.format(resultSummary, total, totalPass.get(), totalFail.get(), totalSkip.get()))
                .append("\u001B[38;5;115m") // Bluish
                .append("\n\nRun successfully on ").append(executionTestsStatusMap.size() - failedExecutionMap.size()).append(" devices")
                .append("\u001B[0m");

        if (!failedExecutionMap.isEmpty()) {
            totalSummary.append("\u001B[38;5;175m") // Purplish
                    .append("\nFailed to run on ").append(failedExecutionMap.size()).append(" devices")
                    .append("\u001B[0m");
            totalSummary.append("\nThe following executions exit with error: ");
            failedExecutionMap.forEach((k, v) -> totalSummary.append("\nExecutionId: ")
                    .append(getExecutionIdSuffix(k)).append(". Message: ").append(v));
        }
        totalSummary.append(dashedLine);

        // The totals block comes first, then the per-device sections, each followed by a dashed
        // line.
        return totalSummary.toString() + detailedSummary;
    }

    /**
     * Uses the same JSON round-trip as getTestStatusResponseMap, this time into
     * ExecutionTestsStatus.
     */
    private Map<String, ExecutionTestsStatus> getExecutionTestsStatusMap(Map<String, Object> responseMap) {
        Map<String, ExecutionTestsStatus> executionTestsStatusMap = new HashMap<>();
        responseMap.forEach((k, v) -> {
            Gson gson = new Gson();
            ExecutionTestsStatus executionTestsStatus = gson.fromJson(gson.toJson(v), ExecutionTestsStatus.class);
            executionTestsStatusMap.put(k, executionTestsStatus);
        });
        return executionTestsStatusMap;
    }

    private boolean isSomeTestFailed(Map<String, ExecutionTestsStatus> executionTestsStatusMap) {
        return executionTestsStatusMap.values()
                .stream()
                .anyMatch(exec -> Objects.nonNull(exec.getErrorMessage()) || (Objects.nonNull(exec.getFail())) && exec.getFail() != 0);
    }

    private String constructReportUrl(String cloudUrl, String sessionId) {
        String baseUrl = "https://" + cloudUrl.split("\\.")[0] + ".app.zalvavel.com/reporting/library";
        StringBuilder urlBuilder = new StringBuilder(baseUrl).append("?");
        try {
            // URLEncoder turns "tags[0]" into "tags%5B0%5D". UTF-8 is always supported by the JVM,
            // so the empty catch never runs in practice.
            urlBuilder.append(URLEncoder.encode("tags[0]", "UTF-8"))
                    .append("=")
                    .append(URLEncoder.encode(sessionId, "UTF-8"));
        } catch (UnsupportedEncodingException ignored) {
        }
        return urlBuilder.toString();
    }

    /**
     * Shortens ids for display to their last 12 characters. A 36-character id gives substring(24),
     * and ids shorter than 12 are returned unchanged.
     */
    private String getExecutionIdSuffix(String executionId) {
        final int length = executionId.length();
        if (length < 12) {
            return executionId;
        } else {
            return executionId.substring(length - 12);
        }
    }

    /**
     * Writes each file into a new temp zip with a random UUID prefix. Entries use only the file
     * name, so two paths ending in the same name produce a duplicate entry and a ZipException. The
     * try-with-resources closes the stream, which completes the zip before the file is returned.
     */
    protected File zipFiles(List<String> filePaths) throws Exception {
        Path zipFilePath = Files.createTempFile(UUID.randomUUID().toString(), ".zip");
        try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(Paths.get(zipFilePath.toString())))) {
            final List<Path> paths = filePaths.stream().map(Paths::get).collect(Collectors.toList());
            for (Path path : paths) {
                zos.putNextEntry(new ZipEntry(path.getFileName().toString()));
                Files.copy(path, zos);
                zos.closeEntry();
            }
        }
        return zipFilePath.toFile();
    }

    protected boolean isAppsInRepository(IGradlePluginConfigurationWrapper configuration) {
        // Both the app path and the test app path must carry the repository prefix; if only one
        // has it, the result is false.
        return configuration.getAppPath().startsWith(REPOSITORY_PREFIX) &&
                configuration.getTestAppPath().startsWith(REPOSITORY_PREFIX);
    }

    /**
     * Builds one capability map per device, each asking for exactly one device and all sharing the
     * same hostIp.
     */
    protected List<Map<String, Object>> getCapabilitiesList(DeviceDetails[] deviceDetailsList, String hostIp) {
        List<Map<String, Object>> capabilitiesList = new ArrayList<>();
        for (DeviceDetails deviceDetails : deviceDetailsList) {
            Map<String, Object> capMap = new HashMap<>();
            capMap.put("platformName", deviceDetails.getPlatformName());
            capMap.put("platformVersion", deviceDetails.getPlatformVersion());
            capMap.put("model", deviceDetails.getModel());
            capMap.put("numOfDevices", 1);
            capMap.put("hostIp", hostIp);
            capabilitiesList.add(capMap);
        }
        return capabilitiesList;
    }

    private HttpClient getHttpClient() {
        // These are the standard JVM https proxy properties. A proxy is set only if both host and
        // port are present, and credentials only if user and password are present as well.
        String proxyHost = System.getProperty("https.proxyHost");
        String proxyPort = System.getProperty("https.proxyPort");
        String userName = System.getProperty("https.proxyUser");
        String password = System.getProperty("https.proxyPassword");
        final HttpClientBuilder clientBuilder = HttpClients.custom();
        if (!Strings.isNullOrEmpty(proxyHost) && !Strings.isNullOrEmpty(proxyPort)) {
            // A non-numeric port throws NumberFormatException here.
            final HttpHost httpHost = new HttpHost(proxyHost, Integer.parseInt(proxyPort));
            clientBuilder.setProxy(httpHost);
            if (!Strings.isNullOrEmpty(userName) && !Strings.isNullOrEmpty(password)) {
                CredentialsProvider credsProvider = new BasicCredentialsProvider();
                credsProvider.setCredentials(
                        new AuthScope(proxyHost, Integer.parseInt(proxyPort)),
                        new UsernamePasswordCredentials(userName, password));
                clientBuilder.setDefaultCredentialsProvider(credsProvider);
            }
        }
        return clientBuilder.build();
    }

    /**
     * Builds a RestTemplate on top of the proxy-aware client, so NaseClient calls go through the
     * same proxy as the upload.
     */
    private RestTemplate getRestTemplate() {
        HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
        requestFactory.setHttpClient(getHttpClient());
        return new RestTemplate(requestFactory);
    }

    /**
     * Filled in by subclasses in getCreateSessionRequestInstance. execute reads the zip and
     * artifact request to decide whether to upload, and sends sessionData to sessionCreate.
     */
    protected class CreateSessionRequest {
        private File zipToUpload;
        private ArtifactUploadRequest artifactUploadRequest;
        private SessionData sessionData;

        public File getZipToUpload() {
            return zipToUpload;
        }

        public void setZipToUpload(File zipToUpload) {
            this.zipToUpload = zipToUpload;
        }

        public ArtifactUploadRequest getArtifactUploadRequest() {
            return artifactUploadRequest;
        }

        public void setArtifactUploadRequest(ArtifactUploadRequest artifactUploadRequest) {
            this.artifactUploadRequest = artifactUploadRequest;
        }

        public SessionData getSessionData() {
            return sessionData;
        }

        public void setSessionData(SessionData sessionData) {
            this.sessionData = sessionData;
        }
    }
}
