/*
 * Streams a local file as an OkHttp request body and reports the bytes written so far to an
 * optional observer after each piece. contentType and contentLength come from the file's name and
 * size, and writeTo copies the file into the sink.
 */
package com.galvavex.videoeditor.date;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传文件的请求体: writes the file in pieces and tells the observer how much is written.
 */
public class UploadFileRequestBody extends RequestBody {

    private static final int SEGMENT_SIZE = 8 * 1024;

    private final File file;
    private final FileUploadObserver fileUploadObserver;

    public UploadFileRequestBody(File file, FileUploadObserver fileUploadObserver) {
        this.file = file;
        this.fileUploadObserver = fileUploadObserver;
    }

    @Override
    public MediaType contentType() {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        // Falls back to a generic binary type when the name's extension is unknown, for example a
        // file with no extension.
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once so that every progress call reports the same total. For a 20,000-byte file
        // read in full 8 KiB pieces, the calls report 8192, 16384 and then 20000 of 20000.
        long contentLength = contentLength();
        long written = 0;
        try (Source source = Okio.source(file)) {
            long read;
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                written += read;
                sink.flush();
                if (fileUploadObserver != null) {
                    fileUploadObserver.onProgressChange(written, contentLength);
                }
            }
        }
    }
}
