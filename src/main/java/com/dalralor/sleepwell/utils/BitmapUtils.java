/*
 * Decodes compressed image bytes into a bitmap that fits a maximum width and height and keeps its
 * aspect ratio. decodeSampledBitmap first reads only the image bounds and derives target
 * dimensions from them. It then asks calculateInSampleSize for an integer reduction factor and
 * decodes at that reduced size. Last, it draws the sampled image onto a new ARGB_8888 bitmap
 * scaled to the exact target size.
 */
package com.dalralor.sleepwell.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 位图工具类
 */
public class BitmapUtils {

    /**
     * 计算采样大小
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        // The factor is the smaller of the rounded height and width ratios, so one side of the
        // sampled image stays about as large as the target; e.g. a 4000x1000 image for 1000x500
        // gives height ratio 2 and width ratio 4, so 2 is chosen.
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize;

        if (height <= maxHeight && width <= maxWidth) {
            inSampleSize = 1;
        } else {
            inSampleSize = Math.round((float) height / maxHeight);
            int widthRatio = Math.round((float) width / maxWidth);
            if (inSampleSize >= widthRatio) {
                inSampleSize = widthRatio;
            }
        }
        // 采样后的像素数不超过目标像素数的两倍
        float totalPixels = width * height;
        float totalReqPixelsCap = maxWidth * maxHeight * 2;
        // Continuing that example: 4,000,000 / (2*2) = 1,000,000 pixels is not above the cap of
        // 1000*500*2 = 1,000,000, so the factor stays 2; a larger count would raise it one step at
        // a time.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * 解码采样图片
     */
    public static Bitmap decodeSampledBitmap(byte[] data, float maxWidth, float maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this decode allocates no pixels and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;

        int desiredWidth = actualWidth;
        int desiredHeight = actualHeight;

        float actualRatio = ((float) actualWidth) / actualHeight;
        float maxRatio = maxWidth / maxHeight;
        // The size is reduced only when a side exceeds its limit: the tighter side is pinned to
        // its limit and the other is scaled to match. Example: 4000x3000 with limits 1080x1920 has
        // ratio 1.33 above 0.5625, so the width becomes 1080 and the height (1080/4000)*3000 =
        // 810. An image within both limits keeps its own size.
        if ((actualHeight > maxHeight) || (actualWidth > maxWidth)) {
            if (actualRatio < maxRatio) {
                desiredHeight = (int) maxHeight;
                desiredWidth = (int) ((maxHeight / actualHeight) * actualWidth);
            } else if (actualRatio > maxRatio) {
                desiredWidth = (int) maxWidth;
                desiredHeight = (int) ((maxWidth / actualWidth) * actualHeight);
            } else {
                desiredHeight = (int) maxHeight;
                desiredWidth = (int) maxWidth;
            }
        }
        // For the 1080x810 target above, both rounded ratios are 4, so the image is decoded at
        // about 1000x750 and stretched by about 1.08 below.
        options.inSampleSize = calculateInSampleSize(options, desiredWidth, desiredHeight);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];
        // The sampled decode sets outWidth and outHeight to its own, reduced size.
        Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        Bitmap expectBitmap = null;
        try {
            // If this allocation fails, the caller gets null instead of a bitmap.
            expectBitmap = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }

        // These ratios map the sampled decode onto the target bitmap.
        float ratioX = desiredWidth / (float) options.outWidth;
        float ratioY = desiredHeight / (float) options.outHeight;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, 0, 0);

        // The scale matrix maps the sampled image onto the exact desiredWidth x desiredHeight
        // canvas, and FILTER_BITMAP_FLAG smooths the stretch.
        Canvas tempCanvas = new Canvas(expectBitmap);
        tempCanvas.setMatrix(scaleMatrix);
        tempCanvas.drawBitmap(image, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return expectBitmap;
    }
}
