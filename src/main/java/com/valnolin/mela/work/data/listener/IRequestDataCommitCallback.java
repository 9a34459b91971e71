/*
 * Request callback whose success hook carries no result data at all.
 */
package com.valnolin.mela.work.data.listener;

public interface IRequestDataCommitCallback extends IRequestDataBaseCallback{

    void onSuccess();
}
