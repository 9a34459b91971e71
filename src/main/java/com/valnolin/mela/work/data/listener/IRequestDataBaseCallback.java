package com.valnolin.mela.work.data.listener;

/**
 * Lifecycle callbacks shared by all request kinds.
 */
public interface IRequestDataBaseCallback {

    void onBegin();

    void onComplete();

    /**
     * isNetError is true for a transport failure and false for a server-reported error code.
     */
    void onFailed(Boolean isNetError, int code, String msg);

    void onNeedLogin(int code, String msg);
}
