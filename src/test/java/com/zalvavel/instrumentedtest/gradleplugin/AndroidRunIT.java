/*
 * Runs the perfecto task of the example Android project in a separate gradle process, against an
 * ItmsStandIn server on a free port. Each test reads the merged output and the exit code. The
 * tests cover a passing run with its progress, device states, results and totals; a run where one
 * test fails and the build fails with its name; and a run without a token. When gradle is not on
 * PATH, the whole class is skipped.
 */
package com.zalvavel.instrumentedtest.gradleplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.ItmsStandIn;

/**
 * The Android run as a user runs it: Debian's gradle runs `perfecto` in examples/android, with the
 * plugin jar the package made, against the management service stand-in started here.
 */
class AndroidRunIT {

    /**
     * This path is resolved against the working directory of the test JVM.
     */
    private static final File EXAMPLE = new File("../examples/android").getAbsoluteFile();
    private static HttpServer itms;

    @BeforeAll
    static void startStandIn() throws Exception {
        assumeTrue(gradleOnPath(), "Skipped: `gradle` is not on PATH (.ci/run installs Debian's gradle package)");
        itms = ItmsStandIn.start(0);
    }

    @AfterAll
    static void stopStandIn() {
        // The assumption can end startStandIn before the server starts, which leaves itms null
        // here.
        if (itms != null) {
            itms.stop(0);
        }
    }

    @Test
    void theRunPrintsItsProgressResultsAndReport() throws Exception {
        Result run = gradle("-PsecurityToken=example-token");

        assertEquals(0, run.exitCode, run.output);
        for (String expected : new String[]{"Your management id is: ", "Uploading files for management ", ": 100%",
                "Device 1 (Android 13 Pixel 7): RUNNING", "Device 2 (Android 12 Galaxy S21): ENDED",
                "PASSED com.example.shop.LoginTest#", "PASSED com.example.shop.CartTest#",
                "Total: 4 tests, 4 passed, 0 failed, 0 skipped", "BUILD SUCCESSFUL"}) {
            assertTrue(run.output.contains(expected), "missing [" + expected + "] in\n" + run.output);
        }
    }

    @Test
    void aFailingTestFailsTheBuildWithItsName() throws Exception {
        Result run = gradle("-PsecurityToken=example-token",
                "-PtestClassNames=com.example.shop.LoginTest,com.example.shop.CheckoutFailTest");

        assertNotEquals(0, run.exitCode, run.output);
        assertTrue(run.output.contains("2 test(s) failed: com.example.shop.CheckoutFailTest#"), run.output);
    }

    @Test
    void aRunWithoutTokenFails() throws Exception {
        Result run = gradle();

        assertNotEquals(0, run.exitCode, run.output);
        assertTrue(run.output.contains("No token has been specified"), run.output);
    }

    private static Result gradle(String... arguments) throws Exception {
        // A plain console keeps gradle from rewriting lines in the output. The -D options point
        // the plugin at the local server and set the wait between its iterations to 1.
        List<String> command = new ArrayList<>(Arrays.asList("gradle", "--console=plain", "perfecto",
                "-Ditms.api.service.baseUrl=http://localhost:" + itms.getAddress().getPort(),
                "-Ditgp.execution.iterationSleepDuration=1"));
        command.addAll(Arrays.asList(arguments));
        // Standard error goes into the same stream, so failure messages are checked along with the
        // rest of the output.
        Process process = new ProcessBuilder(command).directory(EXAMPLE).redirectErrorStream(true).start();
        // All output is read before waitFor, so the child cannot block on a full pipe.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // This fails the test if gradle has not ended within five minutes.
        assertTrue(process.waitFor(5, TimeUnit.MINUTES));
        System.out.println(output);
        return new Result(process.exitValue(), output);
    }

    private static boolean gradleOnPath() {
        // The PATH is searched folder by folder for an executable named gradle.
        return Arrays.stream(System.getenv("PATH").split(File.pathSeparator))
                .anyMatch(folder -> new File(folder, "gradle").canExecute());
    }

    private static class Result {
        final int exitCode;
        final String output;

        Result(int exitCode, String output) {
            this.exitCode = exitCode;
            this.output = output;
        }
    }
}
