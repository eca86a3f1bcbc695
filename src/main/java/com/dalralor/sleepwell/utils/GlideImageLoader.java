/*
 * Banner image loader that receives each banner item as the path object. Glide loads the item's
 * URL, or its resource id when the URL is empty.
 */
package com.dalralor.sleepwell.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalralor.sleepwell.model.BannerEntity;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图图片加载：有地址时加载网络图片，否则加载本地图片
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // An item of any other type throws ClassCastException.
        BannerEntity entity = (BannerEntity) path;
        if (StringUtils.isNotEmpty(entity.getUrl())) {
            Glide.with(context).load(entity.getUrl()).into(imageView);
        } else {
            Glide.with(context).load(entity.getResId()).into(imageView);
        }
    }
}
