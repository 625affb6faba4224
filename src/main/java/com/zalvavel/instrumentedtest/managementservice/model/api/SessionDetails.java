/*
 * Carries the management id that names one execution management session; the plugin wraps that id
 * in this model for start, status, end and abort requests, and equality and hashing depend on the
 * id alone.
 */
package com.zalvavel.instrumentedtest.managementservice.model.api;

import java.util.Objects;
import java.util.UUID;

/**
 * The execution management session details model, holds the management id that identifies the session.
 */
public class SessionDetails {

    private UUID managementId;

    /**
     * Leaves managementId null until setManagementId is called.
     */
    public SessionDetails() {
    }

    public SessionDetails(UUID managementId) {
        this.managementId = managementId;
    }

    public UUID getManagementId() {
        return managementId;
    }

    public void setManagementId(UUID managementId) {
        this.managementId = managementId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass keeps equality symmetric: a subclass instance never equals a plain
        // one, even with the same id.
        if (o == null || getClass() != o.getClass()) return false;

        SessionDetails that = (SessionDetails) o;

        // Objects.equals counts two null ids as equal.
        return Objects.equals(managementId, that.managementId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps this consistent with equals.
        return Objects.hashCode(managementId);
    }

    @Override
    public String toString() {
        return "SessionDetails{" +
                "managementId=" + managementId +
                '}';
    }
}
