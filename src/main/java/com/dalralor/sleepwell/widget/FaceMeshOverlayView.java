/*
 * Draws a dashed red outline of one contour of the first detected face over a camera image, sizing
 * the view to that image. Each frame goes through setFaces, which stores the faces, swaps width
 * and height for 90 and 270 degrees, asks for a new layout when the rotation or size changes, and
 * schedules a redraw. onMeasure then sizes the view to the stored image size. onDraw puts a
 * scale-and-mirror matrix on the canvas so points can be drawn in image coordinates, and
 * getCurrentMatrix builds the same matrix for callers.
 */
package com.dalralor.sleepwell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalralor.sleepwell.utils.LogUtils;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceContour;

import java.util.ArrayList;
import java.util.List;

public class FaceMeshOverlayView extends View {
    /**
     * Must stay non-null, because onDraw calls isEmpty on it; setFaces replaces it with the list
     * it is given.
     */
    private List<Face> faces = new ArrayList<>();
    /**
     * Already adjusted for rotation: width and height are swapped at 90 or 270 degrees, and
     * onMeasure also uses them as the view size.
     */
    private int imageWidth;
    private int imageHeight;
    private int cameraRotation = 0;

    public FaceMeshOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Strokes contour type 1 as a closed dashed path in image coordinates, relying on the canvas
     * matrix set by onDraw; a missing or empty contour draws nothing.
     */
    private void drawFaceContours(Canvas canvas, Face face, Matrix matrix) {
        // 设置画笔
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#E12C2C"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setAntiAlias(true);

        // 设置虚线效果
        float[] intervals = new float[]{10, 5}; // 10像素线段, 5像素空间
        // Dashes are 10 units on and 5 off, so the pattern repeats every 15 units, and the canvas
        // matrix scales it along with the path.
        paint.setPathEffect(new DashPathEffect(intervals, 0));

        // 需要绘制的轮廓类型
        final int[] CONTOUR_TYPES = {
                1
        };

        // 绘制轮廓
        for (int contourType : CONTOUR_TYPES) {
            FaceContour contour = face.getContour(contourType);
            if (contour != null) {
                List<PointF> points = contour.getPoints();
                if (!points.isEmpty()) {
                    Path path = new Path();
                    // 移动到第一个点
                    PointF first = points.get(0);
                    path.moveTo(first.x, first.y);  // 坐标变换由画布矩阵完成

                    // 连接其他点
                    for (PointF point : points) {
                        path.lineTo(point.x, point.y);
                    }
                    // 闭合路径并绘制
                    path.close();
                    canvas.drawPath(path, paint);
                }
            }
        }
    }

    // 判断人脸的三个欧拉角是否都在阈值内
    private boolean isFaceAligned(Face face) {
        // Each comparison is strict: Z 5, X 7 and Y 3 pass, but a Y of exactly 4 fails.
        return Math.abs(face.getHeadEulerAngleZ()) < 6f && Math.abs(face.getHeadEulerAngleX()) < 8f && Math.abs(face.getHeadEulerAngleY()) < 4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (faces.isEmpty()) {
            return;
        }

        // 保存当前画布状态
        canvas.save();

        Matrix matrix = new Matrix();

        // 1. 旋转
        int rotation = cameraRotation % 360;
        if (rotation < 0) {
            rotation += 360;
        }

        float rotateX = getWidth() / 2f;
        float rotateY = getHeight() / 2f;

        // 应用旋转
        matrix.postRotate(rotation, rotateX, rotateY);

        // 2. 缩放图像到视图大小
        RectF imageRect = new RectF(0, 0, imageWidth, imageHeight);
        RectF viewRect = new RectF(0, 0, getWidth(), getHeight());

        // 计算缩放比例（setRectToRect 会重置之前的变换）
        matrix.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.FILL);

        // 3. 最后水平镜像
        matrix.postScale(-1, 1, getWidth() / 2f, getHeight() / 2f);

        // 应用变换
        canvas.concat(matrix);

        // 绘制人脸轮廓
        Face face = faces.get(0);
        drawFaceContours(canvas, face, matrix);

        LogUtils.d("imageWidth:" + imageWidth + "   viewWidth:" + getWidth() + "    imageHeight:" + imageHeight + "  viewHeight:" + getHeight() + "   rotation:" + cameraRotation);

        // 恢复画布状态
        canvas.restore();
    }

    // 获取当前使用的矩阵
    public Matrix getCurrentMatrix() {
        // Repeats onDraw's steps, so mapping a point through this matrix gives where onDraw draws
        // it; the result depends on the current view size.
        Matrix matrix = new Matrix();

        // 1. 旋转
        int rotation = cameraRotation % 360;
        if (rotation < 0) {
            rotation += 360;
        }
        matrix.postRotate(rotation, getWidth() / 2f, getHeight() / 2f);

        // 2. 缩放（setRectToRect 会重置之前的变换）
        RectF imageRect = new RectF(0, 0, imageWidth, imageHeight);
        RectF viewRect = new RectF(0, 0, getWidth(), getHeight());
        matrix.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.FILL);

        // 3. 镜像
        matrix.postScale(-1, 1, getWidth() / 2f, getHeight() / 2f);

        return matrix;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are overridden, so before the first setFaces the view
        // measures 0x0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 设置布局大小为图像宽高
        setMeasuredDimension(imageWidth, imageHeight);
    }

    public int getImageHeight(){
        return this.imageHeight;
    }

    public int getImageWidth(){
        return this.imageWidth;
    }

    // 更新人脸和图像尺寸，旋转角度或尺寸变化时触发重新布局
    public void setFaces(List<Face> faces, int imageWidth, int imageHeight, int cameraRotation) {
        this.faces = faces;
        int oldWidth = this.imageWidth;
        int oldHeight = this.imageHeight;

        // Only 90 and 270 swap the sides: a 640x480 frame at 90 is stored as 480x640, while 180 or
        // an unnormalised -90 keep the given sides.
        if (cameraRotation == 90 || cameraRotation == 270) {
            this.imageWidth = imageHeight;
            this.imageHeight = imageWidth;
        } else {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
        }

        // A rotation or size change requests layout, so onMeasure sizes the view to the new size.
        if (cameraRotation != this.cameraRotation || this.imageWidth != oldWidth || this.imageHeight != oldHeight) {
            this.cameraRotation = cameraRotation;
            requestLayout(); // 请求重新布局
            LogUtils.d("重新计算尺寸。。。。。。");
        }

        // A redraw is scheduled on every call, even when the size is unchanged; postInvalidate can
        // be called off the UI thread.
        postInvalidate();
    }
}
