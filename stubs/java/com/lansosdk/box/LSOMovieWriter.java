// Part of the LanSoSDK stand-in (the SDK is no served package): writes a real, playable QuickTime
// movie of JPEG frames (Motion JPEG, sample entry "jpeg") with the mp4parser isoparser's boxes. The
// stand-in's cameras record with it (blank frames of the preview's size for the recorded time) and
// the book-page player exports its pages with it. No video codec is involved.
package com.lansosdk.box;

import android.graphics.Bitmap;

import org.mp4parser.boxes.iso14496.part12.DataEntryUrlBox;
import org.mp4parser.boxes.iso14496.part12.DataInformationBox;
import org.mp4parser.boxes.iso14496.part12.DataReferenceBox;
import org.mp4parser.boxes.iso14496.part12.FileTypeBox;
import org.mp4parser.boxes.iso14496.part12.HandlerBox;
import org.mp4parser.boxes.iso14496.part12.MediaBox;
import org.mp4parser.boxes.iso14496.part12.MediaHeaderBox;
import org.mp4parser.boxes.iso14496.part12.MediaInformationBox;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.SampleDescriptionBox;
import org.mp4parser.boxes.iso14496.part12.SampleSizeBox;
import org.mp4parser.boxes.iso14496.part12.SampleTableBox;
import org.mp4parser.boxes.iso14496.part12.SampleToChunkBox;
import org.mp4parser.boxes.iso14496.part12.StaticChunkOffsetBox;
import org.mp4parser.boxes.iso14496.part12.TimeToSampleBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.boxes.iso14496.part12.TrackHeaderBox;
import org.mp4parser.boxes.iso14496.part12.VideoMediaHeaderBox;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Compresses each frame to JPEG at quality 80, reusing the bytes while the same Bitmap object
 * repeats. It then writes an ftyp box, one mdat box holding every sample back to back, and last a
 * moov box describing them. Each sample's chunk offset is the ftyp size plus the 8-byte mdat
 * header plus all earlier sample sizes, so moov can only be built once every sample is written.
 * The timescale is 1000, so durations are in milliseconds, and each sample lasts frameDurationMs
 * in a chunk of its own. writeBlank uses 100 ms frames: 2,350,000 us gives 23 frames, 2.3 s, and
 * there is always at least one frame.
 */
public class LSOMovieWriter {

    private static final int TIMESCALE = 1000;

    /**
     * Writes the frames, each shown for frameDurationMs, as a movie of width x height.
     *
     * @return true when the file was written
     */
    public static boolean write(String path, List<Bitmap> frames, int width, int height, long frameDurationMs) {
        if (frames.isEmpty() || width <= 0 || height <= 0 || frameDurationMs <= 0) {
            return false;
        }
        List<byte[]> samples = new ArrayList<>();
        Bitmap last = null;
        byte[] lastSample = null;
        for (Bitmap frame : frames) {
            // a frame repeated (writeBlank's one blank frame) is compressed once
            if (frame != last) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                last = frame;
                lastSample = out.toByteArray();
            }
            samples.add(lastSample);
        }
        long durationMs = frameDurationMs * samples.size();
        try (FileOutputStream fos = new FileOutputStream(path); FileChannel channel = fos.getChannel()) {
            FileTypeBox ftyp = new FileTypeBox("qt  ", 0, Collections.singletonList("qt  "));
            ftyp.getBox(channel);

            long mdatSize = 8;
            for (byte[] s : samples) {
                mdatSize += s.length;
            }
            ByteBuffer header = ByteBuffer.allocate(8);
            header.putInt((int) mdatSize).put(new byte[]{'m', 'd', 'a', 't'});
            header.flip();
            channel.write(header);
            long[] sizes = new long[samples.size()];
            long[] offsets = new long[samples.size()];
            long offset = ftyp.getSize() + 8;
            for (int i = 0; i < samples.size(); i++) {
                sizes[i] = samples.get(i).length;
                offsets[i] = offset;
                offset += sizes[i];
                channel.write(ByteBuffer.wrap(samples.get(i)));
            }
            movieBox(width, height, frameDurationMs, durationMs, sizes, offsets).getBox(channel);
            return true;
        } catch (IOException e) {
            LSOLog.e("write movie error: " + path, e);
            return false;
        }
    }

    /** a movie of blank frames of width x height lasting durationUs (10 frames a second) */
    public static boolean writeBlank(String path, int width, int height, long durationUs) {
        int count = (int) Math.max(1, durationUs / 100000L);
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return write(path, Collections.nCopies(count, frame), width, height, 100);
    }

    private static MovieBox movieBox(int width, int height, long frameMs, long durationMs, long[] sizes, long[] offsets) {
        Date now = new Date();
        MovieBox moov = new MovieBox();
        MovieHeaderBox mvhd = new MovieHeaderBox();
        mvhd.setCreationTime(now);
        mvhd.setModificationTime(now);
        mvhd.setTimescale(TIMESCALE);
        mvhd.setDuration(durationMs);
        mvhd.setNextTrackId(2);
        moov.addBox(mvhd);

        TrackBox trak = new TrackBox();
        TrackHeaderBox tkhd = new TrackHeaderBox();
        tkhd.setFlags(3);
        tkhd.setCreationTime(now);
        tkhd.setModificationTime(now);
        tkhd.setTrackId(1);
        tkhd.setDuration(durationMs);
        tkhd.setWidth(width);
        tkhd.setHeight(height);
        trak.addBox(tkhd);

        MediaBox mdia = new MediaBox();
        MediaHeaderBox mdhd = new MediaHeaderBox();
        mdhd.setCreationTime(now);
        mdhd.setModificationTime(now);
        mdhd.setTimescale(TIMESCALE);
        mdhd.setDuration(durationMs);
        mdia.addBox(mdhd);
        HandlerBox hdlr = new HandlerBox();
        hdlr.setHandlerType("vide");
        hdlr.setName("VideoHandler");
        mdia.addBox(hdlr);

        MediaInformationBox minf = new MediaInformationBox();
        minf.addBox(new VideoMediaHeaderBox());
        DataInformationBox dinf = new DataInformationBox();
        DataReferenceBox dref = new DataReferenceBox();
        DataEntryUrlBox url = new DataEntryUrlBox();
        url.setFlags(1);
        dref.addBox(url);
        dinf.addBox(dref);
        minf.addBox(dinf);

        SampleTableBox stbl = new SampleTableBox();
        SampleDescriptionBox stsd = new SampleDescriptionBox();
        VisualSampleEntry jpeg = new VisualSampleEntry("jpeg");
        jpeg.setDataReferenceIndex(1);
        jpeg.setWidth(width);
        jpeg.setHeight(height);
        jpeg.setHorizresolution(72);
        jpeg.setVertresolution(72);
        jpeg.setFrameCount(1);
        jpeg.setDepth(24);
        jpeg.setCompressorname("Photo - JPEG");
        stsd.addBox(jpeg);
        stbl.addBox(stsd);
        TimeToSampleBox stts = new TimeToSampleBox();
        stts.setEntries(Collections.singletonList(new TimeToSampleBox.Entry(sizes.length, frameMs)));
        stbl.addBox(stts);
        SampleToChunkBox stsc = new SampleToChunkBox();
        stsc.setEntries(Collections.singletonList(new SampleToChunkBox.Entry(1, 1, 1)));
        stbl.addBox(stsc);
        SampleSizeBox stsz = new SampleSizeBox();
        stsz.setSampleSizes(sizes);
        stbl.addBox(stsz);
        StaticChunkOffsetBox stco = new StaticChunkOffsetBox();
        stco.setChunkOffsets(Arrays.copyOf(offsets, offsets.length));
        stbl.addBox(stco);
        minf.addBox(stbl);
        mdia.addBox(minf);
        trak.addBox(mdia);
        moov.addBox(trak);
        return moov;
    }
}
