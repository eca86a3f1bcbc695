/*
 * A text view used as a page title; setTitle only sets its text, and inflation from XML uses the
 * two-argument constructor.
 */
package com.dalralor.sleepwell.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 页面标题
 */
public class TitleView extends AppCompatTextView {

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        setText(title);
    }
}
