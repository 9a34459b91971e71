/*
 * Creates the menu button of a navigation bar as an icon-font text view: the constructor shows the
 * menu icon string resource, centred in white at 20sp, and gives it the width XSize.dp2Px(40)
 * returns and the parent's full height in a LinearLayout.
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

/** 菜单按钮   */
public class NavMenuView extends IconTextView {
    public NavMenuView(Context context) {
        super(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(XSize.dp2Px(40), LinearLayout.LayoutParams.MATCH_PARENT);

        setText(R.string.icon_menu_btn);
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(context, R.color.white_color));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        setLayoutParams(param);
    }
}
