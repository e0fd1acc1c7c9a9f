// Part of the LanSoSDK stand-in (the SDK is no served package): a plain stand-in of an SDK internal
// that the first commit's LSOSegmentVideo calls.
// Appends frames to the cache file (a real file write).
package com.lansosdk.box;

import java.io.FileOutputStream;
import java.io.IOException;

public class CacheWriter {

    private FileOutputStream out;

    public CacheWriter(String path) throws IOException {
        out = new FileOutputStream(path);
    }

    public void write(byte[] data) {
        try {
            out.write(data);
        } catch (IOException e) {
            LSOLog.e("cache write error", e);
        }
    }

    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            LSOLog.e("cache close error", e);
        }
    }
}
