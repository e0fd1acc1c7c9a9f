/*
 * Reports download progress for any OkHttp client built from the returned builder. A network
 * interceptor swaps each response body for a wrapper whose source counts bytes as the caller reads
 * them. After each read the wrapper passes the running total, the body's length and an end flag to
 * the one static handler. That handler is shared by all requests, so setting a new one redirects
 * progress for downloads already in flight.
 */
package com.geiqin.mylibrary.progress;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 下载进度: addProgress puts a network interceptor on the client that wraps every response body;
 * as the caller reads the body, the handler last given to setProgressHandler hears how far it got.
 */
public class ProgressHelper {

    private static volatile DownloadProgressHandler mProgressHandler;

    public static OkHttpClient.Builder addProgress(OkHttpClient.Builder builder) {
        // A null builder is replaced by a fresh one, so the result is always usable.
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        // A network interceptor works on the response from the server; the original body stays the
        // data source, and only its reads are observed.
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body()))
                        .build();
            }
        });
        return builder;
    }

    public static void setProgressHandler(DownloadProgressHandler progressHandler) {
        mProgressHandler = progressHandler;
    }

    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        /**
         * Built once and cached, so repeated source() calls share one stream and one running
         * total.
         */
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody) {
            this.responseBody = responseBody;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            // OkHttp reports -1 when the length is unknown, and that -1 is passed through to the
            // handler unchanged.
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                    long totalBytesRead = 0L;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long bytesRead = super.read(sink, byteCount);
                        // -1 from the underlying source means the body is exhausted.
                        boolean done = bytesRead == -1;
                        // Reads of 8192, 8192 and 3616 bytes followed by -1 report totals of 8192,
                        // 16384, 20000 and 20000, with done true only on the last report.
                        totalBytesRead += done ? 0 : bytesRead;
                        // The volatile field is read once into a local, so a concurrent
                        // setProgressHandler(null) cannot slip in between the check and the call.
                        DownloadProgressHandler handler = mProgressHandler;
                        if (handler != null) {
                            handler.sendProgress(totalBytesRead, responseBody.contentLength(), done);
                        }
                        return bytesRead;
                    }
                });
            }
            return bufferedSource;
        }
    }
}
