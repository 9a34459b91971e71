package com.valnolin.mela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolin.mela.config.MConst;
import com.valnolin.mela.config.MiUri;
import com.valnolin.mela.host.Phone;
import com.valnolin.mela.stub.ApiServer;
import com.valnolin.mela.ui.activity.MainActivity;
import com.valnolin.mela.work.data.dao.DataDao;
import com.valnolin.mela.work.data.info.AppInfo;
import com.valnolin.mela.work.data.model.Result;
import com.valnolin.mela.work.data.user.data.MenuData;
import com.valnolin.mela.work.data.user.data.UserData;
import com.valnolin.mela.work.utils.XMD5;
import com.valnolin.mela.work.widget.jsbrage.JavascriptBridge;
import com.valnolin.mela.work.widget.message.sweetalert.SweetAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The app as the manifest starts it, the stub API server on loopback, and what a person sees. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Numbers the users made in this run. The clock's last five digits can repeat, so this counter
     * is what keeps names apart within one run.
     */
    private static final AtomicInteger USERS = new AtomicInteger();
    protected ApiServer server;

    @Before
    public void freshApp() throws Exception {
        server = Phone.server();
        // The app's singletons outlive one test's application; a new start has none yet.
        for (Class<?> type : new Class<?>[]{AppInfo.class, UserData.class, MenuData.class}) {
            // Each class must keep a static field named exactly "instance"; renaming it makes
            // every test here fail with NoSuchFieldException.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Statics persist from test to test in one JVM, so this flag is put back to false before
        // each test.
        MConst.IS_OPEN_POPUP_LOGIN_PAGE = false;
    }

    /** A new user on the server (through the app's sign-up request); returns its name. */
    protected String newUser(String password) {
        // For example, a clock ending in 12345 and the third user of the run give "user123453".
        String name = "user" + System.nanoTime() % 100000 + USERS.incrementAndGet();
        // post() returns the server's result, so the check below runs on the actual response.
        Result result = new DataDao().setAction(MiUri.URI_SIGNUP_USER).addParams("username", name)
                .addParams("password", XMD5.Md5(password)).addParams("email", name + "@mail.example").post();
        assertTrue(result.getMsg(), result.getSuccess());
        return name;
    }

    /** Signs a new user in through the launcher's configured sign-in (is_state 1); returns the main screen. */
    protected Activity signIn() throws Exception {
        // The configured sign-in is on only for this launch, so later launches in the same test do
        // not sign in by themselves.
        MConst.IS_STATE = 1;
        MConst.USERNAME = newUser("secret1");
        MConst.PASSWORD = "secret1";
        Activity launcher = Phone.launch();
        MConst.IS_STATE = 0;
        Activity main = reach(launcher, MainActivity.class);
        // The main screen asks for permissions two seconds after it opens.
        for (int i = 0; i < 25; i++) {
            Phone.tick();
        }
        return main;
    }

    /** Follows the screens the app opens, from the given one, until it arrives at the expected one. */
    protected static Activity reach(Activity screen, Class<? extends Activity> expected) throws Exception {
        // The 500-step cap stops a chain of screens that never arrives, and the assert then names
        // the screen it stopped on.
        for (int i = 0; i < 500 && !expected.isInstance(screen); i++) {
            screen = Phone.settle(screen, 1);
        }
        assertEquals(expected, screen.getClass());
        return screen;
    }

    /**
     * Ticks up to 500 times until the condition holds. The condition is checked once more
     * afterwards, so a stuck wait fails instead of hanging.
     */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Phone.tick();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** The text of the latest tip (plain or with an icon). */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A tip with its own view (the icon tips) carries its text in a TextView; only a plain tip
        // has text that ShadowToast reports directly.
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : firstText(toast.getView());
    }

    protected static String firstText(View view) {
        // Empty TextViews are skipped, so a blank label ahead of the message is not taken.
        TextView text = (TextView) find(view, v -> v instanceof TextView && ((TextView) v).length() > 0);
        return text == null ? null : text.getText().toString();
    }

    /** The first view, depth first, that matches. */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The alert dialog on screen, once it shows. */
    protected static Dialog alert() {
        // The latest dialog may be an older one. This waits until the latest is a SweetAlertDialog
        // that is showing.
        waitFor(() -> dialog() instanceof SweetAlertDialog && dialog().isShowing());
        return dialog();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static Intent nextStarted(Activity activity) {
        // Peeking keeps the intent during the wait. get then removes it, so each call returns the
        // next started screen.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static WebView webView(Activity activity) {
        return (WebView) find(activity.getWindow().getDecorView(), v -> v instanceof WebView);
    }

    /** The JSON argument of a page function call such as window.name && window.name({...}). */
    protected static JSONObject argument(String call) throws Exception {
        // The text between the last "(" and the final character, which must be ")". The JSON
        // itself must hold no "(". For example, "window.a && window.a({\"x\":1})" gives {"x":1}.
        return new JSONObject(call.substring(call.lastIndexOf("(") + 1, call.length() - 1));
    }

    /** A page's call, made the way a page makes it: through the interface the bridge gave the WebView. */
    protected static void pageCalls(Activity activity, String name, String json) {
        bridge(activity).call(name, json);
        // One tick lets work the app posted from the call run before the test looks.
        Phone.tick();
    }

    protected static JavascriptBridge bridge(Activity activity) {
        return (JavascriptBridge) shadowOf(webView(activity)).getJavascriptInterface(JavascriptBridge.INTERFACE_NAME);
    }

    /** The page functions the app called, in order: waits for the first, then until the app is quiet. */
    protected static List<String> pageCallbacks(Activity activity) {
        return pageCallbacks(activity, () -> { });
    }

    /** The same, for what the trigger (a page call, say) leads to. */
    protected static List<String> pageCallbacks(Activity activity, Runnable trigger) {
        WebView webView = webView(activity);
        List<String> calls = new ArrayList<>();
        // The script evaluated before the trigger is the baseline, so earlier calls are not
        // counted.
        String last = shadowOf(webView).getLastEvaluatedJavascript();
        trigger.run();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs tasks one at a time. It stops after 10 idle ticks with no new call, but while
        // nothing has been recorded it keeps going up to 300 steps.
        for (int quiet = 0, ticks = 0; quiet < 10 || (calls.isEmpty() && ticks < 300); ticks++) {
            if (looper.isIdle()) {
                Phone.tick();
                quiet++;
            } else {
                looper.runOneTask();
            }
            // Only changes to the last script are seen. Two identical calls in a row count once,
            // and of several scripts run in one step only the last is recorded.
            String now = shadowOf(webView).getLastEvaluatedJavascript();
            if (now != null && !now.equals(last)) {
                calls.add(now);
                last = now;
                quiet = 0;
            }
        }
        return calls;
    }
}
