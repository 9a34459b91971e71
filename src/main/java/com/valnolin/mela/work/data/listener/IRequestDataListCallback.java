/*
 * Request callback whose success delivers a count and a JSON array.
 */
package com.valnolin.mela.work.data.listener;

import org.json.JSONArray;

public interface IRequestDataListCallback extends IRequestDataBaseCallback {

    void onSuccess(int dataCount, JSONArray arrays);

}
