package com.zalvavel.services.common.utils;

import java.io.File;
import java.util.UUID;

/**
 * Temporary files of the plugin.
 */
public final class FileManagementUtils {

    private FileManagementUtils() {
    }

    /**
     * @return a random name ending with the given suffix, e.g. "3f2c...-9a1b.zip" for ".zip"
     */
    public static String generateRandomFileName(String suffix) {
        return UUID.randomUUID() + (suffix != null ? suffix : "");
    }

    /**
     * @return the file of the given name in the temporary folder (java.io.tmpdir); it is not created
     */
    public static File acquireTemporaryFolderFile(String fileName) {
        return new File(System.getProperty("java.io.tmpdir"), fileName);
    }

    /**
     * Deletes the file if it exists; a null file or a failed delete is ignored.
     */
    public static void removeFileQuietly(File file) {
        if (file != null && file.exists() && !file.delete()) {
            file.deleteOnExit();
        }
    }
}
