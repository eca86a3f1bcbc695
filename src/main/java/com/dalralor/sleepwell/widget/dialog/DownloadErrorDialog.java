/*
 * Builds a centered dialog from a Builder. The builder inflates a layout, attaches click listeners
 * and text to views in it, and records size, style and cancel flags. build() picks a constructor
 * by whether a style was set, and each constructor copies the builder's values. onCreate then sets
 * the inflated view as content, applies both cancel flags and sizes the window, using defaults for
 * any size left at 0.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalralor.sleepwell.utils.AppUtils;
import com.dalralor.sleepwell.utils.ScreenUtils;

public class DownloadErrorDialog extends Dialog {
    private final Context context;
    private final int height, width;
    /**
     * Both cancel flags are copied from the Builder, where they default to false, so an
     * unconfigured dialog closes neither on an outside touch nor on Back.
     */
    private final boolean cancelTouchout;
    private final View view;
    private boolean cancelable;

    private DownloadErrorDialog(Builder builder) {
        super(builder.context);
        context = builder.context;
        height = builder.height;
        width = builder.width;
        cancelTouchout = builder.cancelTouchout;
        cancelable = builder.cancelable;
        view = builder.view;
    }


    /**
     * Used only when Builder.style was called; otherwise the one-argument constructor keeps the
     * default dialog theme.
     */
    private DownloadErrorDialog(Builder builder, int resStyle) {
        super(builder.context, resStyle);
        context = builder.context;
        height = builder.height;
        width = builder.width;
        cancelTouchout = builder.cancelTouchout;
        cancelable = builder.cancelable;
        view = builder.view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCanceledOnTouchOutside(cancelTouchout);
        setCancelable(cancelable);
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.CENTER;

        // A width of 0 means none was set, so the dialog falls back to 80% of the screen; on a
        // 1080 px wide screen, (int)(0.8 * 1080) gives 864 px.
        if (width != 0) {
            lp.width = width;
        } else {
            lp.width = (int) (0.8 * ScreenUtils.getScreenWidth(context));
        }
        //设置高度
        if (height != 0) {
            lp.height = height;
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The changed gravity and size take effect only once the params are written back to the
        // window here.
        win.setAttributes(lp);
    }

    public static final class Builder {
        private final Context context;
        private int height, width;
        private boolean cancelTouchout;
        /**
         * -1 marks "no style chosen" and makes build() use the constructor without a theme, so -1
         * cannot itself be passed as a style.
         */
        private int resStyle = -1;
        private View view;
        private boolean cancelable;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The layout is inflated without a parent, so the size of its root is ignored and the
         * window params set in onCreate decide the size. This must be called before addViewOnclick
         * or setContent, which both look up children of this view.
         */
        public Builder view(int resView) {
            view = LayoutInflater.from(context).inflate(resView, null);
            return this;
        }

        // 设置dialog的宽高为自己定义, 是以像素px为单位的
        public Builder heightpx(int val) {
            height = val;
            return this;
        }

        public Builder widthpx(int val) {
            width = val;
            return this;
        }

        // 设置dialog的宽高为自己定义, 是以dp为单位的
        public Builder heightdp(int val) {
            height = AppUtils.dp2px(context, val);
            return this;
        }

        public Builder widthdp(int val) {
            width = AppUtils.dp2px(context, val);
            return this;
        }

        // 设置dialog的宽高为自己定义, 是以R.dimen.中的为单位的
        public Builder heightDimenRes(int dimenRes) {
            // getDimensionPixelOffset drops the fraction of the pixel size, so a dimension of 10.7
            // px becomes 10.
            height = context.getResources().getDimensionPixelOffset(dimenRes);
            return this;
        }

        public Builder widthDimenRes(int dimenRes) {
            width = context.getResources().getDimensionPixelOffset(dimenRes);
            return this;
        }

        public Builder style(int resStyle) {
            this.resStyle = resStyle;
            return this;
        }

        public Builder cancelTouchout(boolean val) {
            cancelTouchout = val;
            return this;
        }

        public Builder cancelable(boolean val) {
            cancelable = val;
            return this;
        }

        /**
         * Throws a NullPointerException if view() was not called first or if the id is not in the
         * inflated layout.
         */
        public Builder addViewOnclick(int viewRes, View.OnClickListener listener) {
            view.findViewById(viewRes).setOnClickListener(listener);
            return this;
        }

        /**
         * The id must name a TextView in the inflated layout; as with addViewOnclick, view() has
         * to be called first.
         */
        public Builder setContent(int viewRes, String content) {
            TextView txtContent = view.findViewById(viewRes);
            txtContent.setText(content);
            return this;
        }


        /**
         * Each call creates a new dialog that holds the same inflated view instance.
         */
        public DownloadErrorDialog build() {
            if (resStyle != -1) {
                return new DownloadErrorDialog(this, resStyle);
            } else {
                return new DownloadErrorDialog(this);
            }
        }

    }

}
