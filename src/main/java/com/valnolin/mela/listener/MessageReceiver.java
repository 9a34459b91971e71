/*
 * Handles the broadcast sent when a push notification is opened. It parses the notification's
 * extras as JSON and reads open_params. When that value is non-empty, it launches WebSiteActivity
 * in a new task with a URL that AppInfo builds from it and an empty title. It ignores every other
 * action.
 */
package com.valnolin.mela.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valnolin.mela.ui.activity.WebSiteActivity;
import com.valnolin.mela.work.data.info.AppInfo;
import com.valnolin.mela.work.utils.XJson;
import com.valnolin.mela.work.utils.XString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息接受器
 * 1 用于处理推送通知点击后的页面跳转
 */
public class MessageReceiver extends BroadcastReceiver {

    public static final String MESSAGE_RECEIVED_ACTION = "cn.jpush.android.intent.MESSAGE_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Comparing from the literal side means a null action just fails the check instead of
            // throwing.
            if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                String extras = intent.getStringExtra("cn.jpush.android.EXTRA");
                // Logged through String.valueOf, so a notification without extras does not throw.
                Log.e("extras", String.valueOf(extras));
                // Only non-empty extras get parsed; otherwise nothing is launched.
                if (!XString.isEmpty(extras)) {
                    JSONObject params = new JSONObject(extras);
                    String openParams = XJson.getString(params, "open_params", "");
                    // An empty open_params means there is no page to open, so the receiver stops
                    // here.
                    if (!XString.isEmpty(openParams)) {
                        Intent pageIntent = new Intent(context, WebSiteActivity.class);
                        // A receiver's Context is not an activity, so Android requires
                        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                        pageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        pageIntent.putExtra("url", AppInfo.get().getRootHomeByParams(openParams));
                        pageIntent.putExtra("title", "");
                        context.startActivity(pageIntent);
                    }
                }
            }
        } catch (JSONException e) {
            // Extras that are not valid JSON make the JSONObject constructor throw; the error is
            // only printed and no page opens.
            e.printStackTrace();
        }
    }
}
