/*
 * Drives IAdbManagementApiService against an ItmsStandIn server on a free port. The server's base
 * URL reaches the Spring context through the itms.api.service.baseUrl system property, which is
 * set before the context is built and cleared after the context and server close. The first test
 * takes one management through acquire, start, status polls, end and abort. It checks the
 * multipart parts the server kept and the upload progress reported. The second test sends a blank
 * token and checks the message the resulting exception carries.
 */
package com.zalvavel.instrumentedtest.managementservice.api.management;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zalvavel.instrumentedtest.common.model.request.ApkFilesNameDetails;
import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;
import com.zalvavel.instrumentedtest.common.model.request.DevicesDetails;
import com.zalvavel.instrumentedtest.common.model.request.InstallationDetails;
import com.zalvavel.instrumentedtest.common.model.request.LocationMockDetails;
import com.zalvavel.instrumentedtest.common.model.request.NetworkEmulationDetails;
import com.zalvavel.instrumentedtest.common.model.request.PostExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.PreExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.TestExecutionDetails;
import com.zalvavel.instrumentedtest.common.model.request.VitalsMonitoringDetails;
import com.zalvavel.instrumentedtest.common.model.request.test.adb.TestExecutionParameters;
import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.result.TestResult;
import com.zalvavel.instrumentedtest.common.model.settings.ManagementSettings;
import com.zalvavel.instrumentedtest.common.model.settings.UserSettings;
import com.zalvavel.instrumentedtest.common.model.state.ProgressStatus;
import com.zalvavel.instrumentedtest.common.model.state.TestSuiteExecutionState;
import com.zalvavel.instrumentedtest.managementservice.model.api.SessionDetails;
import com.zalvavel.instrumentedtest.managementservice.model.api.management.test.adb.StartManagementRequest;
import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.keycloak.KeyCloakAuthenticationToken;
import com.zalvavel.services.common.shared.progress.IProgressNotificationManager;
import com.zalvavel.services.common.utils.ZipFilesUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import stubs.ItmsStandIn;

/**
 * The management client as the program builds it (the context files and the factory), against the ITMS stand-in.
 */
class AdbManagementApiServiceTest {

    /**
     * Shared by all tests: started once before the class runs and stopped after it.
     */
    private static HttpServer server;
    private static ClassPathXmlApplicationContext context;

    @BeforeAll
    static void start() throws Exception {
        server = ItmsStandIn.start(0);
        // Set before the context is built, so the context can pick up the base URL while it loads.
        System.setProperty("itms.api.service.baseUrl", "http://localhost:" + server.getAddress().getPort());
        context = new ClassPathXmlApplicationContext("applicationContext-sc-web-comm.xml",
                "applicationContext-sc-security-api.xml", "applicationContext-itms-api.xml");
    }

    @AfterAll
    static void stop() {
        context.close();
        server.stop(0);
        System.clearProperty("itms.api.service.baseUrl");
    }

    /**
     * Each call makes a new client bound to the given token. An empty token makes the server
     * reject the call.
     */
    private static IAdbManagementApiService service(String securityToken) {
        return context.getBean(IAdbManagementApiServiceFactory.class)
                .createAdbManagementApiService(new KeyCloakAuthenticationToken("mycloud.testcloud.example", securityToken));
    }

    private static StartManagementRequest request(UUID managementId, Path dir) throws Exception {
        // A Random seeded with 1 gives the same 300,000 bytes on every run. That size is large
        // enough that the test expects more than two progress reports.
        byte[] apk = new byte[300_000];
        new Random(1).nextBytes(apk);
        File zip = dir.resolve("upload.zip").toFile();
        // Both APKs go into upload.zip, whose file name the server records for the apkZipFile
        // part.
        ZipFilesUtils.zipFiles(zip, Files.write(dir.resolve("app.apk"), apk).toFile(),
                Files.write(dir.resolve("app-test.apk"), new byte[]{1}).toFile());
        List<DeviceDetails> devices = new ArrayList<>();
        for (String model : new String[]{"Pixel 7", "Galaxy S23"}) {
            DeviceDetails device = new DeviceDetails();
            device.setModel(model);
            // Indexes start at 1, and the server keys each device's state by its index. That is
            // why the results are read below with get(2).
            device.setIndex(devices.size() + 1);
            devices.add(device);
        }
        DevicesDetails devicesDetails = new DevicesDetails();
        devicesDetails.setDeviceDetailsList(devices);
        TestExecutionDetails testExecutionDetails = new TestExecutionDetails();
        // The server fails any class whose name contains Fail, so PaymentFailTest fails and
        // LoginTest passes.
        testExecutionDetails.setClassesNames(new String[]{"com.example.LoginTest", "com.example.PaymentFailTest"});
        NetworkEmulationDetails networkEmulationDetails = new NetworkEmulationDetails();
        // The latency of 150 is later found in the serialized networkEmulationDetails part.
        networkEmulationDetails.setLatency(150);
        // The remaining detail objects are default-constructed, yet each still travels as its own
        // part.
        return new StartManagementRequest(new SessionDetails(managementId),
                new ManagementSettings("mycloud.testcloud.example", "token"), new UserSettings(), zip,
                new ApkFilesNameDetails("app.apk", "app-test.apk"), devicesDetails, testExecutionDetails,
                new InstallationDetails(), new PreExecutionDetails(), new PostExecutionDetails(),
                new TestExecutionParameters(), networkEmulationDetails, new VitalsMonitoringDetails(),
                new LocationMockDetails());
    }

    @Test
    void runsAManagementFromAcquireToEndAndAbort(@TempDir Path dir) throws Exception {
        IAdbManagementApiService service = service("token");
        List<Integer> progress = new ArrayList<>();
        // Collects every progress value the upload reports through the context's shared
        // notification manager.
        context.getBean(IProgressNotificationManager.class).addProgressListener(progress::add);

        // The server must hand out the id before startManagement. An id it never issued is
        // answered with 404.
        UUID managementId = service.acquireManagementId();
        service.startManagement(managementId, request(managementId, dir));

        // Every field of the request reached the server as its own part, the zip as a file.
        Map<String, String> parts = ItmsStandIn.receivedParts(managementId);
        assertEquals("upload.zip", parts.get("apkZipFile"));
        assertTrue(parts.get("networkEmulationDetails").contains("\"latency\":150"), parts.toString());
        assertTrue(parts.keySet().containsAll(Arrays.asList("sessionDetails", "testExecutionParameters",
                "vitalsMonitoringDetails", "locationMockDetails", "devicesDetails", "userSettings")), parts.toString());
        // The upload was reported as it went, up to its end.
        assertTrue(progress.size() > 2, progress.toString());
        // The last progress value reported must be 100.
        assertEquals(100, progress.get(progress.size() - 1));

        List<ProgressStatus> polled = new ArrayList<>();
        TestSuiteExecutionState state;
        // The server answers RUNNING for two polls and ENDED on the third, so exactly three
        // statuses are expected. The cap of 10 ends the loop if ENDED never comes.
        do {
            state = service.managementStatus(managementId);
            polled.add(state.getProgressStatus());
            // Every poll, not just the last one, must list both devices.
            assertEquals(2, state.getDeviceTestExecutionStates().size());
        } while (state.getProgressStatus() == ProgressStatus.RUNNING && polled.size() < 10);
        assertEquals(Arrays.asList(ProgressStatus.RUNNING, ProgressStatus.RUNNING, ProgressStatus.ENDED), polled);

        // endManagement answers the final state with the management id added.
        ManagementResult result = service.endManagement(managementId);
        assertEquals(managementId, result.getManagementId());
        assertEquals(ProgressStatus.ENDED, result.getProgressStatus());
        // Device index 2 is the Galaxy S23. Results follow the order of classesNames, so position
        // 1 holds PaymentFailTest.
        List<TestResult> testResults = result.getDeviceTestExecutionStates().get(2).getTestResults();
        assertEquals("com.example.PaymentFailTest", testResults.get(1).getClassName());
        assertEquals(TestResult.TestResultStatus.FAILED, testResults.get(1).getStatus());
        assertEquals(TestResult.TestResultStatus.PASSED, testResults.get(0).getStatus());

        // Abort after end still changes the status, as the status call that follows shows.
        service.abortManagement(managementId);
        assertEquals(ProgressStatus.ABORTED, service.managementStatus(managementId).getProgressStatus());
    }

    @Test
    void anErrorAnswerBecomesAManagementExceptionWithTheServersMessage(@TempDir Path dir) throws Exception {
        // An id that was never acquired is enough here, because the server checks the token before
        // it looks up the id.
        UUID managementId = UUID.randomUUID();
        StartManagementRequest request = request(managementId, dir);

        ManagementApiServiceException e = assertThrows(ManagementApiServiceException.class,
                () -> service("").startManagement(managementId, request));

        // The exception's reason carries the message from the server's JSON error body.
        assertEquals("No security token was sent", e.getReason().getMessage());
    }
}
