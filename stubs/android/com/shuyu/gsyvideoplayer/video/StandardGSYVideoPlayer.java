/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (video player library, not served). Only the
 * members the app calls. It plays through android.widget.VideoView: a tap starts the video, and
 * onVideoPause/onVideoResume pause and resume it as the host's lifecycle asks.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

public class StandardGSYVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private final FrameLayout thumbContainer;
    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private boolean pausedByHost;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleTextView = new TextView(context);
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setOnClickListener(v -> {
            if (!videoView.isPlaying()) {
                thumbContainer.setVisibility(GONE);
                videoView.start();
            }
        });
    }

    /**
     * cacheWithPlay is ignored and true is always returned; in GSYVideoPlayer that flag turns on
     * caching of the stream while it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        videoView.setVideoPath(url);
        titleTextView.setText(title);
        return true;
    }

    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        thumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /**
     * Switches the host window in and out of fullscreen; the player keeps its place in the layout.
     */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // Only the window's fullscreen flag is toggled, and only when statusBar is true and
        // context is an Activity; GSYVideoPlayer instead moves playback into a new fullscreen
        // player view and returns it, while this returns nothing.
        if (statusBar && context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            boolean fullscreen = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
            window.setFlags(fullscreen ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Touch gestures (seek, volume, brightness) are not part of this stand-in.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setNeedOrientationUtils(boolean needOrientationUtils) {
    }

    public void release() {
        videoView.stopPlayback();
    }

    public void onVideoPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            pausedByHost = true;
        }
    }

    public void onVideoResume() {
        if (pausedByHost) {
            pausedByHost = false;
            videoView.start();
        }
    }
}
