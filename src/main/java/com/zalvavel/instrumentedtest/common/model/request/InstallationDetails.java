package com.zalvavel.instrumentedtest.common.model.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * How the apps are installed; the server's defaults (the build script's installationDetails block).
 * Annotated so that Jackson writes it as {} rather than failing on a bean without properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstallationDetails {

    public InstallationDetails() {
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
        return "InstallationDetails{}";
    }
}
