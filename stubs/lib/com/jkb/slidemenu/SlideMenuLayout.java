/*
 * Stand-in for the SlideMenu library (com.jkb.slidemenu), which no registry here serves: only the
 * members this app calls. Its first child is the left menu, drawn over the rest and hidden until
 * toggleLeftSlide() shows it.
 */
package com.jkb.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlideMenuLayout extends FrameLayout {

    private View leftMenu;

    public SlideMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftMenu = getChildAt(0);
        leftMenu.setVisibility(GONE);
        leftMenu.bringToFront();
    }

    public void toggleLeftSlide() {
        leftMenu.setVisibility(leftMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
