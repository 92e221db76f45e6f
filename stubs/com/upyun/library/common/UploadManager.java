// Stand-in for UpYun Android SDK's com.upyun.library.common.UploadManager (not served by any registry): uploads to the backend stand-in.
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;

import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * POSTs the file's raw bytes to serverUrl + "upload?savePath=..." (application/octet-stream) on
 * a background thread. Progress (listener may be null) and completion are reported on the main
 * thread: onComplete(true, response body) on HTTP 200, otherwise onComplete(false, error text).
 */
public class UploadManager {
    private static final UploadManager INSTANCE = new UploadManager();
    private static final int CHUNK = 8192;

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public void upload(final String serverUrl, final File file, final String savePath,
                       final UpProgressListener progress, final UpCompleteListener complete) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                String result;
                try {
                    String body = post(serverUrl, file, savePath, progress);
                    ok = body != null;
                    result = ok ? body : "";
                } catch (IOException e) {
                    ok = false;
                    result = "上传失败: " + e;
                } catch (HttpError e) {
                    ok = false;
                    result = e.getMessage();
                }
                final boolean success = ok;
                final String text = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (complete != null)
                            complete.onComplete(success, text);
                    }
                });
            }
        }, "upload").start();
    }

    private String post(String serverUrl, File file, String savePath, final UpProgressListener progress)
            throws IOException, HttpError {
        URL url = new URL(serverUrl + "upload?savePath=" + URLEncoder.encode(savePath, "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            final long length = file.length();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(length);
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buf = new byte[CHUNK];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    sent += n;
                    reportProgress(progress, sent, length);
                }
            }
            int code = conn.getResponseCode();
            InputStream bodyStream = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = bodyStream == null ? "" : readAll(bodyStream);
            if (code != HttpURLConnection.HTTP_OK)
                throw new HttpError("上传失败: HTTP " + code + " " + body);
            return body;
        } finally {
            conn.disconnect();
        }
    }

    private void reportProgress(final UpProgressListener progress, final long sent, final long length) {
        if (progress == null || length <= 0)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progress.onRequestProgress(sent, length);
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[CHUNK];
            int n;
            while ((n = in.read(buf)) != -1)
                out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static class HttpError extends Exception {
        HttpError(String message) {
            super(message);
        }
    }
}
