/*
 * Runs a shorter creation template for FragmentActivity screens: onCreate stores this in _SELF,
 * sets the content view, builds the shared loading dialog and then calls four init hooks. It has
 * no status bar handling and no navigation bar hook. It also has the loading and commit dialog
 * helpers, the icon toast helpers and the keyboard call on touch-down that XBaseActivity has.
 */
package com.valnolin.mela.work.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;

import com.valnolin.mela.R;
import com.valnolin.mela.work.utils.XApp;
import com.valnolin.mela.work.widget.ShapeLoadingDialog;

import es.dmoral.toasty.Toasty;

/**
 * Activity基本页面基类
 */

public abstract class XBaseFragmentActivity extends FragmentActivity {

    /**
     * 是否自动隐藏键盘
     * 取决于在触摸页面编辑背景的时候是否需要隐藏页面键盘
     */
    protected Boolean isAutoVisibleKeyBord = true;

    /**
     * 页面活动实例
     */
    protected FragmentActivity _SELF;

    /**
     * 页面工具组件，加载视图
     */
    protected ShapeLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any hook runs, so the hooks and the listeners they create can read it.
        _SELF = this;

        initContentView(savedInstanceState);
        // Built after initContentView; calling the loading helpers from initContentView would find
        // it null.
        loadingDialog = new ShapeLoadingDialog.Builder(this).build();

        // Views are bound first so that the styling, data and event hooks can use them.
        initElements();
        initInterface();
        initData();
        initEvent();
    }

    protected abstract void initContentView(Bundle savedInstanceState);

    protected abstract void initElements();

    protected abstract void initInterface();

    protected abstract void initData();

    protected abstract void initEvent();

    /**
     * 加载绘制
     */
    public void showLoading(){
        loadingDialog.getBuilder().loadText(getResources().getString(R.string.loading));
        loadingDialog.show();
    }

    /**
     * 加载绘制
     *
     * @param text 加载内容文字
     */
    public void showLoading(String text){
        loadingDialog.getBuilder().loadText(text);
        loadingDialog.show();
    }

    /**
     * 关闭加载绘制
     */
    public void closeLoading(){
        if(loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * 提交绘制
     */
    public void showCommitView(){
        loadingDialog.getBuilder().loadText(getResources().getString(R.string.submit));
        // Persists on the shared dialog, so later showLoading calls also ignore outside taps.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * 提交绘制
     *
     * @param text 加载内容文字
     */
    public void showCommitView(String text){
        loadingDialog.getBuilder().loadText(text);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * 关闭提交绘制
     */
    public void closeCommitView(){
        if(loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * 普通消息提示
     *
     * @param message   提示信息
     */
    public void showInfo(String message){
        // The icon is the only difference between this and the other toast helpers.
        Toasty.normal(this, message, ContextCompat.getDrawable(this, R.drawable.ic_error_outline_white_48dp)).show();
    }

    /**
     * 成功消息提示
     *
     * @param message   提示信息
     */
    public void showSuccess(String message){
        Toasty.normal(this, message, ContextCompat.getDrawable(this, R.drawable.ic_check_white_48dp)).show();
    }

    /**
     * 错误消息提示
     *
     * @param message   提示信息
     */
    public void showError(String message){
        Toasty.normal(this, message, ContextCompat.getDrawable(this, R.drawable.ic_clear_white_48dp)).show();
    }

    /**
     * 警告消息提示
     *
     * @param message   提示信息
     */
    public void showWarnig(String message){
        Toasty.normal(this, message, ContextCompat.getDrawable(this, R.drawable.ic_warning_outline_white)).show();
    }

    /**
     * 普通消息提示
     *
     * @param message   提示信息
     */
    public void showToast(String message){
        Toasty.normal(this, message).show();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Fires on each touch-down anywhere while isAutoVisibleKeyBord is true, and then passes
        // the event on unchanged.
        if(isAutoVisibleKeyBord && event.getAction() == MotionEvent.ACTION_DOWN) {
            XApp.controlKeybord(this,true);
        }
        return super.dispatchTouchEvent(event);
    }
}
