package com.zalvavel.instrumentedtest.common.webcomm.provider;

import com.zalvavel.services.common.shared.progress.IProgressNotificationManager;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.StreamingHttpOutputMessage;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * Creates the rest templates of the API clients, on the shaded HttpClient with the system's proxy settings. Their
 * requests are streamed to the server, and the bytes of a request body are reported as they are written, in percent
 * of its Content-Length, to the progress notification manager. A body of unknown length reports nothing; the
 * templates of the clients have an interceptor, which buffers the body, so its length is known.
 */
public class RestTemplateProvider {

    /**
     * A body written at once is passed on in pieces of this size, so its progress shows.
     */
    private static final int CHUNK_SIZE = 64 * 1024;

    @Autowired
    private IProgressNotificationManager progressNotificationManager;

    public RestTemplate createRestTemplate() {
        HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
        requestFactory.setBufferRequestBody(false);
        return new RestTemplate(new ProgressRequestFactory(requestFactory));
    }

    public void setProgressNotificationManager(IProgressNotificationManager progressNotificationManager) {
        this.progressNotificationManager = progressNotificationManager;
    }

    private class ProgressRequestFactory implements ClientHttpRequestFactory {

        private final ClientHttpRequestFactory delegate;

        ProgressRequestFactory(ClientHttpRequestFactory delegate) {
            this.delegate = delegate;
        }

        @Override
        public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException {
            return new ProgressRequest(delegate.createRequest(uri, httpMethod));
        }
    }

    private class ProgressRequest implements ClientHttpRequest, StreamingHttpOutputMessage {

        private final ClientHttpRequest delegate;

        ProgressRequest(ClientHttpRequest delegate) {
            this.delegate = delegate;
        }

        @Override
        public OutputStream getBody() throws IOException {
            // The length is read here, once the headers are set and before the body is written.
            return new ProgressOutputStream(delegate.getBody(), getHeaders().getContentLength());
        }

        /**
         * The streaming requests of the factory take the body as a writer, which runs when the request is sent.
         */
        @Override
        public void setBody(Body body) {
            ((StreamingHttpOutputMessage) delegate).setBody(
                    out -> body.writeTo(new ProgressOutputStream(out, getHeaders().getContentLength())));
        }

        @Override
        public ClientHttpResponse execute() throws IOException {
            return delegate.execute();
        }

        @Override
        public String getMethodValue() {
            return delegate.getMethodValue();
        }

        @Override
        public URI getURI() {
            return delegate.getURI();
        }

        @Override
        public HttpHeaders getHeaders() {
            return delegate.getHeaders();
        }
    }

    private class ProgressOutputStream extends FilterOutputStream {

        private final long length;
        private long written;
        private int percent = -1;

        ProgressOutputStream(OutputStream out, long length) {
            super(out);
            this.length = length;
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            count(1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            for (int done = 0; done < len; done += CHUNK_SIZE) {
                int size = Math.min(CHUNK_SIZE, len - done);
                out.write(b, off + done, size);
                count(size);
            }
        }

        private void count(int size) {
            written += size;
            if (length > 0) {
                int current = (int) (Math.min(written, length) * 100 / length);
                if (current != percent) {
                    percent = current;
                    progressNotificationManager.notifyProgress(current);
                }
            }
        }
    }
}
