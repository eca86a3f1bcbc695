/*
 * Callback run when the button image in a guide view is tapped.
 */
package com.dalralor.sleepwell.widget.guide;

public interface OnTextClickListener {
    void onTextClick();
}
