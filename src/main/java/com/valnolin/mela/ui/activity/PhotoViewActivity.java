/*
 * Full-screen photo browser built on PictureBrowseActivity that adds a download button for the
 * image currently shown. A click shows a progress overlay and starts a background thread that
 * streams the image's originalUrl into a new file under galleryPath. The thread reports progress
 * through currentProgress and messages sent to myHandler. The handler runs on the main thread: it
 * updates the overlay text, on success asks the media scanner to index the file, and toasts the
 * outcome. The button is visible only when MApplication.canDownloadImage is true.
 */
package com.valnolin.mela.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.helper.photoview.PictureBrowseActivity;
import com.valnolin.mela.R;
import com.valnolin.mela.work.MApplication;
import com.valnolin.mela.work.utils.XDevice;
import com.valnolin.mela.work.utils.XFile;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class PhotoViewActivity extends PictureBrowseActivity {

    private RelativeLayout downloadLayout;
    private TextView downTextView;

    /**
     * Downloads go into a BridgeCamera folder under DCIM on external storage, created before each
     * download.
     */
    private String galleryPath = Environment.getExternalStorageDirectory()
            + File.separator + Environment.DIRECTORY_DCIM
            + File.separator + "BridgeCamera" + File.separator;

    /**
     * Codes for Message.what; the worker thread sends them and myHandler switches on them.
     */
    private final int INIT_DOWNLOAD = 0;
    private final int DOWNLOADING = 1;
    private final int DOWNLOAD_SUCCESS = 2;
    private final int DOWNLOAD_FAILD = 3;

    /**
     * Written by the worker and read by the handler when it handles a message, so a DOWNLOADING
     * message shows the latest value, not the one current when it was sent.
     */
    private String currentProgress = "0";

    /**
     * Set only after a complete write; the success case reads it to scan the file.
     */
    private File currentFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XDevice.transparencyBar(this);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        Button downloadBtn = findViewById(R.id.vp_download_btn);
        downloadLayout = findViewById(R.id.vp_download_show_layout);
        downTextView = findViewById(R.id.vp_download_show_text);
        // The overlay stays hidden until a download begins.
        downloadLayout.setVisibility(View.GONE);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发起下载动画
                myHandler.sendMessage(getMessage(INIT_DOWNLOAD));
                // 下载文件
                downLoadFunc();
            }
        });
        // 设置是否可以下载
        if (MApplication.canDownloadImage){
            downloadBtn.setVisibility(View.VISIBLE);
        }else {
            downloadBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 下载文件
     */
    private void downLoadFunc() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The index is read when the thread runs, so the image saved is the one
                    // displayed at that moment.
                    String originalUrl = mItems.get(mPhotoIndex).originalUrl;
                    // 获取文件拓展名
                    String extension = XFile.getFileExtension(originalUrl);
                    // 存放文件的全路径
                    String fileFullPath = galleryPath + System.currentTimeMillis() + "." + extension;
                    // 获取网络连接
                    URLConnection urlConnection = new URL(originalUrl).openConnection();
                    // 获取文件长度
                    int contentLength = urlConnection.getContentLength();

                    // 发送准备下载 执行下载动画控制
                    myHandler.sendMessage(getMessage(INIT_DOWNLOAD));

                    if (contentLength > 0){// 文件长度大于0 说明文件没有问题 可以执行下载
                        // 设置初始已经下载的文件长度
                        int alreadyDowLength = 0;
                        // 获取IO流 从网络获取数据的输入流
                        InputStream inFileStream = urlConnection.getInputStream();
                        // 缓存数组
                        byte[] tempBytes = new byte[2048];
                        // 读取数据大小
                        int readByte = 0;
                        // 创建本地文件
                        new File(galleryPath).mkdirs();
                        File file = new File(fileFullPath);

                        // An existing file with the same name is truncated and overwritten by the
                        // output stream.
                        Boolean fileExists = file.exists();

                        if (!fileExists){
                            // 文件不存在 创建新文件
                            fileExists = file.createNewFile();
                        }


                        // 进行文件操作
                        if (fileExists){
                            // 文件存在或者创建成功，创建输出流，执行写入
                            OutputStream fileOutputStream = new FileOutputStream(file);

                            // 如果输入流不为-1则继续执行写入操作
                            while ((readByte = inFileStream.read(tempBytes)) != -1) {
                                fileOutputStream.write(tempBytes, 0, readByte);
                                alreadyDowLength += readByte;

                                // Sends one progress message per chunk of up to 2048 bytes; after
                                // 1024 of 4096 bytes this gives "25%".
                                currentProgress = getProgress(alreadyDowLength,contentLength) + "%";
                                // 发起更新本地下载进度动画
                                myHandler.sendMessage(getMessage(DOWNLOADING));
                            }
                            // 刷新数据
                            fileOutputStream.flush();
                            // 关闭输出流
                            fileOutputStream.close();
                            // 关闭输入流
                            inFileStream.close();
                            // Set before the success message is sent, so the handler sees the new
                            // file.
                            currentFile = file;
                            // 下载成功
                            myHandler.sendMessage(getMessage(DOWNLOAD_SUCCESS));
                        } else {
                            // 创建文件失败
                            myHandler.sendMessage(getMessage(DOWNLOAD_FAILD));
                        }
                    }else {
                        myHandler.sendMessage(getMessage(DOWNLOAD_FAILD));
                    }
                } catch (Exception e) {
                    // 下载失败
                    myHandler.sendMessage(getMessage(DOWNLOAD_FAILD));
                }
            }
        }).start();

    }


    /**
     * 显示提示信息
     * @param message
     */
    private void showInfo(String message) {
        Toasty.normal(this, message, ContextCompat.getDrawable(this, R.drawable.ic_error_outline_white_48dp)).show();
    }



    /**
     * 获取下载百分比
     * @param alreadyDowLength
     * @param contentLength
     * @return
     */
    private int getProgress(int alreadyDowLength, int contentLength) {
        // Multiplying as a long keeps the product from overflowing an int; 30,000,000 bytes × 100
        // exceeds the int range. The division is done in double and truncated, so 999 of 1000
        // bytes gives 99.
        return (int) ((long) alreadyDowLength * 100 / (double) contentLength);
    }

    /**
     * 下载动画事件
     */
    Handler myHandler = new Handler(){

        // Created during field initialization on the main thread, so it is bound to the main
        // looper and can touch views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case INIT_DOWNLOAD:// 初始状态
                    downloadLayout.setVisibility(View.VISIBLE);
                    downTextView.setText("0%");
                    break;
                case DOWNLOADING:// 下载进度
                    downTextView.setText(currentProgress);
                    break;
                case DOWNLOAD_SUCCESS:// 下载成功
                    downloadLayout.setVisibility(View.GONE);
                    // 刷新相册
                    if (currentFile != null){
                        // Asks the media scanner to index the saved file so it appears in the
                        // gallery.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(currentFile));
                        sendBroadcast(intent);
                    }
                    showInfo("下载成功");
                    break;
                case DOWNLOAD_FAILD:// 下载失败
                    downloadLayout.setVisibility(View.GONE);
                    showInfo("下载失败");
                    break;
            }
        }
    };

    /**
     * 获取消息
     * @param msg
     * @return
     */
    private Message getMessage(int msg){
        // A fresh Message for every send, since each sendMessage call needs its own instance.
        Message mes = new Message();
        mes.what = msg;
        return mes;
    }


    @Override
    protected int getLayoutResId(){
        // This layout supplies the vp_download_* views that setupViews looks up.
        return R.layout.activity_photo_browse_layout;
    }
}
