/*
 * Binds message-channel entries to rows showing name, latest message, its time and an unread
 * count, and loads each row's icon with Glide from a path joined onto a fixed base address.
 */
package com.dalralor.sleepwell.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.NewsEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class SysMessageAdapter extends BaseQuickAdapter<NewsEntity, BaseViewHolder> {

    private Context context;

    public SysMessageAdapter(Context context) {
        super(R.layout.item_sys_message);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsEntity item) {
        // The unread count is an int, so it is turned into a String first; setText with a bare int
        // would treat it as a resource id.
        helper.setText(R.id.tv_message_title, item.getName())
            .setText(R.id.tv_message_content, item.getNewMsg())
            .setText(R.id.tv_date, item.getNewMsgCreateTime())
            .setText(R.id.tv_un_read_count, item.getUnreadCount() + "");
        ImageView ivNewsType = helper.getView(R.id.iv_news_type);
        // The same drawable serves as the placeholder while loading and as the fallback when the
        // load fails.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_jkgj);
        options.error(R.drawable.ic_jkgj);
        options.centerCrop();
        // base address without its trailing slash
        String baseUrl = "https://service.example/";
        String businessUrl = baseUrl.substring(0, baseUrl.length() - 1);
        Glide.with(context).load((businessUrl+item.getIconUrl())).apply(options).into(ivNewsType);
        TextView tvRead = helper.getView(R.id.tv_un_read_count);
        // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
        // when the count is 0.
        tvRead.setVisibility(item.getUnreadCount() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

}
