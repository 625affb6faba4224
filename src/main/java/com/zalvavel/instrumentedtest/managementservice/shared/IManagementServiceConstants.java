/*
 * Shared string constants for the management service: naming, a recording format, an API path
 * pattern, queue and storage names, testing framework labels and a repository marker prefix.
 * Interface fields are implicitly public, static and final, so any class can read them through the
 * interface name without implementing it.
 */
package com.zalvavel.instrumentedtest.managementservice.shared;

public interface IManagementServiceConstants {
    public static final String COMPANY_NAME_LOWER_CASE = "a";
    public static final String SERVICE_SHORT_NAME = "ITMS";
    public static final String MP4_RECORDING_FORMAT = "mp4";
    public static final String SERVER_AUTHENTICATION_MAPPING = "/itms/api/management/*";

    public static final String ITES_SERVICE_SUFFIX = "/ites";

    /**
     * There are three distinct start queue names but only one stop queue name.
     */
    public static final String PROCESSING_START_ADB_TEST_QUEUE_NAME = "p-q-ms-a-start";
    public static final String PROCESSING_START_XC_TEST_QUEUE_NAME = "p-q-ms-b-start";
    public static final String PROCESSING_START_RWD_TEST_QUEUE_NAME = "p-q-ms-c-start";
    public static final String PROCESSING_STOP_QUEUE_NAME = "p-q-ms-stop";
    public static final String PROCESSING_STORAGE_NAME = "processing-ms-storage";

    public static final String ESPRESSO_TESTING_FRAMEWORK = "Espresso";
    public static final String XCTEST_TESTING_FRAMEWORK = "XCTest";
    public static final String RWD_TESTING_FRAMEWORK = "RWD";
    public static final String INSTRUMENTED_TEST = "InstrumentedTest";

    public static final String REPOSITORY_FILE_MARKER="repository://";

}
