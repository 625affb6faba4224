/*
 * Maps a framework string to an enum constant, first by exact constant name and then by searching
 * each constant's alias set. Every constant here passes three aliases, which are stored in an
 * immutable set.
 */
package com.norriria.nase.model.common;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import shadow.com.google.common.collect.ImmutableSet;

public enum TestingFramework {

    CYPRESS("CYPRESS", "cypress", "Cypress"),
    BANANA("BANANA", "banana", "Banana"),
    ESPRESSO("ESPRESSO", "espresso", "Espresso");

    private final Set<String> aliases;

    TestingFramework() {
        this.aliases = Collections.emptySet();
    }

    TestingFramework(String... aliases) {
        this.aliases = ImmutableSet.<String>builder().add(aliases).build();
    }

    public Set<String> getAliases() {
        return aliases;
    }

    /**
     * Returns empty for null or blank input. Matching is case-sensitive: "ESPRESSO" matches by
     * name, "espresso" by alias, and "eSpresso" matches neither, so it yields empty.
     */
    public static Optional<TestingFramework> fromString(String framework) {
        if (StringUtils.isBlank(framework)) {
            return Optional.empty();
        }
        try {
            return Optional.of(valueOf(framework));
        } catch (IllegalArgumentException e) {
            for (TestingFramework candidateFramework : values()) {
                if (candidateFramework.getAliases().contains(framework)) {
                    return Optional.of(candidateFramework);
                }
            }
            return Optional.empty();
        }
    }
}
