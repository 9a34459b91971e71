/*
 * Holds one inflated row view and caches its child views by ID, so repeated binding avoids
 * repeated findViewById. The holder is stored as the root view's tag, and get either inflates a
 * new row or pulls the holder back from a recycled view's tag and updates its position. The
 * setters look up a child through getView, cast it to the widget type they need, apply the value
 * and return this for chaining.
 */
package com.valnolin.mela.work.data.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 控件集合类
 */
public class XViewHolder {

    /**
     * Maps a view ID to its child view and is filled lazily by getView.
     */
    private SparseArray<View> viewArray = new SparseArray<View>();
    private View mConvertView;
    private int mPosition;

    /**
     * @param context
     * @param postion
     * @param parent
     * @param layoutID
     */
    public XViewHolder(Context context, int postion, ViewGroup parent, int layoutID) {
        this.mPosition = postion;
        // Inflating with attachToRoot false lets the parent supply the row's layout params while
        // leaving it to the adapter to add the view.
        mConvertView = LayoutInflater.from(context).inflate(layoutID, parent, false);
        // 把自身当成标记
        mConvertView.setTag(this);

    }

    public static XViewHolder get(Context context, int postion,
                                  View convertView, ViewGroup parent, int layoutID) {
        if (convertView == null) {
            return new XViewHolder(context, postion, parent, layoutID);
        } else {
            // Assumes any non-null convertView was produced by this class, so its tag is an
            // XViewHolder; a view tagged otherwise makes the cast throw. The layoutID argument is
            // not used on this path, so a recycled row keeps the layout it was inflated with.
            XViewHolder holder = (XViewHolder) convertView.getTag();
            holder.mPosition = postion;
            return holder;
        }

    }

    public <T extends View> T getView(int viewID) {
        View view = viewArray.get(viewID);
        // A null from findViewById is stored as well, but get returns null for it again, so the
        // lookup is repeated on each call.
        if (view == null) {
            view = mConvertView.findViewById(viewID);
            viewArray.put(viewID, view);
        }
        // Unchecked cast: the caller's assignment fixes the type, so an ID whose view is of
        // another class fails with ClassCastException at the call site.
        return (T) view;
    }

    /**
     * 设置页面文字
     *
     * @param viewID
     * @param value
     * @return
     */
    public XViewHolder setTextViewValue(int viewID, String value) {
        TextView view = getView(viewID);
        view.setText(value);
        return this;
    }

    /**
     * 设置页面文字
     *
     * @param viewID
     * @param textColor
     * @return
     */
    public XViewHolder setTextViewValueAndColor(int viewID, String value, int textColor) {
        TextView view = getView(viewID);
        view.setText(value);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * 设置按钮文字
     *
     * @param viewID
     * @param value
     * @return
     */
    public XViewHolder setButtonValue(int viewID, String value) {
        Button view = getView(viewID);
        view.setText(value);
        return this;
    }

    /**
     * 设置按钮文字
     *
     * @param viewID
     * @param value
     * @param textColor
     * @return
     */
    public XViewHolder setButtonValueAndColor(int viewID, String value, int textColor) {
        Button view = getView(viewID);
        view.setText(value);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * 设置按钮文字
     *
     * @param viewID
     * @param value
     * @param backColor
     * @return
     */
    public XViewHolder setButtonValueAndBackColor(int viewID, String value, int backColor) {
        Button view = getView(viewID);
        view.setText(value);
        view.setBackgroundColor(backColor);
        return this;
    }

    /**
     * 设置按钮文字
     *
     * @param viewID
     * @param value
     * @param textColor
     * @param backColor
     * @return
     */
    public XViewHolder setButtonValueAndBackColor(int viewID, String value, int textColor, int backColor) {
        Button view = getView(viewID);
        view.setText(value);
        view.setTextColor(textColor);
        view.setBackgroundColor(backColor);
        return this;
    }

    /**
     * 设置元素是否可见
     *
     * @param viewID
     * @param isShow
     * @param isGone
     * @return
     */
    public XViewHolder setViewIsVisible(int viewID, Boolean isShow, Boolean isGone) {
        View view = getView(viewID);
        // isShow wins; otherwise isGone picks GONE, which frees the layout space, over INVISIBLE,
        // which keeps it, e.g. (false, true) gives GONE. Passing null for either Boolean throws on
        // unboxing.
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            if (isGone) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
        return this;
    }

    /**
     * 设置图片
     *
     * @param viewID
     * @param value
     * @return
     */
    public XViewHolder setImageResource(int viewID, int value) {
        ImageView view = getView(viewID);
        view.setImageResource(value);
        return this;
    }

    /**
     * 设置图片
     *
     * @param viewID
     * @param value
     * @return
     */
    public XViewHolder setImageBitmap(int viewID, Bitmap value) {
        ImageView view = getView(viewID);
        view.setImageBitmap(value);
        return this;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPostion() {
        return mPosition;
    }

}
