/*
 * Checks two shared helpers. One is how ProgressStatusUtils classifies each ProgressStatus, both
 * as finished by the server and as marked failed. The other is how ZipFilesUtils.zipFiles treats
 * null files and a list made only of nulls.
 */
package com.zalvavel.services.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvavel.instrumentedtest.common.model.state.ProgressStatus;
import com.zalvavel.services.common.model.utils.ProgressStatusUtils;
import com.zalvavel.services.common.utils.ZipFilesUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommonRulesTest {

    @Test
    void pollingStopsOnEveryEndAndTheBuildFailsOnlyOnFailureOrAbort() {
        // null is included: both checks must answer false for it rather than throw.
        for (ProgressStatus status : new ProgressStatus[]{null, ProgressStatus.CREATED, ProgressStatus.RUNNING}) {
            assertFalse(ProgressStatusUtils.isProgressFinishedByServer(status));
            assertFalse(ProgressStatusUtils.isProgressMarkedAsFailed(status));
        }
        // ENDED stops polling but doesn't count as a failure. FAILED and ABORTED count as both.
        assertTrue(ProgressStatusUtils.isProgressFinishedByServer(ProgressStatus.ENDED));
        assertFalse(ProgressStatusUtils.isProgressMarkedAsFailed(ProgressStatus.ENDED));
        for (ProgressStatus status : new ProgressStatus[]{ProgressStatus.FAILED, ProgressStatus.ABORTED}) {
            assertTrue(ProgressStatusUtils.isProgressFinishedByServer(status));
            assertTrue(ProgressStatusUtils.isProgressMarkedAsFailed(status));
        }
    }

    @Test
    void zipFilesSkipsMissingFilesAndWritesNothingWithoutFiles(@TempDir Path dir) throws Exception {
        File app = Files.write(dir.resolve("app.apk"), new byte[]{1, 2}).toFile();
        File plan = Files.write(dir.resolve("plan.json"), new byte[]{3}).toFile();
        File zip = dir.resolve("upload.zip").toFile();

        // The null is skipped. The other files keep their order as entries named by file name
        // alone, not by path.
        ZipFilesUtils.zipFiles(zip, app, null, plan);

        List<String> names = new ArrayList<>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            zipFile.stream().forEach(entry -> names.add(entry.getName()));
        }
        assertEquals(Arrays.asList("app.apk", "plan.json"), names);

        File none = dir.resolve("none.zip").toFile();
        // With nothing but nulls, no zip file is created at all.
        ZipFilesUtils.zipFiles(none, null, null);
        assertFalse(none.exists());
    }
}
