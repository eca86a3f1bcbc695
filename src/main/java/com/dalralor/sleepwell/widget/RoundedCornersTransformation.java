/*
 * Glide bitmap transformation that redraws an image with rounded corners of a fixed radius. Glide
 * calls transform with a pooled target. The source pixels are painted through a clamped shader
 * into a rounded rectangle the size of the source, so everything outside the corner arcs is left
 * unpainted.
 */
package com.dalralor.sleepwell.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    private float radius = 0f;

    public RoundedCornersTransformation(float radius) {
        super();
        this.radius = radius;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // getConfig can return null for some bitmap formats, so ARGB_8888 is used as a fallback to
        // keep an alpha channel for the cut-away corners.
        Bitmap.Config config =
                toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        // The output keeps the source's own width and height, not outWidth and outHeight.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), config);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP on both axes maps each source pixel to the same coordinate on the canvas, so the
        // image is drawn unscaled and only the corners are masked.
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

}
