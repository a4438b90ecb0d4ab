/*
 * Processor's setters only store values, and process() reads them once: it copies every audio and
 * video sample from the sync frame at or before the start time up to the end time, shifting times
 * so the first written sample sits at zero. A start or end of zero or less means the file's
 * beginning or longest track end. The context is kept but never read.
 */
package com.hw.videoprocessor;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.hw.videoprocessor.util.VideoProgressListener;

import java.nio.ByteBuffer;

/**
 * Stand-in for VideoProcessor (com.hw.videoprocessor, not served by any registry). It cuts the
 * [startTimeMs, endTimeMs] range of the input's audio and video tracks into an MP4 output with
 * MediaExtractor and MediaMuxer. Samples are copied, not re-encoded: the requested output size
 * and bitrate are not applied.
 */
public class VideoProcessor {

    public static Processor processor(Context context) {
        return new Processor(context);
    }

    public static class Processor {

        private final Context context;
        private String input;
        private String output;
        private int outWidth;
        private int outHeight;
        private int bitrate;
        private int startTimeMs = -1;
        private int endTimeMs = -1;
        private VideoProgressListener listener;

        Processor(Context context) {
            this.context = context;
        }

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor outWidth(int outWidth) {
            this.outWidth = outWidth;
            return this;
        }

        public Processor outHeight(int outHeight) {
            this.outHeight = outHeight;
            return this;
        }

        public Processor bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Processor startTimeMs(int startTimeMs) {
            this.startTimeMs = startTimeMs;
            return this;
        }

        public Processor endTimeMs(int endTimeMs) {
            this.endTimeMs = endTimeMs;
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Runs on the calling thread and throws on any failure. Progress is the share of the
         * requested range written so far.
         */
        public void process() throws Exception {
            MediaExtractor extractor = new MediaExtractor();
            MediaMuxer muxer = null;
            try {
                extractor.setDataSource(input);
                muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                int trackCount = extractor.getTrackCount();
                int[] outTracks = new int[trackCount];
                int bufferSize = 1024 * 1024;
                long durationUs = 0;
                for (int i = 0; i < trackCount; i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    outTracks[i] = -1;
                    if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                        extractor.selectTrack(i);
                        outTracks[i] = muxer.addTrack(format);
                        if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                            bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                        }
                        if (format.containsKey(MediaFormat.KEY_DURATION)) {
                            durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                        }
                    }
                }
                long startUs = startTimeMs > 0 ? startTimeMs * 1000L : 0;
                long endUs = endTimeMs > 0 ? endTimeMs * 1000L : durationUs;
                if (startUs > 0) {
                    extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                }
                muxer.start();
                ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                long firstUs = -1;
                while (true) {
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        break;
                    }
                    long timeUs = extractor.getSampleTime();
                    if (endUs > 0 && timeUs > endUs) {
                        break;
                    }
                    if (firstUs < 0) {
                        firstUs = timeUs;
                    }
                    int track = outTracks[extractor.getSampleTrackIndex()];
                    if (track >= 0) {
                        info.offset = 0;
                        info.size = size;
                        info.presentationTimeUs = timeUs - firstUs;
                        info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                                ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                        muxer.writeSampleData(track, buffer, info);
                    }
                    if (listener != null && endUs > startUs) {
                        float progress = (timeUs - startUs) / (float) (endUs - startUs);
                        listener.onProgress(Math.max(0f, Math.min(progress, 0.99f)));
                    }
                    extractor.advance();
                }
                muxer.stop();
            } finally {
                extractor.release();
                if (muxer != null) {
                    muxer.release();
                }
            }
            if (listener != null) {
                listener.onProgress(1f);
            }
        }
    }
}
