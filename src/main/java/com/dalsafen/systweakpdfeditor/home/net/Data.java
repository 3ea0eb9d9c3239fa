/*
 * updateConfig either posts the no-URL failure straight away or starts one new thread that
 * downloads the URL into the cache file. Either way the result reaches the callback on the main
 * thread through a Handler. The result is a success only when the status was 200 and the copy
 * finished without an exception; an exception's toString becomes the error text.
 */
package com.dalsafen.systweakpdfeditor.home.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bririzo.core.utils.TFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the editor's remote configuration into cache/bririzo/temp/remote_configuration.json, where the home
 * tab's Sample PDF reads it. The URL is the setting (system property) app.config_url; with none set, the callback
 * hears a failure and the asset configuration stays in use.
 */
public class Data {
    public static final String URL_SETTING = "app.config_url";

    public interface Callback {
        void onResult(boolean isSuccess, String error);
    }

    public static void updateConfig(Context context, Callback callback) {
        String url = System.getProperty(URL_SETTING);
        Handler main = new Handler(Looper.getMainLooper());
        // The callback is posted rather than called directly, so it runs after updateConfig
        // returns, as it does on the download path.
        if (url == null || url.isEmpty()) {
            main.post(() -> callback.onResult(false, "No configuration URL is set (" + URL_SETTING + ")"));
            return;
        }
        File target = new File(context.getCacheDir(), "bririzo/temp/remote_configuration.json");
        new Thread(() -> {
            String error = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Any other status, such as 404, becomes the error text HTTP 404 through the catch
                // below.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode());
                }
                // The bririzo/temp folders under the cache may not exist yet, so they are made
                // before the file is opened for writing.
                target.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    TFileUtils.copyByStream(in, out);
                }
            } catch (Exception e) {
                error = e.toString();
            } finally {
                if (connection != null) {
                    // Runs after failures too, so the connection is released on every path that
                    // opened it.
                    connection.disconnect();
                }
            }
            // error is reassigned above, so it is not effectively final; the copy is what the
            // lambda may capture.
            String result = error;
            // isSuccess is true exactly when no error was recorded.
            main.post(() -> callback.onResult(result == null, result));
        }).start();
    }
}
