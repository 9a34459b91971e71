/*
 * Callbacks to close loading, show loading text, or show a tip text.
 */
package com.valnolin.mela.listener;

public interface IUpgradeListener {
    void onCloseLoading();

    void onShowLoading(String text);

    void onShowTips(String text);
}
