/*
 * Builds a navigation-bar button from any icon-font string the caller passes in, set through
 * setIconText rather than a string resource, with the same centred white 20sp text and the
 * XSize.dp2Px(40)-wide, full-height LinearLayout params as the close, menu and more buttons.
 */
package com.valnolin.mela.work.activity.nav;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.valnolin.mela.R;
import com.valnolin.mela.work.utils.XSize;
import com.valnolin.mela.work.widget.font.IconTextView;

public class NavOtherView extends IconTextView {
    public NavOtherView(String iconFont,Context context) {
        super(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(XSize.dp2Px(40), LinearLayout.LayoutParams.MATCH_PARENT);

        setIconText(iconFont);
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(context, R.color.white_color));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        setLayoutParams(param);
    }
}
