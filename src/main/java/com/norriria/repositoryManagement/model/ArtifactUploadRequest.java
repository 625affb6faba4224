package com.norriria.repositoryManagement.model;

/**
 * What an upload to the repository needs: the repository:// path the file becomes, its type and its
 * file name.
 */
public class ArtifactUploadRequest {
    private String artifactLocator;
    private String artifactType;
    private String fileName;

    public String getArtifactLocator() {
        return artifactLocator;
    }

    public void setArtifactLocator(String artifactLocator) {
        this.artifactLocator = artifactLocator;
    }

    public String getArtifactType() {
        return artifactType;
    }

    public void setArtifactType(String artifactType) {
        this.artifactType = artifactType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
