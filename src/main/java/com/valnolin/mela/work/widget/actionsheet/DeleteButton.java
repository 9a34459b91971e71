/*
 * Builds a white action-sheet row that wraps one Button of full width and height XSize.dp2Px(40f),
 * shown either in an active text colour or greyed out and disabled. The inner Button is made
 * non-clickable so taps reach this LinearLayout, which is where SheetPopWindow attaches its click
 * listener. Each init method appends a new Button, so call exactly one of them per instance.
 */
package com.valnolin.mela.work.widget.actionsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valnolin.mela.work.utils.XSize;

public class DeleteButton extends LinearLayout{
    /**
     * Kept from the constructor because the init methods create the child Button after
     * construction.
     */
    private Context mContext;

    public DeleteButton(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        this.mContext = context;
    }

    public DeleteButton(Context context){
        super(context);
        this.mContext = context;
    }

    public void initView(String title){
        setBackgroundColor(Color.WHITE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, XSize.dp2Px(40f));
        Button button = new Button(this.mContext);
        button.setText(title);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setLayoutParams(layoutParams);
        button.setBackgroundColor(Color.WHITE);
        button.setTextColor(0xffd8505c);
        button.setClickable(false);
        addView(button);
    }

    /**
     * Greys the text and disables the inner Button; unlike initView(String, Object) it sets no
     * tag, so getTag() stays null.
     */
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
        button.setTextColor(0xffd8505c);
        // The tag goes on this container, not on the inner Button, so a listener that receives
        // this row can read it.
        setTag(tag);
        addView(button);
    }


}
