/*
 * Decides whether a detected face sits near the middle of the overlay view. The face box is in
 * image coordinates, so its corners are mapped through the caller's matrix into view coordinates
 * and the bounds are rebuilt from them. The center of those bounds must then lie within ten
 * percent of each view dimension from the view center.
 */
package com.dalralor.sleepwell.utils;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.google.mlkit.vision.face.Face;

/**
 * 人脸位置判断（FaceMeshOverlayView 的对齐逻辑）。viewWidth/viewHeight 是叠加视图的尺寸，
 * 即 FaceMeshOverlayView 按图像宽高测量出的大小；matrix 是它的 getCurrentMatrix()。
 */
public class FaceUtils {

    // 判断人脸框中心是否位于视图中心附近（各方向允许 10% 偏差）
    public static boolean isAligned(Face face, Matrix matrix, int viewWidth, int viewHeight) {
        Rect box = face.getBoundingBox();
        // A missing or zero-area box counts as not centered, so it never passes by chance.
        if (box == null || box.isEmpty()) {
            return false;
        }

        // 将人脸框四个角点映射到视图坐标
        float[] corners = new float[]{
                box.left, box.top,
                box.right, box.top,
                box.right, box.bottom,
                box.left, box.bottom
        };
        // All four corners are mapped because the matrix may rotate or mirror the box, which can
        // swap left with right. The min/max below rebuilds an axis-aligned bounds.
        matrix.mapPoints(corners);

        float minX = Float.MAX_VALUE;
        // Starts at -Float.MAX_VALUE rather than Float.MIN_VALUE, because Float.MIN_VALUE is the
        // smallest positive float and would fail when every mapped coordinate is negative.
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (int i = 0; i < 8; i += 2) {
            float x = corners[i];
            float y = corners[i + 1];
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }

        float centerX = viewWidth / 2f;
        float centerY = viewHeight / 2f;
        // With a view 1000 wide, the center is 500 and the tolerance is 100, so the box center
        // must fall within 400..600.
        float toleranceX = viewWidth * 0.1f;
        float toleranceY = viewHeight * 0.1f;

        return Math.abs((minX + maxX) / 2f - centerX) <= toleranceX
                && Math.abs((minY + maxY) / 2f - centerY) <= toleranceY;
    }
}
