package com.valnolin.mela.work.data.listener;

/**
 * Lifecycle callbacks shared by all request kinds.
 */
public interface IRequestDataBaseCallback {

    void onBegin();

    void onComplete();

    /**
     * isHttpSuccess separates transport failure from a server-reported error code.
     */
    void onFailed(Boolean isHttpSuccess, int code, String msg);

    void onNeedLogin(int code, String msg);
}
