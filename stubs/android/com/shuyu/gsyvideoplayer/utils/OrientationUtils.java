/*
 * Stand-in for GSYVideoPlayer's OrientationUtils (video player library, not served). The real one
 * rotates the screen with the device while the video plays; this stand-in keeps the orientation
 * as it is.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
    }

    public void releaseListener() {
    }
}
