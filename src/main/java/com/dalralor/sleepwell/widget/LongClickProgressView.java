/*
 * A hold-to-confirm ring. Pressing starts a two-second animation that fills an arc clockwise from
 * the top and reports each step to the listener. Reaching the end reports onFinish, while lifting
 * or cancelling the gesture first stops the animation and reports onCancel. Every release resets
 * the ring to empty, whether or not it had filled.
 */
package com.dalralor.sleepwell.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 长按进度圆环：按住时进度在2秒内走满一圈后回调onFinish，中途松开回调onCancel
 */
public class LongClickProgressView extends View {
    /**
     * Time in milliseconds for the ring to go from empty to full.
     */
    private static final long DURATION = 2000;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    /**
     * Fraction of the ring that is filled, from 0 to 1, read by onDraw.
     */
    private float progress;
    private ValueAnimator animator;
    private OnLongClickStateListener listener;

    public LongClickProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.GRAY);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.RED);
    }

    public void setRingColor(int color) {
        ringPaint.setColor(color);
        invalidate();
    }

    public void setOnLongClickStateListener(OnLongClickStateListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true below claims the whole gesture, which is what lets this view receive the
        // release that follows ACTION_DOWN.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startProgress();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Released before the ring is full: the press counts for nothing.
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
                // The reset runs on every release, including after onFinish, so the next press
                // starts from an empty ring.
                progress = 0;
                invalidate();
                break;
        }
        return true;
    }

    private void startProgress() {
        // Each press builds a fresh animator that replaces the field, and the update listener runs
        // on every animation frame.
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
            if (listener != null) {
                listener.onProgress(progress);
                // The final frame delivers the end value 1, which triggers onFinish right after
                // the last onProgress.
                if (progress >= 1f) {
                    listener.onFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by a whole stroke width leaves a margin of half a stroke around the ring.
        float inset = trackPaint.getStrokeWidth();
        ringRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(ringRect, 0, 360, false, trackPaint);
        canvas.drawArc(ringRect, -90, 360 * progress, false, ringPaint);
    }

    public interface OnLongClickStateListener {
        void onProgress(float progress);

        void onFinish();

        void onCancel();
    }
}
