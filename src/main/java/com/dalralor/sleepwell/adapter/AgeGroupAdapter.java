/*
 * Binds age-group labels to rows, giving the row whose adapter position equals selectedPosition
 * the selected background and every other row the unselected one.
 */
package com.dalralor.sleepwell.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalralor.sleepwell.R;

public class AgeGroupAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int selectedPosition = -1;

    public AgeGroupAdapter() {
        super(R.layout.item_age_group);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tv = helper.getView(R.id.tv_age);
        tv.setText(item);
        tv.setBackgroundResource(selectedPosition == helper.getBindingAdapterPosition() ? R.drawable.age_selected_bg : R.drawable.age_unselected_bg);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds every row so the previously selected row also goes back to the unselected
        // background.
        notifyDataSetChanged();
    }
}
