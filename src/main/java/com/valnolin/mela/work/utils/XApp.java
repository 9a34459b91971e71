/*
 * Static helpers for the running app: a launch counter kept through XPreferences, a first-run flag
 * for each version in the "isfirst" preferences file, version lookups, an install UUID that is
 * kept once made, keyboard control, restarting, and checks on installed packages, running services
 * and manifest metadata. Several of them take the context from MApplication.getContext(), so that
 * context has to be set up before they are called.
 */
package com.valnolin.mela.work.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;

import com.valnolin.mela.work.MApplication;

import java.util.UUID;

public class XApp {

    /**
     * Each call adds one to the stored count, so calling it once per launch makes getSetupCount
     * the number of launches so far.
     */
    public static void setSetupCount() {
        int count = XPreferences.readSharedInt("setup_count") + 1;
        XPreferences.writeSharedInt("setup_count", count);
    }

    public static int getSetupCount() {
        return XPreferences.readSharedInt("setup_count");
    }

    public static Boolean isFirstSetup() throws PackageManager.NameNotFoundException {
        // The key includes the current version name, so each distinct version name has its own
        // flag, which reads true until setFirstSetuped writes false for that same name.
        return MApplication.getContext().getSharedPreferences("isfirst", Context.MODE_PRIVATE).getBoolean("first" + versionName(), true);
    }

    public static void setFirstSetuped() throws PackageManager.NameNotFoundException {
        SharedPreferences.Editor editor = MApplication.getContext().getSharedPreferences("isfirst", Context.MODE_PRIVATE).edit();
        editor.putBoolean("first" + versionName(), false);
        editor.apply();
    }

    /**
     * 返回当前程序的版本名
     */
    public static String versionName() {
        // The empty string is returned if the package lookup fails.
        PackageManager pm = MApplication.getContext().getPackageManager();
        String versionName = "";
        try {
            versionName = pm.getPackageInfo(MApplication.getContext().getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int versionCode() {
        PackageManager pm = MApplication.getContext().getPackageManager();
        // 1 is returned if the lookup fails.
        int versionCode = 1;
        try {
            versionCode = pm.getPackageInfo(MApplication.getContext().getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String uuid() {
        // The UUID is generated once and stored, so later calls return the same value until the
        // stored entry is cleared.
        String uuid = XPreferences.readSharedString("uuid");
        if (uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            XPreferences.writeSharedString("uuid", uuid);
        }
        return uuid;
    }

    public static Boolean isAppInstalled(String packageName) {
        // A package that is not installed makes getPackageInfo throw, which leaves packageInfo
        // null, so the result is false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = MApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * If close is true, the keyboard is hidden for the window; if false, it is shown only when
     * some view in the window has focus, and otherwise nothing happens.
     */
    public static void controlKeybord(Activity act, Boolean close) {
        InputMethodManager m = (InputMethodManager) act
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (m != null) {
            if (close) {
                m.hideSoftInputFromWindow(act.getWindow().getDecorView()
                        .getWindowToken(), 0);
            } else if (act.getWindow().getDecorView().findFocus() != null) {
                // The keyboard opens for the view that has the focus.
                m.showSoftInput(act.getWindow().getDecorView().findFocus(), InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public static long runMaxMemory() {
        // The result is in kilobytes: the heap ceiling in bytes divided by 1024.
        return (Runtime.getRuntime().maxMemory() / 1024);
    }

    /**
     * 重启app
     */
    public static void restartApplication(Activity act) {
        // The launcher activity of the app starts again, and FLAG_ACTIVITY_CLEAR_TOP removes the
        // activities above it if it is already in the task; the process is not killed here.
        Intent intent = act.getPackageManager().getLaunchIntentForPackage(act.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            act.startActivity(intent);
        }
    }

    /**
     * 判断服务是否启动
     */
    public static Boolean IsServiceRunning(Activity act, String servicename) {
        boolean isrun = false;
        ActivityManager manager = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // The check compares the full class name of each running service, so servicename must
            // be fully qualified to match.
            for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (servicename.equals(info.service.getClassName())) {
                    isrun = true;
                }
            }
        }
        return isrun;
    }


    /**
     * 通过反射按类名停止app的某个服务
     */
    public static boolean stopRunningService(Context context, String moduleName) {
        Intent intent_service = null;
        try {
            // A class name that cannot be loaded leaves the intent null, and the method then
            // returns false without calling stopService.
            intent_service = new Intent(context, Class.forName(moduleName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent_service != null && context.stopService(intent_service);
    }

    public static String getChannelName(String channelKey,String defaultName){
        try {
            ApplicationInfo appInfo = MApplication.getContext().getPackageManager()
                    .getApplicationInfo(MApplication.getContext().getPackageName(), PackageManager.GET_META_DATA);
            // A channel value declared as a number is not a string in the metadata, so it is read
            // with getInt. No metadata or an absent key gives defaultName.
            if (appInfo.metaData == null || !appInfo.metaData.containsKey(channelKey)) {
                return defaultName;
            }
            String channelName = appInfo.metaData.getString(channelKey);

            if (channelName==null){
                channelName = String.valueOf(appInfo.metaData.getInt(channelKey));
            }
            return channelName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This line is reached only when the package info lookup throws.
        return defaultName;
    }
}
