/*
 * Sends one zip to the repository service in a single POST and fails on any status outside 200 to
 * 299. upload builds the endpoint, sets the authorization header and wraps the file in
 * ProgressEntity. As the client streams the body, a counting stream inside that entity reports the
 * running byte total to the ProgressListener. The HttpClient is set through setHttpClient and must
 * be present before upload runs.
 */
package com.zalvavel.instrumentedtest.gradleplugin.service;

import com.norriria.authentication.AuthenticatorUtils;
import com.norriria.repositoryManagement.model.ArtifactUploadRequest;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;

import shadow.org.apache.http.HttpEntity;
import shadow.org.apache.http.HttpResponse;
import shadow.org.apache.http.client.HttpClient;
import shadow.org.apache.http.client.HttpResponseException;
import shadow.org.apache.http.client.methods.HttpPost;
import shadow.org.apache.http.client.utils.URIBuilder;
import shadow.org.apache.http.entity.ContentType;
import shadow.org.apache.http.entity.FileEntity;
import shadow.org.apache.http.entity.HttpEntityWrapper;
import shadow.org.apache.http.util.EntityUtils;

/**
 * Uploads a zip to the cloud's repository service as the artifact the upload request names, with the
 * security token as the authorization header AuthenticatorUtils forms. The zip is the request body;
 * the request's locator, type and file name are query parameters. The service's address is the
 * system property repository.url, by default https://&lt;cloud URL&gt;/repository.
 */
public class McmFileUploader {
    /**
     * When this system property is set, its value replaces the whole default base address.
     */
    public static final String URL_PROPERTY = "repository.url";
    private static final String ARTIFACTS_PATH = "/api/v1/artifacts";

    private final File zip;
    private final ArtifactUploadRequest artifactUploadRequest;
    private final String cloudURL;
    private final String securityToken;
    private final ProgressListener progressListener;
    /**
     * Not set by the constructor; upload calls it directly, so setHttpClient must come first.
     */
    private HttpClient httpClient;

    public McmFileUploader(File zip, ArtifactUploadRequest artifactUploadRequest, String cloudURL,
                           String securityToken, ProgressListener progressListener) {
        this.zip = zip;
        this.artifactUploadRequest = artifactUploadRequest;
        this.cloudURL = cloudURL;
        this.securityToken = securityToken;
        this.progressListener = progressListener;
    }

    public void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * A non-2xx answer throws HttpResponseException with the server's message.
     */
    public void upload() throws IOException, URISyntaxException {
        // With no property set, cloudURL becomes the host of an https address, and /repository is
        // added after it; the scheme is prepended, so cloudURL must carry no scheme of its own.
        String baseUrl = System.getProperty(URL_PROPERTY, "https://" + cloudURL + "/repository");
        // URIBuilder encodes each value as it adds it as a query parameter, so spaces or
        // ampersands in a file name do not break the query.
        HttpPost post = new HttpPost(new URIBuilder(baseUrl + ARTIFACTS_PATH)
                .addParameter("artifactLocator", artifactUploadRequest.getArtifactLocator())
                .addParameter("artifactType", artifactUploadRequest.getArtifactType())
                .addParameter("fileName", artifactUploadRequest.getFileName())
                .build());
        AuthenticatorUtils authenticatorUtils = new AuthenticatorUtils();
        post.setHeader(authenticatorUtils.getAuthorizationHeader(), authenticatorUtils.createAuthenticationHeader(securityToken));
        // The wrapper only counts bytes on their way out; the body and its octet-stream type are
        // those of the FileEntity.
        post.setEntity(new ProgressEntity(new FileEntity(zip, ContentType.APPLICATION_OCTET_STREAM)));

        HttpResponse response = httpClient.execute(post);
        int status = response.getStatusLine().getStatusCode();
        HttpEntity answer = response.getEntity();
        // The body is read even on success, which consumes the entity; a response with no body
        // leaves the message empty.
        String message = answer != null ? EntityUtils.toString(answer) : "";
        // For example, 201 passes, while 302 or 413 throw with the server's text in the message.
        if (status < 200 || status >= 300) {
            throw new HttpResponseException(status, "Upload of " + zip.getName() + " failed: " + message);
        }
    }

    /**
     * Told the number of bytes of the zip written so far, each time more are written.
     */
    @FunctionalInterface
    public interface ProgressListener {
        /**
         * The value is a running total since writing began, not the size of the latest chunk.
         */
        void bytesWritten(long bytesWritten);
    }

    private class ProgressEntity extends HttpEntityWrapper {

        ProgressEntity(HttpEntity entity) {
            super(entity);
        }

        @Override
        public void writeTo(OutputStream outStream) throws IOException {
            // Both overrides write to out, the wrapped stream, rather than calling super.write.
            // FilterOutputStream's array write sends bytes one at a time through write(int), so
            // calling it would make the overridden write(int) count each byte a second time.
            super.writeTo(new FilterOutputStream(outStream) {
                // A new counter is made on each writeTo, so a body written again starts again from
                // zero.
                private long bytesWritten;

                @Override
                public void write(int b) throws IOException {
                    out.write(b);
                    // Incremented before the report, so the first byte reports 1.
                    progressListener.bytesWritten(++bytesWritten);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                    bytesWritten += len;
                    // After writes of 4096 and then 100 bytes, the listener hears 4096 and then
                    // 4196.
                    progressListener.bytesWritten(bytesWritten);
                }
            });
        }
    }
}
