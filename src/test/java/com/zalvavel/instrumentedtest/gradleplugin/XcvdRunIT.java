/*
 * Runs the Gradle task perfectoXcvd on the examples/xcvd project in a child process, and checks
 * its console output and exit code. Command-line system properties point the run at two local HTTP
 * servers from NaseSessionService and RepositoryUpload. The test is skipped unless an executable
 * named gradle sits in a PATH folder. Both servers are stopped in the finally block, whether the
 * checks pass or not.
 */
package com.zalvavel.instrumentedtest.gradleplugin;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import stubs.NaseSessionService;
import stubs.RepositoryUpload;

/**
 * The example examples/xcvd run by Gradle against the session and upload stand-ins, with
 * failBuildOnFailure: it uploads the products, prints the devices' output and the results, and
 * fails on the failing test.
 */
class XcvdRunIT {

    @Test
    void gradleRunsTheXctestProductsOnTwoDevicesAndFailsOnAFailedTest() throws Exception {
        Assumptions.assumeTrue(onPath("gradle"), "gradle isn't on PATH: the Gradle run is skipped");
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // two URLs passed to Gradle.
        HttpServer nase = NaseSessionService.start(0);
        HttpServer repository = RepositoryUpload.start(0);
        try {
            // The relative path resolves against the JVM's working directory, so the examples
            // folder must sit beside it. redirectErrorStream merges stderr into stdout, so one
            // read captures everything.
            Process gradle = new ProcessBuilder("gradle", "-p", new File("../examples/xcvd").getAbsolutePath(),
                    "--console=plain", "perfectoXcvd", "-PfailBuildOnFailure=true",
                    "-Dnase.url=http://localhost:" + nase.getAddress().getPort() + "/nase",
                    "-Drepository.url=http://localhost:" + repository.getAddress().getPort() + "/repository")
                    .redirectErrorStream(true).start();
            // Reading to the end of the stream drains the pipe, so the child can't stall on a full
            // buffer. The read returns only once Gradle closes its output.
            String output = new String(gradle.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(gradle.waitFor(5, TimeUnit.MINUTES), output);

            // With -PfailBuildOnFailure=true, the failing test case must make Gradle exit nonzero.
            assertNotEquals(0, gradle.exitValue(), output);
            for (String expected : new String[]{"Your session id: ", "Uploading files: 100%",
                    "[iPhone 15 - 17.2] Test Case 'testLogin' passed.", "[iPad Air - 17.2] Test Case 'testCheckoutFail' failed.",
                    "Failed: 2", "Report url: https://demo.", "Some tests failed"}) {
                // Each expected line is checked as a substring, and the full output is shown on
                // the first miss.
                assertTrue(output.contains(expected), expected + " not in:\n" + output);
            }
        } finally {
            nase.stop(0);
            repository.stop(0);
        }
    }

    private static boolean onPath(String command) {
        // Looks for a file named exactly as the command in each folder. It adds no extension, so a
        // gradle.bat alone doesn't count.
        for (String folder : System.getenv("PATH").split(File.pathSeparator)) {
            if (new File(folder, command).canExecute()) {
                return true;
            }
        }
        return false;
    }
}
