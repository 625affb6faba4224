package com.zalvavel.services.common.utils;

import com.zalvavel.services.common.utils.exception.UtilsException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipFilesUtils {

    private ZipFilesUtils() {
    }

    /**
     * Zips the given files into the target, each as an entry named by its file name. Null files are skipped (callers
     * pass missing files as null); when no file is left, no target is written.
     */
    public static void zipFiles(File target, File... files) throws UtilsException {
        boolean any = false;
        for (File file : files) {
            any |= file != null;
        }
        if (!any) {
            return;
        }
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(target))) {
            for (File file : files) {
                if (file == null) {
                    continue;
                }
                zos.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), zos);
                zos.closeEntry();
            }
        } catch (IOException e) {
            throw new UtilsException("An error occurred while zipping files into " + target, e);
        }
    }
}
