/*
 * TextView that draws its text with the typeface from the asset iconfont/iconfont.ttf, loaded in
 * both constructors.
 */
package com.valnolin.mela.work.widget.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconTextView extends TextView {
    public IconTextView(Context context) {
        super(context);
        initFont(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context);
    }

    protected void initFont(Context context){
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
        setTypeface(typeFace);
    }

    /**
     * Parses text as HTML, so character references and tags are rendered rather than shown
     * literally.
     */
    public void setIconText(String text){
        this.setText(Html.fromHtml(text));
    }
}
