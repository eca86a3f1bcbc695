/*
 * Shows a bottom dialog at 90% width with two images. Tapping either image reports a choice to an
 * optional OnBtnClickListener: the first image sends type 1 and the second sends type 2.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalralor.sleepwell.R;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class SelectPictureDialog extends BottomBaseDialog<SelectPictureDialog> {
    private OnBtnClickListener listener;
    @BindView(R.id.img_pick_photo)
    ImageView img_pick_photo;
    @BindView(R.id.img_select_from_album)
    ImageView img_select_from_album;

    public SelectPictureDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        widthScale(0.9f);
        // mContext comes from the base dialog class, because this class keeps no context of its
        // own.
        View inflate = View.inflate(mContext, R.layout.layout_select_picture, null);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        img_pick_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other dialogs, neither tap dismisses this dialog, so the listener has
                // to close it. onBtnCancelClick is never called from here.
                if (null == listener) return;
                listener.onBtnConfirmClick(1);
            }
        });
        img_select_from_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == listener) return;
                listener.onBtnConfirmClick(2);
            }
        });
    }


    /**
     * Can be set before or after the dialog is shown, since the click handlers read the field only
     * when a tap happens.
     */
    public void setBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;

    }
}
