package com.hw.videoprocessor.util;

/**
 * Stand-in for VideoProcessor's VideoProgressListener (not served by any registry): progress from
 * 0 to 1; exactly 1 when processing is done.
 */
public interface VideoProgressListener {

    void onProgress(float progress);
}
