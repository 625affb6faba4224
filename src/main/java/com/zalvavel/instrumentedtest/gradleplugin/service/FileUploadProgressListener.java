package com.zalvavel.instrumentedtest.gradleplugin.service;

import com.zalvavel.instrumentedtest.gradleplugin.utils.Logger;
import com.zalvavel.services.common.shared.progress.IProgressListener;

import java.util.UUID;

import org.gradle.internal.logging.progress.ProgressLogger;

/**
 * Shows the upload's progress on Gradle's progress logger and prints it in steps of ten percent,
 * so it also appears in a plain build log.
 */
public class FileUploadProgressListener implements IProgressListener {

    private final ProgressLogger progressLogger;
    private final String label;
    private int lastPrintedStep = -1;

    /**
     * @param managementId the management the files are uploaded for, or null
     */
    public FileUploadProgressListener(ProgressLogger progressLogger, UUID managementId) {
        this.progressLogger = progressLogger;
        this.label = managementId != null ? "Uploading files for management " + managementId : "Uploading files";
    }

    @Override
    public void updateProgress(int percent) {
        String message = label + ": " + percent + "%";
        progressLogger.progress(message);
        if (percent / 10 != lastPrintedStep) {
            lastPrintedStep = percent / 10;
            Logger.log(message);
        }
    }
}
