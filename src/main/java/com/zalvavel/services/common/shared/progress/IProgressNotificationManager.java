package com.zalvavel.services.common.shared.progress;

/**
 * Hands the progress of an upload, in percent, to the listeners added for it.
 */
public interface IProgressNotificationManager {

    void addProgressListener(IProgressListener progressListener);

    /**
     * Hands the percent (0 to 100) to every listener. At 100 the upload is complete and its listeners are removed,
     * so the next upload starts with the listeners added for it.
     */
    void notifyProgress(int percent);
}
