/*
 * Base class for fragments that inflate the layout given by getLayoutId, bind its views with
 * ButterKnife, and then call initView followed by initData once the view exists. onAttach fills in
 * the host activity, its context and the shared PreferenceCache before any of this runs, so
 * subclasses can use those fields from initView onward. The binding made in onCreateView is
 * released in onDestroyView, so bound views are valid only between those two callbacks.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalralor.sleepwell.utils.PreferenceCache;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Base for the tabs and their child screens. It inflates the layout, binds the views and then hands
 * over to initView and initData.
 */
public abstract class BaseFragment extends Fragment {

    public RxAppCompatActivity activity;
    public Context context;
    public PreferenceCache sessionManager;
    public PreferenceCache userManager;
    private Unbinder unbinder;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an RxAppCompatActivity; any other host throws ClassCastException here.
        this.activity = (RxAppCompatActivity) context;
        this.context = context;
        sessionManager = PreferenceCache.getInstance(context);
        // Both fields refer to the same PreferenceCache instance.
        userManager = sessionManager;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Kept so onDestroyView can release the bound views, since the fragment can outlive its
        // view.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, so data loading can rely on views that are already set
        // up.
        initView();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * 获取布局
     */
    public abstract int getLayoutId();

    public void initView() {

    }

    public void initData() {

    }

    public void gotoActivity(Class<?> clz) {
        startActivity(new Intent(context, clz));
    }

    /**
     * The result comes back to this fragment's onActivityResult.
     */
    public void gotoActivityForResult(Class<?> clz, int requestCode) {
        startActivityForResult(new Intent(context, clz), requestCode);
    }
}
