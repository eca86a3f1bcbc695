/*
 * A grid adapter that shows each questionnaire option's name and icon. Each option's background
 * colour is picked from its selected flag, so changing that flag and rebinding updates the
 * highlight.
 */
package com.dalralor.sleepwell.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.SymptomEntity;

import java.util.List;

/**
 * 问卷选项网格：图标加名称，选中项换底色
 */
public class SymptomAdapter extends BaseQuickAdapter<SymptomEntity, BaseViewHolder> {

    /**
     * The context is not used. Only the layout and the list reach the base adapter.
     */
    public SymptomAdapter(Context context, int layoutResId, List<SymptomEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SymptomEntity item) {
        helper.setText(R.id.tv_symptom, item.getName());
        helper.setImageResource(R.id.iv_symptom, item.getIconRes());
        // The colour is read on every bind, so recycled cells never keep a stale highlight.
        helper.setBackgroundResource(R.id.lv_symptom, item.isSelect() ? R.color.symptom_selected : R.color.symptom_unselected);
    }
}
