/*
 * Picks a camera picture or preview size whose aspect ratio best matches the screen, and prefers
 * the widest candidate among ratios that are nearly equal.
 */
package com.dalralor.sleepwell.utils;

import android.hardware.Camera;

import java.util.List;

/**
 * 选择与屏幕比例最接近的拍照/预览尺寸
 */
public class CameraSizeUtils {

    /**
     * The largest picture size among those whose ratio is closest to the screen's.
     */
    public static Camera.Size getPictureSize(Camera camera, int screenWidth, int screenHeight) {
        return getBestSize(camera.getParameters().getSupportedPictureSizes(), screenWidth, screenHeight, Integer.MAX_VALUE);
    }

    /**
     * As getPictureSize, but no wider than the screen's long side.
     */
    public static Camera.Size getPreviewSize(Camera camera, int screenWidth, int screenHeight) {
        return getBestSize(camera.getParameters().getSupportedPreviewSizes(), screenWidth, screenHeight,
                Math.max(screenWidth, screenHeight));
    }

    private static Camera.Size getBestSize(List<Camera.Size> sizes, int screenWidth, int screenHeight, int maxWidth) {
        // 预览旋转了90度，相机尺寸的宽对应屏幕的长边
        float screenRatio = (float) Math.max(screenWidth, screenHeight) / Math.min(screenWidth, screenHeight);
        // Starts from the first listed size, which is returned if every size is wider than
        // maxWidth; an empty list throws here.
        Camera.Size best = sizes.get(0);
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (size.width > maxWidth) {
                continue;
            }
            float diff = Math.abs((float) size.width / size.height - screenRatio);
            // Ratios within 0.01 of each other count as equal, and the wider size wins. For a
            // 1080x1920 screen (ratio 1.778), 1280x720 is taken first, then 1920x1080 replaces it
            // with the same ratio and a greater width, while 1600x1200 (ratio 1.333) is skipped.
            if (diff < bestDiff - 0.01f || (diff <= bestDiff + 0.01f && size.width > best.width)) {
                best = size;
                // Keeps the smallest diff seen, so a wider size with a slightly worse ratio does
                // not loosen the threshold for later sizes.
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        return best;
    }
}
