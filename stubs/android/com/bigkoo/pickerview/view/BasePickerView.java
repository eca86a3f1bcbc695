// Stand-in for Android-PickerView's picker base (com.bigkoo.pickerview, not served): a dialog with a title,
// 取消/确定 buttons and a row of wheels (NumberPicker); 确定 hands the wheels' values to onConfirm.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Shown as a plain centred Dialog with NumberPicker wheels, unlike Android-PickerView, which by
 * default slides its own wheel views up from the bottom of the activity's window.
 */
public abstract class BasePickerView {
    protected final Context context;
    protected final Dialog dialog;
    private final LinearLayout wheels;

    protected BasePickerView(Context context, String title) {
        this.context = context;
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            onConfirm(v);
            dialog.dismiss();
        });
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels);
        dialog.setContentView(root);
    }

    protected NumberPicker addWheel(int min, int max, int value) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        wheels.addView(wheel);
        return wheel;
    }

    protected abstract void onConfirm(View v);

    public void show() {
        dialog.show();
    }
}
