/*
 * Converts a Bundle to a flat JSONObject or to its string form.
 */
package com.valnolin.mela.work.widget.jsbrage;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class JSONUtil {

    public static JSONObject bundleToJSON(Bundle bundle) throws JSONException {
        final JSONObject json = new JSONObject();
        // A null or empty bundle yields an empty object, so the string form is "{}".
        if (bundle != null && !bundle.isEmpty()) {
            final Iterator<String> it = bundle.keySet().iterator();
            while (it.hasNext()) {
                final String key = it.next();
                final Object object = bundle.get(key);
                // Only these five types are copied; other values such as Float, a nested Bundle,
                // arrays or null are dropped.
                if (object instanceof String || object instanceof Boolean || object instanceof Integer || object instanceof Long || object instanceof Double) {
                    json.put(key, object);
                }
            }
        }

        return json;
    }

    public static String bundleToJSONString(Bundle bundle) throws JSONException {
        return bundleToJSON(bundle).toString();
    }
}
