package com.zalvavel.services.common.shared.progress;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners in the order they were added; safe to use from the uploading thread while listeners change.
 */
public class ProgressNotificationManager implements IProgressNotificationManager {

    private final List<IProgressListener> progressListeners = new CopyOnWriteArrayList<>();

    @Override
    public void addProgressListener(IProgressListener progressListener) {
        progressListeners.add(progressListener);
    }

    @Override
    public void notifyProgress(int percent) {
        for (IProgressListener progressListener : progressListeners) {
            progressListener.updateProgress(percent);
            if (percent == 100) {
                progressListeners.remove(progressListener);
            }
        }
    }
}
