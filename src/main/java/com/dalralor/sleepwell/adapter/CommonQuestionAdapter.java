/*
 * Binds question entries to rows showing a title and content, with each entry's expand flag
 * deciding whether the content shows.
 */
package com.dalralor.sleepwell.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.CommonQuestionEntity;

public class CommonQuestionAdapter extends BaseQuickAdapter<CommonQuestionEntity, BaseViewHolder> {

    public CommonQuestionAdapter() {
        super(R.layout.item_common_question);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonQuestionEntity item) {
        // isExpand sets both the arrow icon and whether the content is gone, so flipping it on an
        // entry shows only once that row is rebound.
        helper.setText(R.id.tv_title, item.getTitle())
            .setText(R.id.tv_content, item.getContent())
            .setImageResource(R.id.iv_expand, item.isExpand() ? R.drawable.icon_arrow_expand : R.drawable.icon_arrow_cosplse)
            .setGone(R.id.tv_content, !item.isExpand());
    }


}
