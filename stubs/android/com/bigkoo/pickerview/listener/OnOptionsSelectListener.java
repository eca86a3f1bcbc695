// Stand-in for Android-PickerView's options listener (com.bigkoo.pickerview, not served): called with the chosen
// positions of the (up to three) wheels.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
