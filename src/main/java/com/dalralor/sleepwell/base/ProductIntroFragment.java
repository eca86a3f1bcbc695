/*
 * A fragment that only supplies its layout, created through a factory with an empty argument
 * bundle.
 */
package com.dalralor.sleepwell.base;

import android.os.Bundle;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.ui.fragment.BaseFragment;

/**
 * 功能：产品介绍Fragment
 */
public class ProductIntroFragment extends BaseFragment {

    public static ProductIntroFragment newInstance() {
        ProductIntroFragment fragment = new ProductIntroFragment();
        // An empty bundle is still attached, so getArguments returns non-null.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_product_intro;
    }
}
