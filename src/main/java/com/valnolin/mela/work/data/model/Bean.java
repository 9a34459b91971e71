/*
 * Base for models filled from a JSONObject and written back.
 */
package com.valnolin.mela.work.data.model;

import org.json.JSONObject;

public abstract class Bean<T> {
    public abstract T fromJson(JSONObject json);

    public abstract JSONObject toJson();
}
