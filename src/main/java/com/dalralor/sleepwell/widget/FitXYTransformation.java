/*
 * Glide transformation that resizes each bitmap to exactly outWidth by outHeight. All instances
 * share one disk cache key, compare equal and return the same hash, so Glide treats them as
 * interchangeable.
 */
package com.dalralor.sleepwell.widget;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 拉伸不管比例
 */
public class FitXYTransformation extends BitmapTransformation {

    private static final String ID = "com.example.glide.FitXYTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    @Override
    protected Bitmap transform(
            BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Filtering is off, so pixels are sampled without smoothing; a 100x50 bitmap asked for at
        // 200x200 comes out 200x200 and distorted.
        return Bitmap.createScaledBitmap(toTransform, outWidth, outHeight, false);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FitXYTransformation;
    }

    @Override
    public int hashCode() {
        return -1165665823;
    }
}
