/*
 * Centred dialog that shows an example tip layout with a close icon. The layout is inflated and
 * bound in onCreateView, and the close listener is attached in setUiBeforShow, so binding must
 * happen before that hook runs.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalralor.sleepwell.R;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * 示例对话框
 */
public class ExamplesDialog  extends BaseDialog<ExamplesDialog> {


    private Context context;

    public ExamplesDialog(Context context) {
        super(context);
        this.context = context;
    }
    @BindView(R.id.img_close)
    ImageView img_close;



    @Override
    public View onCreateView() {
        // Sizes the dialog at 90% of the screen width.
        widthScale(0.9f);
        View inflate = View.inflate(mContext, R.layout.layout_example_tip,null);
        // Fills img_close. setUiBeforShow dereferences it, so this bind has to come first.
        ButterKnife.bind(this,inflate);
        return inflate;
    }



    @Override
    public void setUiBeforShow() {
        img_close.setOnClickListener(v -> {
            dismiss();
        });
    }
}
