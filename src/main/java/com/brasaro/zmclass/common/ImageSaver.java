/*
 * Downloads an image from a URL into a new file in the public Pictures folder on a background
 * thread, then asks the media scanner to add it. The directory check runs on the caller's thread
 * and throws on failure. Download errors are handled inside the thread: the partial file is
 * deleted and a toast is posted through the handler. The Activity is used only as the scanner's
 * context.
 */
package com.brasaro.zmclass.common;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.brasaro.zmclass.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载网络图片并保存到系统相册，成功后向handler发送what为20的消息
 */
public class ImageSaver {

    /**
     * The what value of the success message; handlers compare incoming messages against this
     * constant.
     */
    public static final int SAVED = 20;

    private Activity activity;
    private Handler handler;

    public ImageSaver(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * 目录无法创建时直接抛出异常，下载在子线程中进行
     */
    public void saveImage(final String url) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录：" + dir);
        }
        // The name comes from the current time in milliseconds, such as zmclass_123456.png, and
        // ends in .png whatever format is downloaded.
        final File file = new File(dir, "zmclass_" + System.currentTimeMillis() + ".png");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                } catch (IOException e) {
                    Log.i("ImageSaver liveapp", "保存失败" + e.getMessage());
                    // A failed download leaves no partial file behind.
                    file.delete();
                    // The toast is posted to the handler, so it runs on the handler's thread
                    // rather than the download thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShortToastAtDefault("保存失败");
                        }
                    });
                    return;
                }
                // 通知相册扫描新图片
                MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
                // scanFile works asynchronously, so this message can arrive before the scan has
                // finished.
                handler.sendEmptyMessage(SAVED);
            }
        }).start();
    }
}
