/*
 * A callback that receives a clicked item's title and its View.
 */
package com.valnolin.mela.listener;

import android.view.View;

public interface ILeftMenuItemClickListener {

    void onItemClick(String title, View view);

}
