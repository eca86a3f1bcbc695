/*
 * Shows an ad as a dialog at 85% of the screen width, with a Glide-loaded image, up to two
 * optional text buttons and a close icon. The AdsEntity given to the constructor supplies the
 * image path and the button labels. setUiBeforShow fills the views that onCreateView bound, so the
 * binding must happen first. Every button and the close icon pass that same entity to the
 * OnAdClickListener, if one is set, and then dismiss the dialog.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.AdsEntity;
import com.dalralor.sleepwell.utils.StringUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public class AdsDialog extends BaseDialog<AdsDialog> {

    @BindView(R.id.iv_ads_bg)
    ImageView iv_ads_bg;
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.img_close)
    ImageView img_close;
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;

    /**
     * Source of the image path and labels; when null, setUiBeforShow returns at once and wires no
     * clicks, not even the close icon.
     */
    private AdsEntity entity;
    /**
     * Optional; each click handler checks it for null, so clicks still dismiss the dialog when it
     * is unset.
     */
    private OnAdClickListener listener;

    public AdsDialog(Context context, AdsEntity entity) {
        super(context);
        this.entity = entity;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        View view = View.inflate(mContext, R.layout.layout_ads_dialog, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        if (entity == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        // Integer.MIN_VALUE is Glide's original-size marker, so the width stays at the image's own
        // size while the height is capped at the content layout's current height.
        options.override(Integer.MIN_VALUE, rl_content.getHeight());
        Glide.with(mContext)
                .load(entity.getImgPath())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e,
                                                Object model,
                                                Target<Drawable> target,
                                                boolean isFirstResource) {
                        // Returning false lets Glide carry on with its default failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource,
                                                   Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        // stretch the background once the image is loaded
                        iv_ads_bg.post(()->{
                            // The cast assumes iv_ads_bg sits directly inside a RelativeLayout;
                            // both dimensions become MATCH_PARENT of that parent.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_ads_bg.getLayoutParams();
                            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                            iv_ads_bg.setLayoutParams(params);
                        });
                        // False lets Glide still put the drawable into iv_ads_bg.
                        return false;
                    }
                })
                .apply(options)
                .into(iv_ads_bg);
        // A button is shown and given a handler only when its label is non-empty; otherwise its
        // visibility stays whatever the layout sets.
        if (StringUtils.isNotEmpty(entity.getButtonName1())) {
            tv_left.setText(entity.getButtonName1());
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setOnClickListener((view)->{
                if (null != listener) {
                    listener.onLeftBtnClick(entity);
                }
                // The listener is notified before dismissing, so it runs while the dialog is still
                // showing.
                AdsDialog.this.dismiss();
            });
        }
        if (StringUtils.isNotEmpty(entity.getButtonName2())) {
            tv_right.setText(entity.getButtonName2());
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener((view)->{
                if (null != listener) {
                    listener.onRightBtnClick(entity);
                }
                AdsDialog.this.dismiss();
            });
        }
        // The close icon reports through its own callback, so the listener can tell closing apart
        // from either button.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCloseAdsDialog(entity);
                }
                AdsDialog.this.dismiss();
            }
        });
    }

    /**
     * Handlers read the field at click time, so a listener set after showing is still used.
     */
    public void setAdClickListener(OnAdClickListener listener) {
        this.listener = listener;
    }
}
