/*
 * Plain stand-in for the push service's client (cn.jpush.android.api), which can't be had here:
 * the members this app calls, keeping the install's registration id, the alias and whether push
 * is stopped. The push service itself is out of reach; it would deliver
 * "cn.jpush.android.intent.NOTIFICATION_OPENED" to the app's MessageReceiver.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    private static boolean debug;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        getRegistrationID(context);
    }

    public static String getRegistrationID(Context context) {
        String id = prefs(context).getString("registration_id", "");
        if (id.length() == 0) {
            // The id is made locally in this stub; the real client gets it from the push server
            // and gives an empty string until then.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("registration_id", id).apply();
        }
        return id;
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        if (debug) {
            Log.d("JPushInterface", "alias " + alias + " (sequence " + sequence + ")");
        }
    }
}
