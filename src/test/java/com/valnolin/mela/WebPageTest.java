/*
 * Opens `WebSiteActivity` with a url and title extra and checks several things. It must load that
 * url and show the title. It must pass a download on as an ACTION_VIEW intent for the file's
 * address. It must stay open when no app can take the file. Its back arrow must finish it with
 * RESULT_OK.
 */
package com.valnolin.mela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valnolin.mela.ui.activity.WebSiteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebPageTest extends AppTestBase {

    @Test
    public void loadsItsAddressHandsDownloadsOnAndReturnsOk() {
        String url = "file:///android_asset/dist/index.html#/orders";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebSiteActivity.class)
                .putExtra("url", url).putExtra("title", "我的订单");
        WebSiteActivity page = Robolectric.buildActivity(WebSiteActivity.class, intent).setup().get();
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals("我的订单", ((TextView) page.findViewById(R.id.app_navigation_title_view)).getText().toString());

        String file = "http://localhost:18080/files/report.pdf";
        // The listener's arguments are url, user agent, content disposition, mime type and length;
        // only the url is checked in the intent that follows.
        shadowOf(webView(page)).getDownloadListener().onDownloadStart(file, "ua", "", "application/pdf", 100);
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file, view.getDataString());
        // A file that no installed app opens leaves the page open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(webView(page)).getDownloadListener().onDownloadStart(file, "ua", "", "application/pdf", 100);
        assertFalse(page.isFinishing());

        click(page, R.id.app_navigation_back_arrow);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
