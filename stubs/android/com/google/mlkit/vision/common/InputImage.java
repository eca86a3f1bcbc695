// Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common, not in the build): one camera frame
// (NV21 bytes, size, rotation, format) handed to the face detector stand-in.
package com.google.mlkit.vision.common;

public class InputImage {
    private final byte[] bytes;
    private final int width;
    private final int height;
    private final int rotationDegrees;
    private final int format;

    private InputImage(byte[] bytes, int width, int height, int rotationDegrees, int format) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
        this.format = format;
    }

    public static InputImage fromByteArray(byte[] byteArray, int width, int height, int rotationDegrees, int format) {
        return new InputImage(byteArray, width, height, rotationDegrees, format);
    }
}
