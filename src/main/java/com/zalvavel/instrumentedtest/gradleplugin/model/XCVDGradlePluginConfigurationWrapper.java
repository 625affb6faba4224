package com.zalvavel.instrumentedtest.gradleplugin.model;

import java.io.File;

import org.gradle.api.Project;

/**
 * The iOS XCTest run's wrapper: the Android one plus the path of the Xcode test products.
 */
public class XCVDGradlePluginConfigurationWrapper extends AdbGradlePluginConfigurationWrapper {

    private static final String REPOSITORY_PREFIX = "repository://";

    private final Project project;

    public XCVDGradlePluginConfigurationWrapper(BaseGradlePluginConfiguration configuration, Project project) {
        super(configuration);
        this.project = project;
    }

    /**
     * A relative path is resolved against the project folder; absolute and repository:// paths,
     * and null, are returned as they are.
     */
    public String getXctestProductsPath() {
        String path = getConfiguration().getXctestProductsPath();
        if (path == null || path.startsWith(REPOSITORY_PREFIX) || new File(path).isAbsolute()) {
            return path;
        }
        return new File(project.getProjectDir(), path).getAbsolutePath();
    }
}
