package com.zalvavel.services.common.shared.progress;

/**
 * Shows the progress of an upload.
 */
public interface IProgressListener {

    /**
     * @param percent the part of the upload done, 0 to 100
     */
    void updateProgress(int percent);
}
