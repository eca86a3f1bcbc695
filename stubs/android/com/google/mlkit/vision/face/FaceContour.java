// Stand-in for ML Kit's FaceContour (com.google.mlkit:face-detection, not served): the points of one
// contour of a face, in image coordinates.
package com.google.mlkit.vision.face;

import android.graphics.PointF;

import java.util.List;

public class FaceContour {
    private final int type;
    private final List<PointF> points;

    FaceContour(int type, List<PointF> points) {
        this.type = type;
        this.points = points;
    }

    public int getFaceContourType() {
        return type;
    }

    public List<PointF> getPoints() {
        return points;
    }
}
