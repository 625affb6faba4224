package com.zalvavel.instrumentedtest.common.model.state;

/**
 * The progress of a management (test suite execution) or of one device's execution in it, in this order.
 */
public enum ProgressStatus {
    CREATED,
    RUNNING,
    ENDED,
    FAILED,
    ABORTED
}
