/*
 * Builds a white action-sheet row holding one Button of full width and height XSize.dp2Px(40f),
 * with black, caller-chosen or grey disabled text. As in DeleteButton, the inner Button is made
 * non-clickable so the enclosing layout receives the tap, and SheetPopWindow gives that layout the
 * click listener. Every init method appends another Button, so call one per instance.
 */
package com.valnolin.mela.work.widget.actionsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valnolin.mela.work.utils.XSize;

public class OptionButton extends LinearLayout{

    /**
     * Stored so the init methods, which run after construction, can create the child Button.
     */
    private Context mContext;

    public OptionButton(Context context){
        super(context);
        this.mContext = context;
    }

    public OptionButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
    }

    public void initView(String title){
        setBackgroundColor(Color.WHITE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, XSize.dp2Px(40f));
        Button button = new Button(this.mContext);
        button.setText(title);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setBackgroundColor(Color.WHITE);
        button.setLayoutParams(layoutParams);
        // Without this the Button would consume the touch and the row's own OnClickListener would
        // not fire.
        button.setClickable(false);
        button.setTextColor(0xff000000);
        addView(button);
    }

    /**
     * color is an ARGB int passed straight to setTextColor, so 0xff000000 gives the same result as
     * initView(String).
     */
    public void initView(String title, int color){
        setBackgroundColor(Color.WHITE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, XSize.dp2Px(40f));
        Button button = new Button(this.mContext);
        button.setText(title);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setBackgroundColor(Color.WHITE);
        button.setLayoutParams(layoutParams);
        button.setClickable(false);
        button.setTextColor(color);
        addView(button);
    }

    public void initDisabled(String title){
        setBackgroundColor(Color.WHITE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, XSize.dp2Px(40f));
        Button button = new Button(this.mContext);
        button.setText(title);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setBackgroundColor(Color.WHITE);
        button.setLayoutParams(layoutParams);
        button.setEnabled(false);
        button.setClickable(false);
        button.setTextColor(0xff666666);
        addView(button);
    }

    public void initView(String title, Object tag){
        setBackgroundColor(Color.WHITE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, XSize.dp2Px(40f));
        Button button = new Button(this.mContext);
        button.setText(title);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setBackgroundColor(Color.WHITE);
        button.setLayoutParams(layoutParams);
        button.setClickable(false);
        button.setTextColor(0xff000000);
        // SheetPopWindow uses this overload for enabled rows and passes SheetModel's tag, which
        // may be null.
        setTag(tag);
        addView(button);
    }



}
