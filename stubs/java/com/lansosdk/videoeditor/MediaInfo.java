// Stand-in for LanSoSDK's MediaInfo (the SDK is no served package); written from the project's callers.
// It reads real facts from the file: mp4/mov/m4a/3gp through the mp4parser isoparser (track
// durations, video size, frame rate, rotation), mp3 through mp3agic, WAV from its RIFF header, and
// images through BitmapFactory (from a stream: its bounds, else the decoded picture). Other formats are not read (prepare() returns false).
package com.lansosdk.videoeditor;

import android.graphics.BitmapFactory;

import com.mpatric.mp3agic.Mp3File;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MediaHeaderBox;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.SampleSizeBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.boxes.iso14496.part12.TrackHeaderBox;
import org.mp4parser.support.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class MediaInfo {

    public final String filePath;
    public String fileSuffix = "";

    /** video width and height as stored, before rotation */
    public int vWidth;
    public int vHeight;
    /** rotation in degrees (0, 90, 180, 270) */
    public int vRotateAngle;
    /** video duration in seconds */
    public float vDuration;
    public float vFrameRate;
    public int vTotalFrames;

    /** audio duration in seconds */
    public float aDuration;
    public int aSampleRate;
    public int aChannels;

    private boolean hasVideo;
    private boolean hasAudio;
    private boolean isImage;
    private boolean prepared;

    public MediaInfo(String path) {
        this.filePath = path;
    }

    /** reads the file; false when it is missing or not a format read here */
    public boolean prepare() {
        if (!checkFile(filePath)) {
            return false;
        }
        fileSuffix = suffix(filePath);
        try {
            byte[] head = readHead(filePath, 12);
            if (isIsoMedia(head)) {
                readIso();
            } else if (head.length >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                    && head[8] == 'W' && head[9] == 'A' && head[10] == 'V' && head[11] == 'E') {
                readWav();
            } else if ("mp3".equals(fileSuffix) || (head.length >= 3 && head[0] == 'I' && head[1] == 'D' && head[2] == '3')) {
                Mp3File mp3 = new Mp3File(filePath);
                aDuration = mp3.getLengthInMilliseconds() / 1000f;
                aSampleRate = mp3.getSampleRate();
                aChannels = "Mono".equals(mp3.getChannelMode()) ? 1 : 2;
                hasAudio = aDuration > 0;
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = new FileInputStream(filePath)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                if (options.outWidth > 0 && options.outHeight > 0) {
                    vWidth = options.outWidth;
                    vHeight = options.outHeight;
                    isImage = true;
                } else {
                    // some graphics back ends fill no bounds: decode the picture itself
                    android.graphics.Bitmap bitmap;
                    try (InputStream in = new FileInputStream(filePath)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    if (bitmap != null) {
                        vWidth = bitmap.getWidth();
                        vHeight = bitmap.getHeight();
                        isImage = true;
                        bitmap.recycle();
                    }
                }
            }
        } catch (Exception e) {
            android.util.Log.w("MediaInfo", "cannot read " + filePath + ": " + e);
            return false;
        }
        prepared = hasVideo || hasAudio || isImage;
        return prepared;
    }

    private static boolean isIsoMedia(byte[] head) {
        return head.length >= 8 && ((head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p')
                || (head[4] == 'm' && head[5] == 'o' && head[6] == 'o' && head[7] == 'v')
                || (head[4] == 'm' && head[5] == 'd' && head[6] == 'a' && head[7] == 't')
                || (head[4] == 'w' && head[5] == 'i' && head[6] == 'd' && head[7] == 'e'));
    }

    private void readIso() throws IOException {
        try (IsoFile iso = new IsoFile(filePath)) {
            MovieBox moov = iso.getMovieBox();
            if (moov == null) {
                return;
            }
            for (TrackBox trak : moov.getBoxes(TrackBox.class)) {
                if (trak.getMediaBox() == null || trak.getMediaBox().getHandlerBox() == null) {
                    continue;
                }
                String handler = trak.getMediaBox().getHandlerBox().getHandlerType();
                MediaHeaderBox mdhd = trak.getMediaBox().getMediaHeaderBox();
                float seconds = mdhd != null && mdhd.getTimescale() > 0 ? (float) mdhd.getDuration() / mdhd.getTimescale() : 0;
                if ("vide".equals(handler) && !hasVideo) {
                    hasVideo = true;
                    TrackHeaderBox tkhd = trak.getTrackHeaderBox();
                    vWidth = (int) tkhd.getWidth();
                    vHeight = (int) tkhd.getHeight();
                    Matrix m = tkhd.getMatrix();
                    if (Matrix.ROTATE_90.equals(m)) {
                        vRotateAngle = 90;
                    } else if (Matrix.ROTATE_180.equals(m)) {
                        vRotateAngle = 180;
                    } else if (Matrix.ROTATE_270.equals(m)) {
                        vRotateAngle = 270;
                    }
                    vDuration = seconds;
                    SampleSizeBox stsz = trak.getSampleTableBox() != null ? trak.getSampleTableBox().getSampleSizeBox() : null;
                    if (stsz != null) {
                        vTotalFrames = (int) stsz.getSampleCount();
                        vFrameRate = seconds > 0 ? vTotalFrames / seconds : 0;
                    }
                } else if ("soun".equals(handler) && !hasAudio) {
                    hasAudio = true;
                    aDuration = seconds;
                    aSampleRate = mdhd != null ? (int) mdhd.getTimescale() : 0;
                }
            }
        }
    }

    private void readWav() throws IOException {
        try (InputStream in = new FileInputStream(filePath)) {
            byte[] b = new byte[12];
            if (in.read(b) != 12) {
                return;
            }
            int byteRate = 0;
            byte[] chunk = new byte[8];
            while (in.read(chunk) == 8) {
                long size = (chunk[4] & 0xffL) | (chunk[5] & 0xffL) << 8 | (chunk[6] & 0xffL) << 16 | (chunk[7] & 0xffL) << 24;
                String id = new String(chunk, 0, 4, "US-ASCII");
                if ("fmt ".equals(id)) {
                    byte[] fmt = new byte[(int) size];
                    if (in.read(fmt) != fmt.length) {
                        return;
                    }
                    aChannels = (fmt[2] & 0xff) | (fmt[3] & 0xff) << 8;
                    aSampleRate = (fmt[4] & 0xff) | (fmt[5] & 0xff) << 8 | (fmt[6] & 0xff) << 16 | (fmt[7] & 0xff) << 24;
                    byteRate = (fmt[8] & 0xff) | (fmt[9] & 0xff) << 8 | (fmt[10] & 0xff) << 16 | (fmt[11] & 0xff) << 24;
                } else if ("data".equals(id)) {
                    if (byteRate > 0) {
                        aDuration = (float) size / byteRate;
                        hasAudio = true;
                    }
                    return;
                } else {
                    in.skip(size + (size & 1));
                }
            }
        }
    }

    private static byte[] readHead(String path, int n) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            byte[] b = new byte[n];
            int read = in.read(b);
            if (read < n) {
                byte[] c = new byte[Math.max(read, 0)];
                System.arraycopy(b, 0, c, 0, c.length);
                return c;
            }
            return b;
        }
    }

    private static String suffix(String path) {
        int dot = path.lastIndexOf('.');
        return dot >= 0 ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    public boolean isImage() {
        return isImage;
    }

    /** width as shown, after rotation */
    public int getWidth() {
        return vRotateAngle == 90 || vRotateAngle == 270 ? vHeight : vWidth;
    }

    /** height as shown, after rotation */
    public int getHeight() {
        return vRotateAngle == 90 || vRotateAngle == 270 ? vWidth : vHeight;
    }

    /** the video's duration, or the audio's for a file without video; 0 for an image */
    public long getDurationUs() {
        return (long) ((hasVideo ? vDuration : aDuration) * 1000000L);
    }

    public long getAudioTrackDurationUs() {
        return (long) (aDuration * 1000000L);
    }

    /** true when the file exists, is a plain file and is not empty */
    public static boolean checkFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    @Override
    public String toString() {
        return "MediaInfo[" + filePath + " video:" + hasVideo + " " + vWidth + "x" + vHeight + " rotate " + vRotateAngle
                + " " + vDuration + "s " + vFrameRate + "fps, audio:" + hasAudio + " " + aDuration + "s, image:" + isImage + "]";
    }
}
