/*
 * Queries and opens device cameras through the legacy android.hardware.Camera API; the constructor
 * does not keep its context.
 */
package com.dalralor.sleepwell.utils;

import android.content.Context;
import android.hardware.Camera;

/**
 * 摄像头管理：查询前后摄像头并打开指定摄像头（android.hardware.Camera）
 */
public class CameraManager {

    public CameraManager(Context context) {
    }

    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    public boolean hasBackCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public boolean hasFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private boolean hasCamera(int facing) {
        // One CameraInfo object is reused and overwritten for each camera index.
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns at the first camera that faces the requested way; a device with no cameras gives
        // false.
        for (int i = 0; i < getCameraCount(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws RuntimeException when the camera is in use or missing.
     */
    public Camera openCamera(int cameraId) {
        return Camera.open(cameraId);
    }
}
