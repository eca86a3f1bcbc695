package com.dalralor.sleepwell.widget;

import android.graphics.Bitmap;

import b3.d_2;

import com.bumptech.glide.load.resource.bitmap.e_2;

import java.security.MessageDigest;

import y2.b_2;

/**
 * 拉伸不管比例
 */
public class FitXYTransformation extends e_2 {

    private static final String ID = "com.example.glide.FitXYTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(b_2.a);

    @Override
    protected Bitmap transform(
            d_2 pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The bitmap is stretched to exactly outWidth x outHeight, ignoring its aspect ratio,
        // without filtering.
        return Bitmap.createScaledBitmap(toTransform, outWidth, outHeight, false);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        // All instances are interchangeable, which matches the constant hashCode for cache-key
        // comparison.
        return o instanceof FitXYTransformation;
    }

    @Override
    public int hashCode() {
        return -1165665823;
    }
}
