/*
 * Lets the user take a photo or pick one from the gallery, then crop it with uCrop. Each step
 * starts an activity for result on the given activity with its own request code. Nothing here
 * chains the steps, so the activity's onActivityResult tells 3005, 3006 and 3007 apart and starts
 * crop itself.
 */
package com.dalralor.sleepwell.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalralor.sleepwell.widget.dialog.OnBtnClickListener;
import com.dalralor.sleepwell.widget.dialog.SelectPictureDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * 选择图片（拍照 3005 / 相册 3006）并用 uCrop 裁剪（3007），结果回到 activity 的 onActivityResult
 */
public class ImageHelper {
    //拍照图片的保存路径
    public static String tempImagePath;

    public static void chooseImage(final Activity activity) {
        final SelectPictureDialog dialog = new SelectPictureDialog(activity);
        dialog.setBtnClickListener(new OnBtnClickListener() {
            @Override
            public void onBtnConfirmClick(int type) {
                dialog.dismiss();
                // Type 1 opens the camera; any other type opens the gallery.
                if (type == 1) {
                    takePhoto(activity);
                } else {
                    pickFromAlbum(activity);
                }
            }

            @Override
            public void onBtnCancelClick() {
            }
        });
        dialog.show();
    }

    private static void takePhoto(Activity activity) {
        File file = FileUtils.createTempImageFile(activity, null);
        // The camera app writes to the file's uri and returns no path, so the path is kept in this
        // static field to read after result 3005. A second capture overwrites it.
        tempImagePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(activity, file));
        // Gives the camera app write access to the content uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 3005);
    }

    private static void pickFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 3006);
    }

    /**
     * 裁剪图片，结果保存在 outDir 中
     */
    public static void crop(Activity activity, Uri source, File outDir, int aspectX, int aspectY,
                            int maxWidth, int maxHeight, boolean freeStyle) {
        // Each crop gets a new file in outDir named with the current millisecond, so earlier
        // results are not overwritten.
        Uri destination = Uri.fromFile(new File(outDir, "crop_" + System.currentTimeMillis() + ".jpg"));
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(freeStyle);
        UCrop.of(source, destination)
                .withAspectRatio(aspectX, aspectY)
                .withMaxResultSize(maxWidth, maxHeight)
                .withOptions(options)
                .start(activity, 3007);
    }
}
