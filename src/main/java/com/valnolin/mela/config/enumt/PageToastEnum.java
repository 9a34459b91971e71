/*
 * Kinds of tip a page can show; IPageInteractionListener.onShowTips takes one.
 */
package com.valnolin.mela.config.enumt;

public enum PageToastEnum {

    INFO, WARNIG, SUCCESS, ERROR, TOAST
}
