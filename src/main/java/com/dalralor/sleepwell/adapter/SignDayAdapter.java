/*
 * Binds sign-in day entries to a row of day cells. Each cell's coin display depends on its
 * position, and its background and text colour depend on whether the day is marked complete. The
 * seventh cell (layout position 6) shows the reward as text in place of a coin badge.
 */
package com.dalralor.sleepwell.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.SignEntity;

public class SignDayAdapter extends BaseQuickAdapter<SignEntity, BaseViewHolder> {

    private Context context;

    public SignDayAdapter(Context context) {
        super(R.layout.item_sign_day);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SignEntity item) {
        helper.setText(R.id.tv_day, item.getContent());

        TextView tv = helper.getView(R.id.tv_day);
        TextView tvCoin = helper.getView(R.id.tv_coin);
        TextView tvCoin2 = helper.getView(R.id.tv_coin2);
        LinearLayout lyContent = helper.getView(R.id.lv_sign);
        // Position 6 is the seventh cell; for a rewardGold of 20 it hides the badge and shows "+
        // 20" whether or not the day is complete.
        if (helper.getLayoutPosition() == 6){
            tvCoin.setVisibility(View.GONE);
            tvCoin2.setVisibility(View.VISIBLE);
            tvCoin2.setText("+ " + item.getRewardGold());
        }else {
            tvCoin.setVisibility(View.VISIBLE);
            tvCoin2.setVisibility(View.GONE);
            // Only the exact string "1" counts as complete; null or any other value shows the
            // unclaimed badge with the reward amount.
            if ("1".equals(item.getIsComplate())) {
                tvCoin.setBackgroundResource(R.drawable.icon_jb_sign_stytle1);
                tvCoin.setText("");
            } else {
                tvCoin.setBackgroundResource(R.drawable.icon_jb_stytle1);
                // Appending "" makes a String, since setText with a bare int would be read as a
                // resource id.
                tvCoin.setText(item.getRewardGold() + "");
            }
        }
        if ("1".equals(item.getIsComplate())) {
            lyContent.setBackgroundResource(R.drawable.item_have_sign_day_bg);
            tv.setText(item.getContent());
            tv.setTextColor(context.getResources().getColor(R.color.day_have_sign_color));
        } else {
            lyContent.setBackgroundResource(R.drawable.item_sign_day_bg);
            tv.setText(item.getContent());
            tv.setTextColor(context.getResources().getColor(R.color.day_color));
        }

    }

}
