/*
 * Runs the bridge's media calls end to end, with the screens they open built by Robolectric. The
 * tests cover a photo taken through the album library's camera screen, the choice sheet, the
 * gallery viewer's download, and the QR scanner with and without camera permission. callback
 * searches what the page received after a trigger and returns the first call to a given function.
 * Permissions are granted through the application's shadow, and a camera is registered with
 * ShadowCamera before a scanner that should find one is built.
 */
package com.valnolin.mela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valnolin.mela.ui.activity.CaptureActivity;
import com.valnolin.mela.ui.activity.PhotoViewActivity;
import com.valnolin.mela.work.utils.XPreferences;
import com.valnolin.mela.work.utils.XUri;
import com.yanzhenjie.album.app.camera.CameraActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

@SuppressWarnings("deprecation")
public class MediaTest extends AppTestBase {

    private static String callback(Activity page, String name) {
        // The wanted call need not be the first one, so the whole list is searched, and its
        // absence fails the test.
        for (String call : pageCallbacks(page)) {
            if (call.startsWith("window." + name)) {
                return call;
            }
        }
        throw new AssertionError("the page's " + name + " was not called");
    }

    @Test
    public void takenPhotoReachesThePageAsJpegAndTypeZeroOffersTheSheet() throws Exception {
        Activity main = signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Type 1 starts the album's CameraActivity directly; saving that screen's state shows the
        // file path it handed to the system camera.
        pageCalls(main, "choicePhotos", "{\"type\":1}");
        Intent albumCamera = nextStarted(main);
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, albumCamera).setup();
        Bundle state = new Bundle();
        camera.saveInstanceState(state);
        String path = state.getString("INSTANCE_CAMERA_FILE_PATH");
        // The system camera is not run: a 2400×1600 JPEG is written to that path and an OK result
        // is returned in its place.
        ShadowActivity.IntentForResult system = shadowOf(camera.get()).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(2400, 1600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366AA);
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        shadowOf(camera.get()).receiveResult(system.intent, Activity.RESULT_OK, new Intent());

        // files is a JSON array in a string holding Base64 JPEG bytes; FF D8 is the JPEG start
        // marker, and the 1200×800 picture is half of 2400×1600 on each side.
        String files = argument(callback(main, "callbackChoicePhotos")).getString("files");
        byte[] jpeg = Base64.decode(new JSONArray(files).getString(0), Base64.DEFAULT);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(1200, sent.getWidth());
        assertEquals(800, sent.getHeight());

        // Type 0 shows an action sheet instead, with its two choices at children 1 and 3.
        pageCalls(main, "choicePhotos", "{\"type\":0}");
        LinearLayout sheet = (LinearLayout) dialog().findViewById(R.id.w_action_sheet_content_layout);
        assertTrue(dialog().isShowing());
        assertEquals("拍照", firstText(sheet.getChildAt(1)));
        assertEquals("相册", firstText(sheet.getChildAt(3)));
    }

    @Test
    public void galleryOpensAtIndexAndDownloadsIntoFreshFolder() throws Exception {
        Activity main = signIn();
        // The second picture is the stub's vcode address with the current token, and index 1 makes
        // it the one shown and downloaded.
        String picture = XUri.formatRootUrl() + "vcode?type=gallery&token=" + XPreferences.readSharedString("app_token");
        pageCalls(main, "gallery", new JSONObject().put("imgs", new JSONArray().put("http://localhost:18080/a.png").put(picture))
                .put("index", 1).put("download", true).toString());
        Intent viewer = nextStarted(main);
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        PhotoViewActivity photos = Robolectric.buildActivity(PhotoViewActivity.class, viewer).setup().get();
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/BridgeCamera");
        // The folder must not exist beforehand; the download creates it with one file whose first
        // byte, 0x89, opens a PNG signature.
        assertFalse(folder.exists());
        View download = photos.findViewById(R.id.vp_download_btn);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        waitFor(() -> "下载成功".equals(toast()));
        assertEquals(1, folder.listFiles().length);
        assertEquals(0x89, java.nio.file.Files.readAllBytes(folder.listFiles()[0].toPath())[0] & 0xff);
    }

    @Test
    public void scannedQrCodeReachesThePage() throws Exception {
        Activity main = signIn();
        pageCalls(main, "scanQRCode", "{}");
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // scanQRCode starts CaptureActivity for a result with request code 100.
        assertEquals(100, scan.requestCode);

        // With no camera registered the scanner asks for CAMERA and keeps waiting; once the
        // permission is granted it finishes with RESULT_CANCELED.
        CaptureActivity noCamera = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        ShadowActivity.PermissionsRequest ask = shadowOf(noCamera).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        assertFalse(noCamera.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        noCamera.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(noCamera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noCamera).getResultCode());

        // With a camera registered, a frame sized width × height × 3 / 2, the 4:2:0 YUV preview
        // size, is passed in; a uniform frame holds no code, so the scanner keeps running.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 200);
        capture.onPreviewFrame(frame, camera);
        assertFalse(capture.isFinishing());

        // The 200×200 code is drawn into the luminance plane 20 pixels from the top left, dark as
        // 10 and light as 240; the scanner then finishes, and its result, passed back to the main
        // screen, reaches callbackQRCode.
        BitMatrix code = new QRCodeWriter().encode("mela:order/42", BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                frame[(y + 20) * size.width + x + 20] = (byte) (code.get(x, y) ? 10 : 240);
            }
        }
        capture.onPreviewFrame(frame, camera);
        assertTrue(capture.isFinishing());
        shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("mela:order/42", argument(callback(main, "callbackQRCode")).getString("qrcode"));
    }

    @Test
    public void refusedCameraEndsTheScannerWithoutACallback() throws Exception {
        Activity main = signIn();
        pageCalls(main, "scanQRCode", "{}");
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        ShadowActivity.PermissionsRequest ask = shadowOf(capture).getLastRequestedPermission();
        // A refused camera ends the scanner with RESULT_CANCELED; passing that back sends nothing
        // to the page, and pageCallbacks waits up to 300 ticks for a first call before returning
        // an empty list.
        capture.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertTrue(pageCallbacks(main, () -> shadowOf(main).receiveResult(scan.intent,
                shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent())).isEmpty());
    }
}
