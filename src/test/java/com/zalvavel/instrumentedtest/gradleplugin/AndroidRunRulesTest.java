package com.zalvavel.instrumentedtest.gradleplugin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;
import com.zalvavel.instrumentedtest.common.model.result.ManagementResult;
import com.zalvavel.instrumentedtest.common.model.result.TestResult;
import com.zalvavel.instrumentedtest.common.model.state.DeviceTestExecutionState;
import com.zalvavel.instrumentedtest.common.model.state.ProgressStatus;
import com.zalvavel.instrumentedtest.gradleplugin.model.AdbGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.model.BaseGradlePluginConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.plugin.AdbPerfectoGradleTask;
import com.zalvavel.instrumentedtest.gradleplugin.plugin.locator.PluginServiceLocator;
import com.zalvavel.instrumentedtest.gradleplugin.service.PluginServiceException;
import com.zalvavel.instrumentedtest.gradleplugin.service.SessionDataManager;
import com.zalvavel.instrumentedtest.gradleplugin.utils.PluginConfigurationUtilImpl;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpServer;
import org.gradle.api.Project;
import org.gradle.api.internal.project.ProjectInternal;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.ItmsStandIn;

class AndroidRunRulesTest {

    @TempDir
    Path dir;

    /**
     * The settings are merged in this order: the configuration file, then the build script, then
     * -P properties. Defaults come last.
     */
    @Test
    void theBuildScriptOverridesTheFileAndMinusPOverridesBoth() throws Exception {
        // The file sets the cloud URL, the project and job names, and one device.
        Path file = Files.write(dir.resolve("configFile.json"), ("{\"cloudURL\":\"file.cloud\",\"projectName\":\"file\","
                + "\"jobName\":\"file\",\"devices\":[{\"model\":\"Pixel 7\"}]}").getBytes(StandardCharsets.UTF_8));
        BaseGradlePluginConfiguration buildScript = new BaseGradlePluginConfiguration();
        buildScript.setConfigFileLocation(file.toString());
        buildScript.setProjectName("script");
        buildScript.setJobName("script");
        Map<String, Object> properties = new HashMap<>();
        properties.put("jobName", "cli");
        properties.put("jobNumber", "42");
        // The names are split at commas and trimmed, so "a.FirstTest, b.SecondTest" gives two
        // names without spaces.
        properties.put("testClassNames", "a.FirstTest, b.SecondTest");
        properties.put("failBuildOnFailure", "true");
        properties.put("runTask", "connectedCheck");
        properties.put("name", "project-name");
        PluginConfigurationUtilImpl util = new PluginConfigurationUtilImpl(properties);

        // The build script's configuration is copied and merged with the file it names. Only after
        // that do the -P properties override it and the defaults fill what is left.
        IGradlePluginConfigurationWrapper configuration =
                new AdbGradlePluginConfigurationWrapper(util.acquirePluginConfiguration(new BaseGradlePluginConfiguration(buildScript)));
        util.parseCommandLineArguments(configuration);
        configuration.setDefaultParameters();

        // The cloud URL and device come only from the file. The project name comes from the
        // script, over the file. The job name comes from -P, over both. The job number "42" is
        // parsed to 42L.
        assertEquals("file.cloud", configuration.getCloudURL());
        assertEquals("Pixel 7", configuration.getDevices()[0].getModel());
        assertEquals("script", configuration.getProjectName());
        assertEquals("cli", configuration.getJobName());
        assertEquals(42L, configuration.getJobNumber());
        assertArrayEquals(new String[]{"a.FirstTest", "b.SecondTest"}, configuration.getTestClassNames());
        assertTrue(configuration.isFailBuildOnFailure());
        assertEquals("connectedCheck", configuration.getConfiguration().getRunTask());
    }

    @Test
    void theApkSearchFindsTheAppAndTheTestAppOrNamesWhatIsMissing() throws Exception {
        // The folders follow the build outputs layout: outputs/apk/debug holds the app and
        // outputs/apk/androidTest/debug the test app.
        Path apks = Files.createDirectories(dir.resolve("outputs/apk"));
        Files.createDirectories(apks.resolve("androidTest/debug"));
        Files.createDirectories(apks.resolve("debug"));
        // One byte is enough, since only the files' presence matters to the search.
        Path app = Files.write(apks.resolve("debug/app-debug.apk"), new byte[1]);
        IGradlePluginConfigurationWrapper configuration = defaulted(new BaseGradlePluginConfiguration());
        PluginConfigurationUtilImpl util = new PluginConfigurationUtilImpl(Collections.emptyMap());

        // With only the app present, the search throws and names the androidTest APK as the
        // missing one.
        FileNotFoundException missing = assertThrows(FileNotFoundException.class,
                () -> util.retrieveAPKPath(dir.toString(), configuration));
        assertTrue(missing.getMessage().contains("androidTest APK"), missing.getMessage());

        Path testApp = Files.write(apks.resolve("androidTest/debug/app-debug-androidTest.apk"), new byte[1]);
        util.retrieveAPKPath(dir.toString(), configuration);
        // Once both APKs exist, the search stores their paths in the configuration.
        assertEquals(app.toString(), configuration.getAppPath());
        assertEquals(testApp.toString(), configuration.getTestAppPath());
    }

    @Test
    void verifyConfigurationReportsTheFirstMissingSetting() throws Exception {
        // The task is made without a constructor; see allocateWithoutGradle.
        AdbPerfectoGradleTask task = allocateWithoutGradle(AdbPerfectoGradleTask.class);
        Path app = Files.write(dir.resolve("app.apk"), new byte[1]);
        BaseGradlePluginConfiguration configuration = new BaseGradlePluginConfiguration();
        configuration.setDevices(new DeviceDetails[]{new DeviceDetails()});

        // Each setting is added in turn, so every message is the first one still missing: token,
        // then cloud URL, then app path, then test app path.
        assertEquals("No token has been specified", verifyMessage(task, configuration));
        configuration.setSecurityToken("token");
        assertEquals("No cloud URL has been specified", verifyMessage(task, configuration));
        configuration.setCloudURL("demo.cloud");
        assertEquals("App path hasn't been specified or couldn't be found", verifyMessage(task, configuration));
        configuration.setApkPath(dir.resolve("missing.apk").toString());
        // A path to a file that does not exist gets the same message as no path at all.
        assertEquals("App path hasn't been specified or couldn't be found", verifyMessage(task, configuration));
        configuration.setApkPath(app.toString());
        assertEquals("Test app path hasn't been specified or couldn't be found", verifyMessage(task, configuration));
        configuration.setUseOnlyTestApp(true);
        configuration.setApkPath(null);
        configuration.setTestApkPath("repository://tests.apk");
        assertDoesNotThrow(() -> task.verifyConfiguration(defaulted(configuration)));
    }

    @Test
    void aFailedTestFailsTheBuildOnlyWithFailBuildOnFailure() throws Exception {
        // A single device, ended, with one passed and one failed test.
        DeviceTestExecutionState device = new DeviceTestExecutionState();
        device.setDeviceIndex(1);
        device.setProgressStatus(ProgressStatus.ENDED);
        device.setTestResults(Arrays.asList(result("a.LoginTest", TestResult.TestResultStatus.PASSED),
                result("a.CartFailTest", TestResult.TestResultStatus.FAILED)));
        ManagementResult managementResult = new ManagementResult();
        managementResult.setManagementId(UUID.randomUUID());
        managementResult.setDeviceTestExecutionStates(Collections.singletonMap(1, device));
        SessionDataManager sessionDataManager = new SessionDataManager();

        String report = captureOutput(() -> {
            // Handling the same device twice must not list its results twice in the report.
            sessionDataManager.handleTestResult(null, device);
            sessionDataManager.handleTestResult(null, device);
            sessionDataManager.produceFinalTestReport(managementResult);
        });
        // Splitting with limit -1 keeps a trailing empty part, so parts minus one counts every
        // occurrence. One occurrence gives two parts, so the count is 1.
        assertEquals(1, report.split("FAILED a.CartFailTest#test", -1).length - 1, report);
        assertTrue(report.contains("Total: 2 tests, 1 passed, 1 failed, 0 skipped"), report);

        // With failBuildOnFailure set, the same report throws, naming the failed test and its
        // device.
        sessionDataManager.setFailBuildOnFailure(true);
        PluginServiceException failure = assertThrows(PluginServiceException.class,
                () -> sessionDataManager.produceFinalTestReport(managementResult));
        assertTrue(failure.getMessage().contains("a.CartFailTest#test on Device 1"), failure.getMessage());
    }

    @Test
    void anInterruptedRunAbortsTheManagementAndFailsTheTask() throws Exception {
        HttpServer itms = ItmsStandIn.start(0);
        // The plugin service finds the local server through this system property. It is cleared in
        // finally, so later tests do not inherit it.
        System.setProperty("itms.api.service.baseUrl", "http://localhost:" + itms.getAddress().getPort());
        BaseGradlePluginConfiguration configuration = new BaseGradlePluginConfiguration();
        configuration.setSecurityToken("token");
        configuration.setCloudURL("demo.testcloud.example");
        configuration.setApkPath(Files.write(dir.resolve("app.apk"), new byte[1]).toString());
        configuration.setTestApkPath(Files.write(dir.resolve("tests.apk"), new byte[1]).toString());
        configuration.setDevices(new DeviceDetails[]{new DeviceDetails()});
        // A one-element array lets the run thread hand its exception back to the test thread.
        Exception[] failure = new Exception[1];
        try {
            String output = captureOutput(() -> {
                // The run has its own thread so that this thread can interrupt it.
                Thread run = new Thread(() -> {
                    try {
                        PluginServiceLocator.getInstance().locatePluginService().execute((Project) fake(ProjectInternal.class), defaulted(configuration));
                    } catch (Exception e) {
                        failure[0] = e;
                    }
                });
                run.start();
                // The run sleeps only between two status polls.
                while (run.getState() != Thread.State.TIMED_WAITING && run.isAlive()) {
                    Thread.sleep(10);
                }
                run.interrupt();
                run.join();
            });
            // The interruption must reach the caller as InterruptedException, and the output must
            // report the management as aborted.
            assertTrue(failure[0] instanceof InterruptedException, output);
            assertTrue(output.contains(" aborted"), output);
        } finally {
            System.clearProperty("itms.api.service.baseUrl");
            itms.stop(0);
        }
    }

    /**
     * The project, as far as the run asks it for a progress logger.
     */
    private static Object fake(Class<?> type) {
        // A call to "get" returns a fake of the class passed to it. Any other method that returns
        // an interface gets another fake of that interface, and every other method returns null.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, arguments) ->
                method.getName().equals("get") ? fake((Class<?>) arguments[0])
                        : method.getReturnType().isInterface() ? fake(method.getReturnType()) : null);
    }

    /**
     * Every result has the method name "test", so names read as class#test, as the assertions
     * above expect.
     */
    private static TestResult result(String className, TestResult.TestResultStatus status) {
        TestResult testResult = new TestResult();
        testResult.setClassName(className);
        testResult.setMethodName("test");
        testResult.setStatus(status);
        return testResult;
    }

    /**
     * This wraps the configuration in the Android wrapper and fills its defaults, the way the run
     * sees it.
     */
    private static IGradlePluginConfigurationWrapper defaulted(BaseGradlePluginConfiguration configuration) {
        IGradlePluginConfigurationWrapper wrapper = new AdbGradlePluginConfigurationWrapper(configuration);
        wrapper.setDefaultParameters();
        return wrapper;
    }

    private static String verifyMessage(AdbPerfectoGradleTask task, BaseGradlePluginConfiguration configuration) {
        // Any exception is accepted here, and only its message is compared.
        return assertThrows(Exception.class, () -> task.verifyConfiguration(defaulted(configuration))).getMessage();
    }

    /**
     * verifyConfiguration reads nothing of the task, and a task can't be made outside a Gradle build.
     */
    private static <T> T allocateWithoutGradle(Class<T> type) throws Exception {
        // allocateInstance creates the object without running a constructor, so every field keeps
        // its default value.
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return type.cast(((sun.misc.Unsafe) field.get(null)).allocateInstance(type));
    }

    /**
     * Unlike Runnable, this may throw checked exceptions, which captureOutput passes on.
     */
    interface Action {
        void run() throws Exception;
    }

    /**
     * System.out is swapped for a UTF-8 buffer and restored in finally even when the action
     * throws. The buffer is decoded with the same charset.
     */
    private static String captureOutput(Action action) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString("UTF-8");
    }
}
