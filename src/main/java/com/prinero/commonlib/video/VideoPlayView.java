package com.prinero.commonlib.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 视频播放控件：包一层 VideoView，可选显示系统播放控制条，播放完成时回调。
 */
public class VideoPlayView extends FrameLayout {
    private final VideoView videoView;
    private MediaController mediaController;
    private CompletionListener completionListener;

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
    }

    /**
     * Sets the video address; playback begins on {@link #start()}.
     */
    public void setVideoURI(String url) {
        videoView.setVideoURI(Uri.parse(url));
    }

    /**
     * true shows the system play/pause/seek bar when the video is touched.
     */
    public void setShowContoller(boolean show) {
        if (show) {
            if (mediaController == null) {
                mediaController = new MediaController(getContext());
            }
            videoView.setMediaController(mediaController);
        } else {
            videoView.setMediaController(null);
        }
    }

    public void setCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    /**
     * Stops playback; {@link #start()} afterwards needs a new {@link #setVideoURI(String)}.
     */
    public void stop() {
        videoView.stopPlayback();
    }

    /**
     * Releases the player held for the video surface.
     */
    public void release() {
        videoView.suspend();
    }

    /**
     * Drops the listener and controller so the screen can be collected.
     */
    public void onDestroy() {
        completionListener = null;
        videoView.setMediaController(null);
        mediaController = null;
    }

    public interface CompletionListener {
        /** The video played to its end. */
        void onCompletion();
    }
}
