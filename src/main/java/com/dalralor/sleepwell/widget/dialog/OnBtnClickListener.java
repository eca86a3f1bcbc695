/*
 * Callback interface for the two buttons of the dialogs in this package.
 */
package com.dalralor.sleepwell.widget.dialog;

public interface OnBtnClickListener {
    void onBtnConfirmClick(int type);

    void onBtnCancelClick();
}
