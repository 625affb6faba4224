package com.zalvavel.services.common.model.utils;

import com.zalvavel.instrumentedtest.common.model.state.ProgressStatus;

/**
 * What a progress status reported by the management service means for the client.
 */
public final class ProgressStatusUtils {

    private ProgressStatusUtils() {
    }

    /**
     * @return true when the server has stopped working on it: ENDED, FAILED or ABORTED (null: not yet reported)
     */
    public static boolean isProgressFinishedByServer(ProgressStatus progressStatus) {
        return progressStatus == ProgressStatus.ENDED || isProgressMarkedAsFailed(progressStatus);
    }

    /**
     * @return true when the run did not complete: FAILED or ABORTED
     */
    public static boolean isProgressMarkedAsFailed(ProgressStatus progressStatus) {
        return progressStatus == ProgressStatus.FAILED || progressStatus == ProgressStatus.ABORTED;
    }
}
