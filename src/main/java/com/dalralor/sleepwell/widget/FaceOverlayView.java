/*
 * Draws every contour of every detected face as a closed green outline, mapping each point from
 * image to view coordinates itself instead of transforming the canvas. setFaces stores the faces,
 * image size, rotation and front-camera flag, then schedules a redraw. onDraw builds a matrix that
 * fits the image inside the view while keeping its aspect ratio, centres it, mirrors it for the
 * front camera and rotates it by the negated rotation about the view centre.
 */
package com.dalralor.sleepwell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceContour;

import java.util.ArrayList;
import java.util.List;

public class FaceOverlayView extends View {
    private List<Face> faces = new ArrayList<>();
    private final Paint facePaint;
    private int imageWidth;
    private int imageHeight;
    private int rotation;
    private boolean isFrontCamera;

    public FaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        facePaint = new Paint();
        facePaint.setColor(Color.GREEN);
        facePaint.setStyle(Paint.Style.STROKE);
        facePaint.setStrokeWidth(4f);
    }

    /**
     * Each step is post-applied, so a point is scaled, shifted, mirrored, then rotated. Example: a
     * 480x640 image in a 1080x1920 view gives scaleX 2.25 and scaleY 3, so the scale is 2.25, dx
     * is 0 and dy is (1920 - 1440) / 2 = 240.
     */
    private Matrix getTransformationMatrix() {
        Matrix matrix = new Matrix();

        // 计算缩放比例
        float scaleX = (float) getWidth() / imageWidth;
        float scaleY = (float) getHeight() / imageHeight;

        // 保持宽高比
        float scale = Math.min(scaleX, scaleY);
        matrix.postScale(scale, scale);

        // 计算居中偏移
        float dx = (getWidth() - imageWidth * scale) / 2;
        float dy = (getHeight() - imageHeight * scale) / 2;
        matrix.postTranslate(dx, dy);

        // 针对前置摄像头进行镜像
        if (isFrontCamera) {
            matrix.postScale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }

        // 旋转画布以匹配摄像头方向
        matrix.postRotate(-rotation, getWidth() / 2f, getHeight() / 2f);

        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The face list starts empty, so this matrix, which divides by the image size, is first
        // built after setFaces has stored sizes; it is rebuilt for each face.
        for (Face face : faces) {
            Matrix transform = getTransformationMatrix();

            // 绘制每个轮廓
            List<FaceContour> contours = face.getAllContours();
            for (FaceContour contour : contours) {
                Path path = new Path();
                List<PointF> points = contour.getPoints();

                // Points are mapped one at a time: the first starts the subpath and each later
                // point extends it.
                for (int i = 0; i < points.size(); i++) {
                    PointF point = points.get(i);

                    // 转换坐标
                    float[] pts = new float[] {point.x, point.y};
                    transform.mapPoints(pts);

                    if (i == 0) {
                        path.moveTo(pts[0], pts[1]);
                    } else {
                        path.lineTo(pts[0], pts[1]);
                    }
                }
                path.close();
                canvas.drawPath(path, facePaint);
            }
        }
    }

    public void setFaces(List<Face> faces, int imageWidth, int imageHeight, int rotation, boolean isFrontCamera) {
        this.faces = faces;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.rotation = rotation;
        this.isFrontCamera = isFrontCamera;
        postInvalidate();
    }
}
