package com.zalvavel.instrumentedtest.common.model.request.test.adb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Parameters of an adb test execution; the server's defaults.
 * Annotated so that Jackson writes it as {} rather than failing on a bean without properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TestExecutionParameters {

    public TestExecutionParameters() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "TestExecutionParameters{}";
    }
}
