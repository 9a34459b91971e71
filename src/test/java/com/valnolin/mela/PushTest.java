/*
 * Checks what the app does when a push notification is tapped. An opened-notification broadcast
 * whose extras JSON has open_params starts `WebSiteActivity` on the bundled web page at that
 * route, flagged as a new task because it starts outside an activity. Extras without open_params,
 * or no extras at all, start nothing. The test also checks that nothing logged under the extras
 * tag has a null message, since the host would let that pass silently.
 */
package com.valnolin.mela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.valnolin.mela.ui.activity.WebSiteActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class PushTest extends AppTestBase {

    /** What the push service sends when the user taps one of its notifications. */
    private static Intent opened(Application app, String extras) {
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(app.getPackageName()).setPackage(app.getPackageName());
        // A null extras argument leaves the extra off entirely, which stands for a tap with no
        // payload.
        return extras == null ? intent : intent.putExtra("cn.jpush.android.EXTRA", extras);
    }

    @Test
    public void openedNotificationOpensItsPageOnlyWhenItCarriesOne() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(opened(app, "{\"open_params\":\"/order/1\"}"));
        // Broadcasts are delivered on the main looper, so it is idled before reading what was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebSiteActivity.class.getName(), page.getComponent().getClassName());
        // The open_params route is appended after the hash of the bundled page, so /order/1 gives
        // index.html#/order/1.
        assertEquals("file:///android_asset/dist/index.html#/order/1", page.getStringExtra("url"));
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        app.sendBroadcast(opened(app, "{\"title\":\"no page\"}"));
        app.sendBroadcast(opened(app, null));
        // Both broadcasts are queued before this single idle, so the one null check below covers
        // both.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // A device's Log throws on a null message, where the host's only records it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("extras")) {
            assertNotNull(item.msg);
        }
    }
}
