/*
 * Request callback that receives a single JSON object on success.
 */
package com.valnolin.mela.work.data.listener;

import org.json.JSONObject;

public interface IRequestDataCallback extends IRequestDataBaseCallback {

    void onSuccess( JSONObject bean);

}
