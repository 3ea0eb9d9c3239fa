/*
 * Shows the splash layout with a version label, then after 2.5 seconds opens HomeActivity if the
 * permission screen has already completed, or WelcomeActivity otherwise. On the very first launch
 * it resets the welcome flag and removes the stored "Recent" entry. While the delay runs, it reads
 * a serialized list of PDFFile entries from the app's private file "myfile" and appends them to
 * the shared Constants.editList.
 */
package com.dalsafen.systweakpdfeditor.home.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bririzo.tools.common.views.pdfview.Constants;
import com.bririzo.tools.common.views.pdfview.PDFFile;
import com.dalsafen.systweakpdfeditor.R;
import com.dalsafen.systweakpdfeditor.home.utils.ThemeUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;

public class SplashActivity extends AppCompatActivity {
    private TextView txtVersion;
    private SharedPreferences mSharedPreferences;
    ArrayList<PDFFile> arraylist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The missing key reads as false, so this block runs exactly once per install. Later
        // launches skip it and keep "is_Welcome_activity_show_" as PermissionActivity last wrote
        // it.
        if (!mSharedPreferences.getBoolean("is_first_launch_", false)) {
            mSharedPreferences.edit().putBoolean("is_first_launch_", true).apply();
            mSharedPreferences.edit().putBoolean("is_Welcome_activity_show_", false).apply();
            mSharedPreferences.edit().remove("Recent").apply();
        }

        ThemeUtils.getInstance().saveTheme(this,"White");
        txtVersion = findViewById(R.id.txtVersion);

        txtVersion.setText("Version : " + "2.0.0.09");



        // The 2500 ms delay is posted to the main looper, so the readout of "myfile" below runs
        // first, on the same thread, before either activity is started.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {

            if (mSharedPreferences.getBoolean("is_Welcome_activity_show_", false)) {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            } else {
                startActivity(new Intent(this, WelcomeActivity.class));
                finish();
            }

        }, 2500);
        SerializedObjectfromSdcard(this);

    }

    /**
     * Opens "myfile" from the app's private files directory and deserializes a single object,
     * treated as a collection of PDFFile. Each entry is appended to Constants.editList. An
     * IOException, such as the file not existing yet, or a ClassNotFoundException is printed, and
     * the list stays as it was.
     */
    public void SerializedObjectfromSdcard(Context context) {
        try (FileInputStream f = context.openFileInput("myfile");
             ObjectInputStream s = new ObjectInputStream(f)) {
            arraylist.addAll((Collection<PDFFile>) s.readObject());
            for (int i = 0; i < arraylist.size(); i++) {
                Constants.editList.add(arraylist.get(i));
            }
        } catch (IOException e) {
            e.printStackTrace();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        }
    }
}
