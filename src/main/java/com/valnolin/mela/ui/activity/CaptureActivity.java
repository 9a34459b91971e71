/*
 * Shows the camera preview on a SurfaceView and tries to decode a QR code from every preview
 * frame, ending with the decoded text once one is found. The camera is opened from onResume once
 * the CAMERA permission is held, or straight from the permission callback when the dialog grants
 * it, and released in onPause, so it is held only while the screen is in front. The surface and
 * the camera can become ready in either order, and whichever comes second attaches the preview
 * display. Any failure to open or attach the camera finishes the screen with the cancelled result
 * set in onCreate.
 */
package com.valnolin.mela.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valnolin.mela.R;

/**
 * 二维码扫描：显示相机预览，逐帧识别二维码；识别成功后以 RESULT_OK 返回
 * result_type = 1，result_string = 二维码内容。没有相机权限时先申请，获准后打开相机；
 * 返回键、权限被拒或没有相机时以 RESULT_CANCELED 结束。
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private SurfaceHolder holder;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_layout);
        // Set first so that every exit other than a decoded code (back key, refused permission,
        // camera failure) reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
        if (!cameraGranted()) {
            // The request code is not checked in onRequestPermissionsResult; this is the only
            // request made.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cameraGranted()) {
            openCamera();
        }
    }

    private boolean cameraGranted() {
        // Below Android 6.0 permissions are granted at install time, so no runtime check is
        // needed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is interrupted, counts as a refusal and
        // closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finish();
        }
    }

    private void openCamera() {
        // onResume and the permission callback can both reach here; this guard keeps a second
        // Camera.open from running while one camera is already open.
        if (camera != null) {
            return;
        }
        try {
            if (Camera.getNumberOfCameras() == 0) {
                throw new IllegalStateException("no camera");
            }
            camera = Camera.open();
            camera.setPreviewCallback(this);
            // If the surface does not exist yet, surfaceCreated attaches it and starts the preview
            // later.
            if (holder != null) {
                camera.setPreviewDisplay(holder);
            }
            camera.startPreview();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is removed before stopping so no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // The whole frame is scanned; the first width×height bytes of the default NV21 preview
            // data are the luminance plane this source reads.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            // Throws when the frame holds no readable code, which drops into the empty catch below
            // and waits for the next frame.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("result_type", 1);
            intent.putExtra("result_string", result.getText());
            setResult(RESULT_OK, intent);
            // Released before finishing so later frames cannot decode again and replace the result
            // already set.
            releaseCamera();
            finish();
        } catch (Exception e) {
            // 当前帧没有可识别的二维码，等待下一帧
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
    }
}
