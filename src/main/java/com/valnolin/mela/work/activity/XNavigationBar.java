/*
 * Wraps a title bar layout that is looked up by id, and caches its left, middle and right
 * sub-layouts, its title text and its back arrow, which are found by fixed ids inside it. The two
 * constructors do the same lookups, starting from an activity or from a view root. The bar-level
 * setters return this so they can be chained, while the child-view setters return nothing.
 * statusBarHeight stays 0 until transStatusBar is called.
 */
package com.valnolin.mela.work.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnolin.mela.R;
import com.valnolin.mela.work.utils.XDevice;
import com.valnolin.mela.work.utils.XSize;
import com.valnolin.mela.work.widget.font.IconTextView;

import java.util.List;

/**
 * 页面标题栏
 */

public class XNavigationBar {

    /**
     * 状态栏高度
     */
    private int statusBarHeight = 0;

    /***
     * 标题栏布局对象
     */
    private RelativeLayout navigationBar;

    /**
     * 标题栏左侧子标题栏布局对象
     */
    private LinearLayout leftNavLayout;

    /**
     * 标题栏中部子标题栏布局对象
     */
    private LinearLayout titleNavLayout;

    /**
     * 标题栏右侧子标题栏布局对象
     */
    private LinearLayout rightNavLayout;

    /**
     * 标题栏标题文字组件对象
     */
    private TextView titleView;

    /**
     * 标题栏返回按钮组件对象
     */
    private IconTextView backArrow;


    /**
     * If navBarId is not in the activity's layout, navigationBar is null and the next findViewById
     * throws a NullPointerException.
     */
    public XNavigationBar(Activity activity, int navBarId) {
        this.navigationBar = activity.findViewById(navBarId);
        this.leftNavLayout = navigationBar.findViewById(R.id.app_navigation_left_layout);
        this.titleNavLayout = navigationBar.findViewById(R.id.app_navigation_title_layout);
        this.rightNavLayout = navigationBar.findViewById(R.id.app_navigation_right_layout);

        this.titleView = navigationBar.findViewById(R.id.app_navigation_title_view);
        this.backArrow = navigationBar.findViewById(R.id.app_navigation_back_arrow);
    }

    /**
     * Same lookups as the activity constructor, but scoped to rootView, which is how fragments use
     * it.
     */
    public XNavigationBar(View rootView, int navBarId) {
        this.navigationBar = rootView.findViewById(navBarId);
        this.leftNavLayout = navigationBar.findViewById(R.id.app_navigation_left_layout);
        this.titleNavLayout = navigationBar.findViewById(R.id.app_navigation_title_layout);
        this.rightNavLayout = navigationBar.findViewById(R.id.app_navigation_right_layout);

        this.titleView = navigationBar.findViewById(R.id.app_navigation_title_view);
        this.backArrow = navigationBar.findViewById(R.id.app_navigation_back_arrow);
    }

    /**
     * 隐藏标题栏
     */
    public XNavigationBar hidden(){
        // GONE removes the bar from layout, so the content below moves up into its space.
        navigationBar.setVisibility(View.GONE);

        return this;
    }

    /**
     * 标题栏高度加上状态栏高度，适配透明状态栏
     */
    public XNavigationBar transStatusBar(){
        // Saved so getStatusBarHeight can report the value later.
        statusBarHeight = XDevice.getStatusBarHeight();

        // For example, if XSize.dp2Px(40) gives 120 and the status bar is 72 px, the bar becomes
        // 192 px tall, with the extra space going under the status bar.
        int titleHeight = XSize.dp2Px(40) + statusBarHeight;

        // getLayoutParams is null for a view with no layout params, which would throw below; a bar
        // inflated inside a parent layout has them.
        ViewGroup.LayoutParams params = navigationBar.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = titleHeight;

        navigationBar.setLayoutParams(params);

        return this;
    }

    /**
     * 隐藏左侧返回按钮
     */
    public XNavigationBar hiddenBackArrow(){
        backArrow.setVisibility(View.GONE);

        return this;
    }

    /**
     * 绑定标题栏返回按钮触发事件
     *
     * @param clickListener 触摸绑定事件
     */
    public XNavigationBar setBackArrowListener(final View.OnClickListener clickListener){
        // The listener is wrapped and called at click time, so a null clickListener only fails
        // when the arrow is tapped.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });

        return this;
    }

    /**
     * 设置标题栏背景颜色
     *
     * @param color 背景颜色
     */
    public XNavigationBar setBgColor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException on anything it cannot parse.
        navigationBar.setBackgroundColor(Color.parseColor(color));

        return this;
    }

    /**
     * 设置标题栏标题
     *
     * @param title 标题
     */
    public XNavigationBar setTitle(String title) {
        titleView.setText(title);

        return this;
    }


    /**
     * 设置标题区域视图组件
     */
    public void setTitleView(View titleView) {
        // Every existing child of the middle layout is removed first, so only the passed view
        // remains there.
        titleNavLayout.removeAllViews();
        titleNavLayout.addView(titleView);
    }

    /**
     * 设置左侧区域视图组件
     */
    public void setLeftChildView(List<View> childViews) {
        leftNavLayout.removeAllViews();
        // Each child is placed in a square box of XSize.dp2Px(40) on both sides, and every child
        // shares this one params object.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(XSize.dp2Px(40), XSize.dp2Px(40));
        for(View view: childViews)
            leftNavLayout.addView(view, params);
    }

    /**
     * 设置右侧区域视图组件
     */
    public void setRightChildView(List<View> childViews) {
        rightNavLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(XSize.dp2Px(40), XSize.dp2Px(40));
        for(View view: childViews)
            rightNavLayout.addView(view, params);
    }

    /**
     * 添加左侧区域视图组件
     */
    public void addLeftChild(View childView) {
        // Appends after the existing children without clearing them, so repeated calls stack views
        // from left to right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(XSize.dp2Px(40), XSize.dp2Px(40));
        leftNavLayout.addView(childView, params);
    }

    /**
     * 添加右侧区域视图组件
     */
    public void addRightChild(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(XSize.dp2Px(40), XSize.dp2Px(40));
        rightNavLayout.addView(view, params);
    }

    /**
     * 取得左侧子标题栏布局对象
     */
    public LinearLayout getLeftNavLayout() {
        return leftNavLayout;
    }

    /**
     * 取得中部子标题栏布局对象
     */
    public LinearLayout getTitleNavLayout() {
        return titleNavLayout;
    }

    /**
     * 取得右侧子标题栏布局对象
     */
    public LinearLayout getRightNavLayout() {
        return rightNavLayout;
    }

    /**
     * 取得标题栏标题组件对象
     */
    public TextView getTitleView() {
        return titleView;
    }

    /**
     * 取得状态栏高度
     */
    public int getStatusBarHeight() {
        // Returns 0 until transStatusBar has been called.
        return statusBarHeight;
    }

    /**
     * 取得返回按钮组件对象
     */
    public IconTextView getBackArrow() {
        return backArrow;
    }
}
