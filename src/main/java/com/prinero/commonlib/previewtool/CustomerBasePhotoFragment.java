/*
 * Shows one preview item as a page, either an image or a video's first frame with a play button.
 * getInstance packs the item and the gesture flags into the fragment arguments, and onViewCreated
 * reads them back. It wires the SmoothImageView's exit, drag and tap callbacks, then either sets
 * up the video frame or loads the image through the loader registered with ZoomMediaLoader, hiding
 * the loading view when that finishes. The static listener, when set, takes over video playback.
 * onStop pauses a playing video and passes the stop on to the loader.
 */
package com.prinero.commonlib.previewtool;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;
import com.prinero.commonlib.R;
import com.prinero.commonlib.util.ImageLoader;

/**
 * One page of the preview: an image through the ZoomMediaLoader loader, or a video's first frame
 * with a play button that plays it in place.
 */
public class CustomerBasePhotoFragment extends Fragment {
    /**
     * Argument keys: getInstance writes each value under one of these and onViewCreated reads it
     * back under the same key.
     */
    private static final String KEY_ITEM = "key_item";
    private static final String KEY_START_PAGE = "key_start_page";
    private static final String KEY_SINGLE_FLING = "key_single_fling";
    private static final String KEY_DRAG = "key_drag";
    private static final String KEY_SENSITIVITY = "key_sensitivity";

    /**
     * Plays a video instead of this page when set. The preview clears it when it closes.
     */
    public static VideoClickListener listener;

    /**
     * playVideo hands the url here instead of playing it inside the page.
     */
    public interface VideoClickListener {
        void onPlayerVideo(String url);
    }

    /**
     * Read from the arguments in onViewCreated; when it is null the page stays empty.
     */
    private IThumbViewInfo item;
    private View rootView;
    private SmoothImageView imageView;
    private VideoView videoView;
    private ImageView btnVideo;
    private View loading;

    /**
     * @param startPage the page the preview opens on; it grows out of its thumbnail's rect
     */
    public static CustomerBasePhotoFragment getInstance(Class<? extends CustomerBasePhotoFragment> fragmentClass,
                                                        IThumbViewInfo item, boolean startPage,
                                                        boolean isSingleFling, boolean isDrag, float sensitivity) {
        // fragmentClass is created reflectively so a subclass can serve as the page. Any failure,
        // such as a missing public no-argument constructor, falls back to the base class.
        CustomerBasePhotoFragment fragment;
        try {
            fragment = fragmentClass.newInstance();
        } catch (Exception e) {
            fragment = new CustomerBasePhotoFragment();
        }
        // The values go into the arguments Bundle rather than fields, so they are still there when
        // the system recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ITEM, item);
        bundle.putBoolean(KEY_START_PAGE, startPage);
        bundle.putBoolean(KEY_SINGLE_FLING, isSingleFling);
        bundle.putBoolean(KEY_DRAG, isDrag);
        bundle.putFloat(KEY_SENSITIVITY, sensitivity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customer_photo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view.findViewById(R.id.rootView);
        imageView = view.findViewById(R.id.photoView);
        videoView = view.findViewById(R.id.video_view);
        btnVideo = view.findViewById(R.id.btnVideo);
        loading = view.findViewById(R.id.loading);
        // Throws if no arguments were set; getInstance always sets them.
        Bundle args = requireArguments();
        item = args.getParcelable(KEY_ITEM);
        // Without an item only the loading view is hidden: no listeners are attached and nothing
        // is loaded.
        if (item == null) {
            loading.setVisibility(View.GONE);
            return;
        }

        // .5 is used when the sensitivity key is absent.
        imageView.setDrag(args.getBoolean(KEY_DRAG), args.getFloat(KEY_SENSITIVITY, .5f));
        imageView.setOnExitListener(new SmoothImageView.OnExitListener() {
            @Override
            public void onExit() {
                leavePreview();
            }
        });
        // Example: progress 0 gives alpha 255 (opaque), and progress 1 gives 255 * 0.2 = 51.
        imageView.setOnDragListener(new SmoothImageView.OnDragListener() {
            @Override
            public void onDrag(float progress) {
                // The black page fades as the image is pulled away.
                rootView.setBackgroundColor(Color.argb((int) (255 * (1 - progress * 0.8f)), 0, 0, 0));
            }
        });
        // Without this flag a single tap does nothing here; leaving then needs a drag.
        if (args.getBoolean(KEY_SINGLE_FLING)) {
            imageView.setOnTapListener(new SmoothImageView.OnTapListener() {
                @Override
                public void onTap() {
                    leavePreview();
                }
            });
        }
        // Only the page the preview opens on grows out of its thumbnail, and only when the item
        // has bounds. Other pages appear directly at their fitted place.
        if (args.getBoolean(KEY_START_PAGE) && item.getBounds() != null) {
            imageView.transformIn(item.getBounds());
        }

        // A non-empty video url wins over url. The image view gets a frame of the video and the
        // loader is not called, so no load callback would hide the loading view; it is hidden here
        // at once.
        final String videoUrl = item.getVideoUrl();
        if (!TextUtils.isEmpty(videoUrl)) {
            loading.setVisibility(View.GONE);
            btnVideo.setVisibility(View.VISIBLE);
            ImageLoader.setFrameImgResource(videoUrl, getContext(), imageView);
            btnVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(videoUrl);
                }
            });
            return;
        }
        // Both callbacks hide the loading view. On failure the image is replaced only when a
        // drawable is passed. TestImageLoader passes null, so Glide's error placeholder stays.
        ZoomMediaLoader.getInstance().getLoader().displayImage(this, item.getUrl(), imageView, new MySimpleTarget() {
            @Override
            public void onResourceReady() {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                loading.setVisibility(View.GONE);
                if (errorDrawable != null) {
                    imageView.setImageDrawable(errorDrawable);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // videoView is null until onViewCreated runs. Pausing rather than stopping keeps the
        // playback position.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        ZoomMediaLoader.getInstance().getLoader().onStop(this);
    }

    /**
     * A set listener takes priority, and the page itself is left unchanged.
     */
    private void playVideo(String url) {
        if (listener != null) {
            listener.onPlayerVideo(url);
            return;
        }
        // In-place playback hides the frame and the button and shows the VideoView in their place.
        btnVideo.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(url));
        videoView.setOnCompletionListener(mp -> {
            // Back to the first frame with the play button, ready to play again.
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            btnVideo.setVisibility(View.VISIBLE);
        });
        videoView.start();
    }

    /**
     * Leaving only works inside CustomerPreviewActivity; in any other activity the exit and tap
     * callbacks do nothing.
     */
    private void leavePreview() {
        if (getActivity() instanceof CustomerPreviewActivity) {
            ((CustomerPreviewActivity) getActivity()).transformOut();
        }
    }
}
