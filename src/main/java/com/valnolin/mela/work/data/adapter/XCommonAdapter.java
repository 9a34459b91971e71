/*
 * Binds each element of a list to a row layout inflated from one layout ID, and reuses rows
 * through XViewHolder. getView fetches or creates the holder, calls the subclass's initView with
 * the holder and the item at that position, and returns the holder's root view, so a subclass only
 * has to supply initView.
 */
package com.valnolin.mela.work.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valnolin.mela.work.data.holder.XViewHolder;

import java.util.List;

/**
 * 通用Adapter
 */
public abstract class XCommonAdapter<T> extends BaseAdapter {

    // 当前布局
    protected final int mLayoutID;
    // 数据
    protected List<T> mList;
    // 上下文
    protected Context mContext;
    // Inflate
    protected LayoutInflater mInflater;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param listData 数据
     * @param layoutID 布局
     */
    public XCommonAdapter(Context context, List<T> listData, int layoutID) {

        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = listData;
        this.mLayoutID = layoutID;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so the row count follows whatever the caller later adds
        // to or removes from it; a null list makes this throw.
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XViewHolder viewHolder = getViewHolder(position, convertView, parent);
        // 初始化视图
        initView(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    private XViewHolder getViewHolder(int position, View convertView,
                                      ViewGroup parent) {
        return XViewHolder.get(mContext, position, convertView, parent,
                mLayoutID);
    }

    /**
     * 初始化视图时候,需要赋值
     *
     * @param btHolder
     * @param item
     */
    public abstract void initView(XViewHolder btHolder, T item);

}
