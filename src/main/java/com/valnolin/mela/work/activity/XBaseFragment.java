/*
 * Runs the same creation template as XBaseActivity for fragments, inside onCreateView:
 * initContentView must assign fragmentView, because the title bar is looked up in it and it is the
 * view returned to the host. The status bar flags act on the host activity's window, and there are
 * no loading or toast helpers here.
 */
package com.valnolin.mela.work.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnolin.mela.work.utils.XDevice;

/**
 * Fragment基本页面基类
 */

public abstract class XBaseFragment extends Fragment {

    /**
     * 是否占满状态栏
     * 决定应用是否需要透明状态栏
     */
    protected Boolean transStatusBar = true;

    /**
     * 是否使用浅色状态栏（状态栏字体为深色）
     * 高版本才生效
     */
    protected Boolean lightStatusBar = false;

    protected XNavigationBar navigationBar;

    protected View fragmentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If fragmentView is still null and getNavigationBar is positive, building XNavigationBar
        // throws; if there is no bar, onCreateView returns null and the fragment shows no view.
        initContentView(inflater, container, savedInstanceState);

        if(transStatusBar) XDevice.transparencyBar(getActivity());

        if (lightStatusBar) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This changes the whole host window, not only the fragment's area.
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        if (getNavigationBar() > 0) {
            // The bar is looked up inside this fragment's own view, not in the activity.
            navigationBar = new XNavigationBar(fragmentView, getNavigationBar());
            if (transStatusBar) navigationBar.transStatusBar();
        }

        initElements();
        initNavigationBar();
        initInterface();
        initData();
        initEvent();

        return fragmentView;
    }

    protected abstract void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initElements();

    protected abstract void initNavigationBar();

    protected abstract void initInterface();

    protected abstract void initData();

    protected abstract void initEvent();

    protected abstract int getNavigationBar();

}
