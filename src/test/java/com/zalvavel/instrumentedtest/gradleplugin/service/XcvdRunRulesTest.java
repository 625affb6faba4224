/*
 * Exercises the XCVD side of the Gradle plugin without running a Gradle build. It covers the
 * products-path check in XCVDPerfectoGradleTask, the session request XCVDPluginService builds for
 * local and repository products, and when execute throws. Each test fills a
 * BaseGradlePluginConfiguration through configuration and wraps it, with defaults applied, through
 * wrapper. The run test points NaseClient at a local NaseSessionService server through a system
 * property, which it clears afterwards.
 */
package com.zalvavel.instrumentedtest.gradleplugin.service;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norriria.nase.NaseClient;
import com.norriria.nase.model.session.FrameworkSessionData.InstrumentedVdSessionData;
import com.zalvavel.instrumentedtest.common.model.request.DeviceDetails;
import com.zalvavel.instrumentedtest.gradleplugin.model.BaseGradlePluginConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.model.XCVDGradlePluginConfigurationWrapper;
import com.zalvavel.instrumentedtest.gradleplugin.plugin.XCVDPerfectoGradleTask;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.NaseSessionService;

class XcvdRunRulesTest {

    private static final String REPOSITORY_PRODUCTS = "repository://xctest/shop-products.zip";

    /**
     * JUnit makes a fresh temporary folder for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void verifyConfigurationWantsAnExistingOrRepositoryProductsPath() throws Exception {
        // No constructor runs, so every field of the task keeps its default value (null, zero or
        // false).
        XCVDPerfectoGradleTask task = allocateWithoutGradle(XCVDPerfectoGradleTask.class);
        BaseGradlePluginConfiguration configuration = configuration(null);
        String message = "Test product path hasn't been specified or couldn't be found";

        // A null path and a path that doesn't exist give the same message, so the message alone
        // can't tell the two cases apart.
        assertEquals(message, assertThrows(Exception.class, () -> task.verifyConfiguration(wrapper(configuration))).getMessage());
        configuration.setXctestProductsPath(dir.resolve("missing").toString());
        assertEquals(message, assertThrows(Exception.class, () -> task.verifyConfiguration(wrapper(configuration))).getMessage());
        configuration.setXctestProductsPath(REPOSITORY_PRODUCTS);
        // A repository path needs no file on disk to pass.
        assertDoesNotThrow(() -> task.verifyConfiguration(wrapper(configuration)));
    }

    @Test
    void localProductsAreZippedForUploadAndRepositoryProductsUploadNothing() throws Exception {
        // Products holds a folder Shop.app and two files. The zip check below expects only the two
        // files, Runner.app.zip then Shop.xctestrun, so Shop.app is left out and the order of
        // entries matters.
        Path products = Files.createDirectories(dir.resolve("Products"));
        Files.createDirectories(products.resolve("Shop.app"));
        Files.write(products.resolve("Shop.xctestrun"), "ShopUITests/testLogin".getBytes());
        Files.write(products.resolve("Runner.app.zip"), new byte[1]);
        XCVDPluginService service = new XCVDPluginService();

        AbstractVDPluginService.CreateSessionRequest local =
                service.getCreateSessionRequestInstance(wrapper(configuration(products.toString())));
        assertEquals(List.of("Runner.app.zip", "Shop.xctestrun"), entries(local.getZipToUpload().toPath()));
        // The locator is generated, so only its prefix is checked. The same string must then
        // appear as the session's test app.
        String locator = local.getArtifactUploadRequest().getArtifactLocator();
        assertTrue(locator.startsWith("repository://"), locator);
        // The upload is named after the products folder plus .zip: Products gives Products.zip.
        assertEquals("Products.zip", local.getArtifactUploadRequest().getFileName());
        assertEquals(locator, ((InstrumentedVdSessionData) local.getSessionData().getFrameworkSessionData()).getTestApp());
        // The configuration helper sets two DeviceDetails, and two capabilities are expected.
        assertEquals(2, local.getSessionData().getCapabilities().size());

        AbstractVDPluginService.CreateSessionRequest inRepository =
                service.getCreateSessionRequestInstance(wrapper(configuration(REPOSITORY_PRODUCTS)));
        // Repository products need neither a zip nor an artifact upload, so both are null.
        assertNull(inRepository.getZipToUpload());
        assertNull(inRepository.getArtifactUploadRequest());
        InstrumentedVdSessionData sessionData = (InstrumentedVdSessionData) inRepository.getSessionData().getFrameworkSessionData();
        assertEquals(REPOSITORY_PRODUCTS, sessionData.getApp());
        assertEquals(REPOSITORY_PRODUCTS, sessionData.getTestApp());
    }

    /**
     * The Gradle run shows a failure failing the build with failBuildOnFailure; here the flag
     * alone, or a failure alone, leaves it passing.
     */
    @Test
    void onlyAFailedTestWithFailBuildOnFailureFailsTheRun() throws Exception {
        HttpServer nase = NaseSessionService.start(0);
        // Sets the server address before any execute call. It is cleared in finally, so later
        // tests don't inherit it.
        System.setProperty(NaseClient.URL_PROPERTY, "http://localhost:" + nase.getAddress().getPort() + "/nase");
        try {
            BaseGradlePluginConfiguration passing = configuration(REPOSITORY_PRODUCTS);
            // The chosen test name decides the outcome: testLogin is expected to pass and
            // testCheckoutFail to fail.
            passing.setTestMethodNames(new String[]{"ShopUITests/testLogin"});
            passing.setFailBuildOnFailure(true);
            assertDoesNotThrow(() -> new XCVDPluginService().execute(null, wrapper(passing)));

            BaseGradlePluginConfiguration failing = configuration(REPOSITORY_PRODUCTS);
            failing.setTestMethodNames(new String[]{"ShopUITests/testCheckoutFail"});
            // Without the flag, a failed test must not throw.
            assertDoesNotThrow(() -> new XCVDPluginService().execute(null, wrapper(failing)));
            failing.setFailBuildOnFailure(true);
            assertThrows(PluginServiceException.class, () -> new XCVDPluginService().execute(null, wrapper(failing)));
        } finally {
            System.clearProperty(NaseClient.URL_PROPERTY);
            nase.stop(0);
        }
    }

    /**
     * Fills a token, a cloud URL and two default devices. productsPath may be null to reach the
     * missing-path check.
     */
    private static BaseGradlePluginConfiguration configuration(String productsPath) {
        BaseGradlePluginConfiguration configuration = new BaseGradlePluginConfiguration();
        configuration.setSecurityToken("token");
        configuration.setCloudURL("demo.testcloud.example");
        configuration.setDevices(new DeviceDetails[]{new DeviceDetails(), new DeviceDetails()});
        configuration.setXctestProductsPath(productsPath);
        return configuration;
    }

    private static XCVDGradlePluginConfigurationWrapper wrapper(BaseGradlePluginConfiguration configuration) {
        // The second constructor argument is null. setDefaultParameters runs before each use, so
        // the tests check values after the defaults apply.
        XCVDGradlePluginConfigurationWrapper wrapper = new XCVDGradlePluginConfigurationWrapper(configuration, null);
        wrapper.setDefaultParameters();
        return wrapper;
    }

    /**
     * Entry names come back in the order they were written, and the local-products test compares
     * them as an ordered list.
     */
    private static List<String> entries(Path zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    /**
     * verifyConfiguration reads nothing of the task, and a task can't be made outside a Gradle build.
     */
    private static <T> T allocateWithoutGradle(Class<T> type) throws Exception {
        // Unsafe is reached by reflection through its private static field theUnsafe.
        // allocateInstance then makes an object without running any constructor or field
        // initializer.
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return type.cast(((sun.misc.Unsafe) field.get(null)).allocateInstance(type));
    }
}
