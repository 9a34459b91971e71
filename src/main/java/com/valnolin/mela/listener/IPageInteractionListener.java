/*
 * Callbacks a page uses to ask its host to show or close a LOADING or COMMIT indicator, show a
 * typed tip, set the title or right-side content, and handle a required login.
 */
package com.valnolin.mela.listener;

import com.valnolin.mela.config.enumt.PageLoadingEnum;
import com.valnolin.mela.config.enumt.PageToastEnum;

public interface IPageInteractionListener {

    void onCloseLoading();

    void onShowLoading(PageLoadingEnum pageLoadingEnum);

    void onShowLoading(PageLoadingEnum pageLoadingEnum, String message);

    void onShowTips(PageToastEnum pageToastEnum, String message);

    void renderRight(String content);

    void modifyTitle(String newTitle);

    void onNeedLogin(int resType, String message);
}
