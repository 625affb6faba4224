package com.zalvavel.instrumentedtest.common.model.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * What runs after the test suites; the server's defaults (the build script's postExecution block).
 * Annotated so that Jackson writes it as {} rather than failing on a bean without properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostExecutionDetails {

    public PostExecutionDetails() {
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
        return "PostExecutionDetails{}";
    }
}
