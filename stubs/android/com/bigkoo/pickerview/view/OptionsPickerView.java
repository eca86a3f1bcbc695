// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, not served): one wheel over the
// items given to setPicker; 确定 reports the chosen position.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private NumberPicker wheel;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title) {
        super(context, title);
        this.listener = listener;
    }

    public void setPicker(List<T> items) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            // Labels come from toString() here. The library labels items that implement
            // IPickerViewData with getPickerViewText() instead.
            labels[i] = String.valueOf(items.get(i));
        }
        wheel = addWheel(0, labels.length - 1, 0);
        wheel.setDisplayedValues(labels);
    }

    @Override
    protected void onConfirm(View v) {
        listener.onOptionsSelect(wheel == null ? 0 : wheel.getValue(), 0, 0, v);
    }
}
