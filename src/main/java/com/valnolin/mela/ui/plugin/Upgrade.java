/*
 * Asks the server whether a newer build exists and, if so, prompts the user to update. doCheck
 * posts the installed version code with app_type 0, and a successful reply goes to handleUpdate.
 * handleUpdate shows either a dismissable confirm or a forced update box, and both open the
 * download URL in WebSiteActivity. When isSilence is false, progress and "no new version" tips go
 * to interactionListener, so it must be set before doCheck. isSilence is unboxed in each of those
 * checks, so it must not be null.
 */
package com.valnolin.mela.ui.plugin;

import android.app.Activity;
import android.content.Intent;

import com.valnolin.mela.R;
import com.valnolin.mela.config.MiUri;
import com.valnolin.mela.listener.IUpgradeListener;
import com.valnolin.mela.ui.activity.WebSiteActivity;
import com.valnolin.mela.work.data.dao.DataRequest;
import com.valnolin.mela.work.data.listener.IRequestDataCallback;
import com.valnolin.mela.work.utils.XApp;
import com.valnolin.mela.work.utils.XJson;
import com.valnolin.mela.work.utils.XString;
import com.valnolin.mela.work.utils.XUri;
import com.valnolin.mela.work.widget.message.XConfirm;
import com.valnolin.mela.work.widget.message.XUpdateBox;

import org.json.JSONException;
import org.json.JSONObject;

public class Upgrade {
    private Activity activity;
    /**
     * True means the check runs without loading indicators or the no-update tip, and only an
     * available update is shown.
     */
    private Boolean isSilence;
    private IUpgradeListener interactionListener;

    public Upgrade(Activity activity, Boolean isSilence) {
        this.activity = activity;
        this.isSilence = isSilence;
    }

    public void setInteractionListener(IUpgradeListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void doCheck() {
        try {
            // The installed version code goes out as build_id.
            int buildId = XApp.versionCode();
            // The "_c" command name is sent both in the query string and in the JSON body.
            String url = XUri.getActionUrl(MiUri.URI_QRY_ROW + "?_c=app_upgrade");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("_c", "app_upgrade");
            JSONObject data = new JSONObject();
            data.put("app_type", 0);
            data.put("build_id", buildId);
            jsonObject.put("params", data);
            // onBegin shows a loading view and each of the other callbacks closes it, so the
            // indicator is cleared on success, failure or a login demand.
            new DataRequest().url(url).params(jsonObject).post(new IRequestDataCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (!isSilence)
                        interactionListener.onCloseLoading();
                    handleUpdate(jsonObject);
                }

                @Override
                public void onBegin() {
                    if (!isSilence)
                        interactionListener.onShowLoading(activity.getResources().getString(R.string.Is_testing));
                }

                @Override
                public void onFailed(Boolean isNetError, int code, String msg) {
                    if (!isSilence)
                        interactionListener.onCloseLoading();
                }

                @Override
                public void onNeedLogin(int code, String msg) {
                    if (!isSilence)
                        interactionListener.onCloseLoading();
                }

                @Override
                public void onComplete() {
                    if (!isSilence)
                        interactionListener.onCloseLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleUpdate(JSONObject object) {
        // An update is reported only when the reply contains force_upgrade, and a null reply or a
        // reply without the key counts as no new version.
        if (null != object && object.has("force_upgrade")) {
            String versionName = XJson.getString(object, "version_name", "");
            if (!XString.isEmpty(versionName)) {
                // With a version name of "2.1", the message becomes the localized prefix plus
                // "2.1", a newline and then the note. With no name, the message is just the note.
                versionName = activity.getResources().getString(R.string.Discover_new_version) + versionName + "\n";
            }
            int forceUpgrade = XJson.getInt(object, "force_upgrade");
            String updateNote = XJson.getString(object, "note", "");
            String message = versionName + updateNote;
            // Final so the dialog callbacks can use it, and it is empty when the reply has no
            // download_url.
            final String down = XJson.getString(object, "download_url", "");
            // force_upgrade 0 offers "update later"; any other value, such as 1, shows only the
            // immediate-update button.
            if (forceUpgrade == 0) {
                new XConfirm(activity, activity.getResources().getString(R.string.Update_tip), message, activity.getResources()
                        .getString(R.string.Update_immediately), activity.getResources().getString(R.string.Update_later)) {
                    @Override
                    public void onClickOK() {
                        super.onClickOK();
                        gotoDownLoadPage(down);
                    }
                }.showDialog();
            } else {
                new XUpdateBox(activity, activity.getResources().getString(R.string.Update_tip), message, true,
                        activity.getResources().getString(R.string.Update_immediately)) {
                    @Override
                    public void onClickOK() {
                        super.onClickOK();
                        gotoDownLoadPage(down);
                    }
                }.showDialog();
            }
        } else {
            if (!isSilence)
                interactionListener.onShowTips(activity.getResources().getString(R.string.No_new_version_was_detected));
        }
    }

    /**
     * Opens the URL inside WebSiteActivity, whose download listener hands file links to an outside
     * app.
     */
    private void gotoDownLoadPage(String url) {
        Intent intent = new Intent(activity, WebSiteActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", activity.getResources().getString(R.string.version_updating));
        activity.startActivity(intent);
    }
}
