package com.dalsafen.systweakpdfeditor.home.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/** Checks and requests the runtime permissions the app needs. */
public class PermissionsUtils {
    private static PermissionsUtils instance;

    public static PermissionsUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    /** All-files access from API 30, the legacy write permission below it. */
    public boolean isStoragePermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the fragment's or activity's context holds every one of the permissions. */
    public boolean checkRuntimePermissions(Object context, String[] permissions) {
        Context ctx = context instanceof Fragment ? ((Fragment) context).requireContext() : (Context) context;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions; the result goes to the fragment's or activity's onRequestPermissionsResult. */
    public void requestRuntimePermissions(Object context, String[] permissions, int requestCode) {
        if (context instanceof Fragment) {
            ((Fragment) context).requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
        }
    }
}
