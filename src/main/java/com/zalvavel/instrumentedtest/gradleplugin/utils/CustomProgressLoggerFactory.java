package com.zalvavel.instrumentedtest.gradleplugin.utils;

import org.gradle.api.Project;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.internal.logging.progress.ProgressLogger;
import org.gradle.internal.logging.progress.ProgressLoggerFactory;

/**
 * Gives the upload a Gradle progress logger (the line in Gradle's status area), taken from the
 * project's ProgressLoggerFactory service and started; releaseProgressLogger completes it.
 */
public class CustomProgressLoggerFactory {

    private ProgressLogger progressLogger;

    public synchronized ProgressLogger acquireProgressLogger(Project project) {
        releaseProgressLogger();
        ProgressLoggerFactory factory = ((ProjectInternal) project).getServices().get(ProgressLoggerFactory.class);
        progressLogger = factory.newOperation(CustomProgressLoggerFactory.class);
        progressLogger.start("Uploading files", "Uploading files");
        return progressLogger;
    }

    public synchronized void releaseProgressLogger() {
        if (progressLogger != null) {
            progressLogger.completed();
            progressLogger = null;
        }
    }
}
