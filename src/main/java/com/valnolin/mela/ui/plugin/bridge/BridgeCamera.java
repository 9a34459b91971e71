/*
 * Exposes photo, QR scan and image preview actions to the web page. Each JavaScript call is moved
 * to the UI thread, where it opens an action sheet, the camera, the album picker, a scanner
 * activity or a preview screen. Picked or taken images become a JSON array of base64 strings,
 * which is stored in a shared field and sent back to the page through callbackChoicePhotos. A scan
 * result returns through onActivityResult as callbackQRCode.
 */
package com.valnolin.mela.ui.plugin.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.facebook.fresco.helper.photoview.PictureBrowse;
import com.valnolin.mela.config.enumt.PageLoadingEnum;
import com.valnolin.mela.ui.activity.CaptureActivity;
import com.valnolin.mela.ui.activity.PhotoViewActivity;
import com.valnolin.mela.work.MApplication;
import com.valnolin.mela.work.app.task.XTaskHelper;
import com.valnolin.mela.work.utils.XImage;
import com.valnolin.mela.work.utils.XJson;
import com.valnolin.mela.work.widget.actionsheet.OptionButton;
import com.valnolin.mela.work.widget.actionsheet.SheetOnClickListener;
import com.valnolin.mela.work.widget.actionsheet.SheetPopWindow;
import com.valnolin.mela.work.widget.jsbrage.JavascriptBridge;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeCamera extends BaseBridge {
    public BridgeCamera(Activity activity, JavascriptBridge bridge) {
        super(activity, bridge);
    }

    /**
     * Registers three names on the bridge. Each handler returns null at once, because its real
     * result reaches the page later through a separate require call.
     */
    @Override
    protected void addJsFunc() {

        // 相机
        bridge.addJavaMethod("choicePhotos", new JavascriptBridge.Function() {
            @Override
            public Object execute(final JSONObject params) {
                // Runs the picker on the UI thread, because it builds views and starts activities.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        choicePhotos(params);
                    }
                });
                return null;
            }
        });

        bridge.addJavaMethod("scanQRCode", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject object) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        captureFunc();
                    }
                });
                return null;
            }
        });

        bridge.addJavaMethod("gallery", new JavascriptBridge.Function() {
            @Override
            public Object execute(final JSONObject params) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gallery(params);
                    }
                });
                return null;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches the one captureFunc uses, so other codes and cancelled scans
        // are ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // A missing result_type defaults to 2, so only an explicit value of 1 sends the
            // scanned code back to the page.
            int resultType = data.getIntExtra("result_type", 2);
            // 获取到返回值
            if (resultType == 1) { //成功
                String qrcode = data.getStringExtra("result_string");
                Bundle bundle = new Bundle();
                bundle.putString("qrcode", qrcode);
                bridge.require("callbackQRCode", bundle, null);
            }
        }
    }

    /**
     * Opens a full-screen preview of the images listed in imgs, starting at index (default 0). If
     * imgs is missing, nothing opens, but the download flag is still stored globally.
     */
    private void gallery(JSONObject object) {
        try {
            int current = XJson.getInt(object, "index", 0);
            // 下载是否可用
            MApplication.canDownloadImage = XJson.getBool(object, "download", false);

            JSONArray imgs = XJson.getJSONArray(object, "imgs");
            if (imgs != null) {
                ArrayList<String> lists = new ArrayList<>();
                for (int i = 0; i < imgs.length(); i++) {
                    // getString can throw JSONException, and the catch below then skips the
                    // preview entirely.
                    lists.add(imgs.getString(i));
                }
                // 预览
                PictureBrowse.newBuilder(activity, PhotoViewActivity.class)
                        .setPhotoStringList(lists)
                        .setCurrentPosition(current)
                        .toggleLongClick(false)
                        .start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the two steps of each image task: doThread writes the JSON array here and
     * onSuccess sends it to the page.
     */
    private String basePictureList = "";

    /**
     * Reads type to choose the source: 0 shows a camera/album sheet, 1 takes a photo, 2 opens the
     * album, and any other value takes a photo. The album may pick total minus current images;
     * with option {total: 9, current: 3} that is 6. Without option, the limits are 9 and 0 and
     * single choice is used.
     */
    private void choicePhotos(JSONObject object) {
        int type = XJson.getInt(object, "type", 0);
        int total = 9;
        int current = 0;
        Boolean isMulti = false;
        // 相册参数
        if (object.has("option")) {
            JSONObject option = XJson.getJSONObject(object, "option");
            total = XJson.getInt(option, "total", 9);
            current = XJson.getInt(option, "current", 0);
            isMulti = XJson.getBool(option, "isMulti", isMulti);
        }

        switch (type) {
            case 0://全部
                selectAction(isMulti, total - current);
                break;
            case 1:
                takePictrue();
                break;
            case 2:
                selectPicture(isMulti, total - current);
                break;
            default: // 默认相机
                takePictrue();
                break;
        }
    }

    /**
     * Sheet index 0 is the first button added (拍照), so it takes a photo, and any other index opens
     * the album. The sheet is closed after either choice.
     */
    private void selectAction(final Boolean isMulti, final int selectedCount) {
        final SheetPopWindow popWindow = new SheetPopWindow(activity);
        final OptionButton cameraBtn = new OptionButton(activity);
        cameraBtn.initView("拍照");
        popWindow.addChildren(cameraBtn);
        final OptionButton albumBtn = new OptionButton(activity);
        albumBtn.initView("相册");
        popWindow.addChildren(albumBtn);
        popWindow.setOnSheetClickListener(new SheetOnClickListener() {
            @Override
            public void onClick(View v, int index) {
                if (index == 0) {
                    takePictrue();
                } else {
                    selectPicture(isMulti, selectedCount);
                }
                popWindow.closeSheet();
            }
        });
        popWindow.showSheet();
    }

    /**
     * selectCount limits only the multiple-choice picker, and single choice ignores it. Both
     * variants hide the in-album camera and show four columns.
     */
    private void selectPicture(final Boolean isMulti, final int selectCount) {
        if (isMulti) { // 多图
            Album.image(activity)
                    .multipleChoice()
                    .camera(false)
                    .columnCount(4)
                    .selectCount(selectCount)
                    .onResult(new onSelectImageResult())
                    .widget(Widget.newDarkBuilder(activity).title("相册").build())
                    .start();
        } else { //单图
            Album.image(activity)
                    .singleChoice()
                    .camera(false)
                    .columnCount(4)
                    .onResult(new onSelectImageResult())
                    .widget(Widget.newDarkBuilder(activity).title("相册").build())
                    .start();
        }
    }


    /**
     * Result handler for the album picker. It shows a loading indicator and encodes each picked
     * file's path to a base64 string in the task's doThread. In onSuccess it then sends the array
     * under files and closes the indicator.
     */
    private class onSelectImageResult implements Action<ArrayList<AlbumFile>> {
        @Override
        public void onAction(final ArrayList<AlbumFile> result) {
            interactionListener.onShowLoading(PageLoadingEnum.LOADING, "处理中...");
            new XTaskHelper() {
                @Override
                public void doThread() {
                    super.doThread();
                    // The field is cleared first, and the array is written back only after every
                    // file has been encoded.
                    basePictureList = "";
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < result.size(); i++) {
                        array.put(XImage.base64Image(result.get(i).getPath(), 1200, 1200, 900, 80));
                    }
                    basePictureList = array.toString();
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    Bundle bundle = new Bundle();
                    bundle.putString("files", basePictureList);
                    Log.e("相册:files", basePictureList);
                    bridge.require("callbackChoicePhotos", bundle, null);
                    interactionListener.onCloseLoading();
                }
            };
        }
    }

    /**
     * Opens the album library's camera. The path of the taken photo is encoded the same way as
     * picked images and sent through the same callbackChoicePhotos, as a one-element array.
     */
    private void takePictrue() {
        Album.camera(activity)
                .image()
                .onResult(new Action<String>() {
                    @Override
                    public void onAction(final String result) {
                        interactionListener.onShowLoading(PageLoadingEnum.LOADING, "处理中...");
                        new XTaskHelper() {
                            @Override
                            public void doThread() {
                                super.doThread();
                                basePictureList = "";
                                JSONArray array = new JSONArray();
                                array.put(XImage.base64Image(result, 1200, 1200, 900, 80));
                                basePictureList = array.toString();
                            }

                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                Bundle bundle = new Bundle();
                                bundle.putString("files", basePictureList);
                                Log.e("拍照:files", basePictureList);
                                bridge.require("callbackChoicePhotos", bundle, null);
                                interactionListener.onCloseLoading();
                            }
                        };


                    }
                }).start();
    }

    /**
     * Uses request code 100, which onActivityResult checks before delivering the scan result.
     */
    private void captureFunc() {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), 100);
    }
}
