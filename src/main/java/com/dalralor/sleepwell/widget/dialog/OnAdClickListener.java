/*
 * Callbacks that AdsDialog fires with its entity for the left button, the right button and the
 * close icon.
 */
package com.dalralor.sleepwell.widget.dialog;

import com.dalralor.sleepwell.model.AdsEntity;

public interface OnAdClickListener {
    void onLeftBtnClick(AdsEntity entity);

    void onRightBtnClick(AdsEntity entity);

    void onCloseAdsDialog(AdsEntity entity);
}
