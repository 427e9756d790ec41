/*
 * Wraps each response body so that every read from it reports the percent, the bytes read and the
 * total to one DownloadListener. Progress is reported only while the body is read, on the thread
 * doing the reading.
 */
package com.talrero.id.newDownloader;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Reports the progress of a download to its listener as the response body is read.
 */
public class DownloadInterceptor implements Interceptor {
    /**
     * May be null, in which case reads go on without reports.
     */
    private final DownloadListener listener;

    public DownloadInterceptor(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Responses without a body pass through unwrapped.
        if (response.body() == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final DownloadListener listener;
        /**
         * Created on the first source() call and reused, so all reads share one stream and one
         * byte count.
         */
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, DownloadListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long readBytes = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        // -1 marks the end of the body and is neither counted nor reported.
                        long read = super.read(sink, byteCount);
                        if (read != -1) {
                            readBytes += read;
                            // contentLength is -1 when the size is unknown, and then 0 percent is
                            // reported throughout.
                            long total = contentLength();
                            if (listener != null) {
                                // The percent is computed in long arithmetic: 512 of 2048 bytes
                                // gives 25.
                                listener.onProgress(total > 0 ? (int) (readBytes * 100 / total) : 0, readBytes, total);
                            }
                        }
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
