/*
 * Converts dp to whole pixels with the current screen density.
 */
package com.valnolin.mela.work.utils;

import com.valnolin.mela.work.MApplication;

/**
 * 尺寸换算
 */
public class XSize {

    public static int dp2Px(float dp) {
        float density = MApplication.getContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating: 10dp at density 2.75 gives 28.
        return (int) (dp * density + 0.5f);
    }
}
