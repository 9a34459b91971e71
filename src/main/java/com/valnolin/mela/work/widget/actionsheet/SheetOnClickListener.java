/*
 * Callback that SheetPopWindow invokes when a sheet row is tapped.
 */
package com.valnolin.mela.work.widget.actionsheet;

import android.view.View;

public interface SheetOnClickListener {
    /**
     * position counts only rows actually added to the sheet, so hidden entries are not counted.
     */
    public void onClick(View button, int position);
}
