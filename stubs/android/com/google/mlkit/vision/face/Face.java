// Stand-in for ML Kit's Face (com.google.mlkit:face-detection, not served): one detected face, its box,
// contours and head Euler angles (X = pitch, Y = yaw, Z = roll, in degrees).
package com.google.mlkit.vision.face;

import android.graphics.Rect;

import java.util.List;

public class Face {
    private final Rect boundingBox;
    private final List<FaceContour> contours;
    private final float eulerX;
    private final float eulerY;
    private final float eulerZ;

    Face(Rect boundingBox, List<FaceContour> contours, float eulerX, float eulerY, float eulerZ) {
        this.boundingBox = boundingBox;
        this.contours = contours;
        this.eulerX = eulerX;
        this.eulerY = eulerY;
        this.eulerZ = eulerZ;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public List<FaceContour> getAllContours() {
        return contours;
    }

    /** The contour of the given type, or null when the face has none. */
    public FaceContour getContour(int contourType) {
        for (FaceContour contour : contours) {
            if (contour.getFaceContourType() == contourType) {
                return contour;
            }
        }
        return null;
    }

    public float getHeadEulerAngleX() {
        return eulerX;
    }

    public float getHeadEulerAngleY() {
        return eulerY;
    }

    public float getHeadEulerAngleZ() {
        return eulerZ;
    }
}
