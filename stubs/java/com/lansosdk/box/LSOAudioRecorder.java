// Stand-in for LanSoSDK's LSOAudioRecorder (the SDK is no served package); written from the
// project's callers. There is no microphone: start() notes the time, stop() writes a real WAV file
// (16-bit mono, 44.1 kHz) of silence lasting the recorded time under the SDK's default folder and
// returns its path.
package com.lansosdk.box;

import android.os.SystemClock;

import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LSOAudioRecorder {

    private static final int SAMPLE_RATE = 44100;

    private boolean recording;
    private long startMs;

    public void start() {
        recording = true;
        startMs = SystemClock.uptimeMillis();
    }

    public boolean isRecording() {
        return recording;
    }

    /** stops and writes the recording; null when nothing was recording or the file can't be written */
    public String stop() {
        if (!recording) {
            return null;
        }
        recording = false;
        long ms = Math.max(0, SystemClock.uptimeMillis() - startMs);
        int dataBytes = (int) (ms * SAMPLE_RATE / 1000) * 2;
        String path = LanSongFileUtil.createFileInBox("wav");
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[]{'R', 'I', 'F', 'F'}).putInt(36 + dataBytes).put(new byte[]{'W', 'A', 'V', 'E'});
        header.put(new byte[]{'f', 'm', 't', ' '}).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        header.put(new byte[]{'d', 'a', 't', 'a'}).putInt(dataBytes);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(header.array());
            out.write(new byte[dataBytes]);
            return path;
        } catch (IOException e) {
            LSOLog.e("audio record write error", e);
            return null;
        }
    }

    public void release() {
        recording = false;
    }
}
