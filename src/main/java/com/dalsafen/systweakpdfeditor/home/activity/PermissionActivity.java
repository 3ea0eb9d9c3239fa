/*
 * Shows three switches for camera, photos/media and all-files access, and sends the user to
 * HomeActivity once every switch that applies to the device is on. onCreate and onResume set each
 * switch from the permission the system actually holds. Turning a switch starts a runtime request,
 * or opens the all-files access settings page on API 30 and above. Results come back through
 * onRequestPermissionsResult, onActivityResult and the checkSettingOn poller, and each of them
 * checks the switch states again. Before leaving, the screen writes "is_Welcome_activity_show_" as
 * true, which SplashActivity reads to skip the welcome flow on later launches.
 */
package com.dalsafen.systweakpdfeditor.home.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalsafen.systweakpdfeditor.R;
import com.dalsafen.systweakpdfeditor.home.interfaces.DialogCallbacks;
import com.dalsafen.systweakpdfeditor.home.utils.Constants;
import com.dalsafen.systweakpdfeditor.home.utils.DialogUtils;
import com.dalsafen.systweakpdfeditor.home.utils.PermissionsUtils;
import com.dalsafen.systweakpdfeditor.home.utils.ThemeUtils;

public class PermissionActivity extends AppCompatActivity {
    @BindView(R.id.switchAllFileAccess)
    public SwitchCompat switchAllFileAccess;
    @BindView(R.id.switchCameraPermission)
    public SwitchCompat switchCameraPermission;
    @BindView(R.id.switchPhotosPermission)
    public SwitchCompat switchPhotosPermission;
    @BindView(R.id.imgClosePermissionScreen)
    public ImageView imgClosePermissionScreen;
    @BindView(R.id.rlPhotoVideo)
    RelativeLayout rlPhotoVideo;
    @BindView(R.id.rlAllFileAccess)
    RelativeLayout rlAllFileAccess;
    /**
     * The two legacy storage permissions, returned by permissions() and requested together by
     * requestStoragePermission below API 33.
     */
    public static String[] storage_permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    /**
     * Request codes used to route results: 200 and 201 go to the matching cases in
     * onRequestPermissionsResult, and 90 goes to onActivityResult for the all-files settings page.
     */
    private static final int PERMISSION_REQUEST_CODE_CAMERA = 200;
    private static final int PERMISSION_REQUEST_CODE_STORAGE = 201;
    private static final int MANAGE_STORAGE = 90;
    private static final String WRITE_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;



    /**
     * Default preferences, shared with SplashActivity. "camera_permission" and
     * "storage_permission" record that a request has already been denied once, which decides
     * whether a later denial shows the go-to-settings dialog.
     */
    private SharedPreferences mSharedPreferences;
    public static boolean isGivePermission = false;

    /**
     * Built on the thread that constructs the activity (the main thread), so checkSettingOn runs
     * there and may touch the switches directly.
     */
    Handler handler = new Handler();

    // Polls until all-files access has been granted in the system settings
    Runnable checkSettingOn = new Runnable() {
        @Override
        public void run() {
            if (Constants.isDebug)Log.e("permission_4", "request code");
            // Environment.isExternalStorageManager exists only from API 30, so the grant test is
            // guarded by the SDK version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                boolean isGranted = Environment.isExternalStorageManager();
                if (isGranted) {
                    if (Constants.isDebug)Log.e("permission_5", "request code");
                    if (Constants.isDebug) Toast.makeText(PermissionActivity.this, "All File Access Permission granted!", Toast.LENGTH_SHORT).show();
                    isGivePermission = true;
                    switchAllFileAccess.setChecked(true);
                    // All-files access alone is not enough to leave; camera and photos must also
                    // be on. If they are not, a toast asks for the rest and the return ends
                    // polling.
                    if(switchCameraPermission.isChecked() && switchPhotosPermission.isChecked()) {
                        if (Constants.isDebug)Log.e("permission_6", "request code");
                        mSharedPreferences.edit().putBoolean("is_Welcome_activity_show_", true).apply();
                        Intent intent = new Intent(PermissionActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                        return;

                    }else{
                        Toast.makeText(PermissionActivity.this, "Please Allow Remaining Permissions!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                } else {
                    switchAllFileAccess.setChecked(false);
                }
            }
            // Reposts itself every 200 ms. Only the granted branch returns before this line, so
            // the loop keeps running while the user stays on the settings page without granting.
            handler.postDelayed(this, 200);
        }
    };

    /**
     * Single-permission runtime request used below API 30 for WRITE_EXTERNAL_STORAGE. A denial
     * opens the explanation dialog; a grant needs no action here.
     */
    private final ActivityResultLauncher<String> mPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            granted -> {
                if (!granted) {
                    explainPermissionRequestAfterDenial_BelowAPI30();
                }
            });

    /**
     * Opens the app details settings page. The returned result is not inspected, because onResume
     * re-reads the permissions when the user comes back.
     */
    private final ActivityResultLauncher<Intent> mPermissionFromSettingLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });

    public static String[] permissions() {
        return storage_permissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever theme ThemeUtils sets is in
        // place when the layout is inflated.
        ThemeUtils.getInstance().setThemeApp(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        // Must follow setContentView: the binding looks the required views up in the inflated
        // layout and fails if they are absent.
        ButterKnife.bind(this);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The switches are set before any listener is attached, so these initial states never
        // start a permission request.
        if(checkCameraPermission())
        {
            switchCameraPermission.setChecked(true);
        }else{
            switchCameraPermission.setChecked(false);
        }

        if(checkStoragePermission())
        {
            switchPhotosPermission.setChecked(true);
        }else{
            switchPhotosPermission.setChecked(false);
        }

        // Below API 30 the photos and all-files rows are hidden and the photos switch is forced
        // on, so only the camera switch matters there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            switchPhotosPermission.setChecked(true);
            rlPhotoVideo.setVisibility(View.GONE);
            rlAllFileAccess.setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            // Sets the all-files switch from the real grant so a returning user sees access that
            // is already on.
            if(hasAllFilesPermission()) {
                switchAllFileAccess.setChecked(true);
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                switchAllFileAccess.setEnabled(false);

            }else{
                switchAllFileAccess.setChecked(false);

            }


        }

        // Fires on every change, including the programmatic setChecked calls made by
        // checkSettingOn and onActivityResult; only a change to on runs storagePermission, so
        // their setChecked(false) opens no second settings page.
        switchAllFileAccess.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) storagePermission();

            }
        });

        switchCameraPermission.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // If the permission is already granted, the switch snaps back on. For example, the
                // user turns it off, setChecked(true) fires this listener again, the permission is
                // still granted, and the second setChecked(true) changes nothing, so the chain
                // stops.
                if(checkCameraPermission())
                {
                    switchCameraPermission.setChecked(true);

                }else if (isChecked) {
                    requestCameraPermission();

                }


            }
        });

        switchPhotosPermission.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // When storage is already granted, a toggle keeps the switch on and calls
                // redirectOnHomePage, which leaves only if the other required switches are on too.
                if(checkStoragePermission())
                {
                    switchPhotosPermission.setChecked(true);
                    redirectOnHomePage();

                }else if (isChecked) {
                    requestStoragePermission();

                }


            }
        });

        // Leaving by the close icon requires every switch that applies to this SDK on; below API
        // 30 the hidden all-files switch is not tested. Otherwise a toast is shown and
        // the screen stays.
        imgClosePermissionScreen.setOnClickListener(view -> {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.R || switchAllFileAccess.isChecked()) && (switchCameraPermission.isChecked()) && (switchPhotosPermission.isChecked())) {
                Intent intent = new Intent(this, HomeActivity.class);
                mSharedPreferences.edit().putBoolean("is_Welcome_activity_show_",true).apply();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();


            } else {
                Toast.makeText(this, "Please give all the Permissions", Toast.LENGTH_SHORT).show();

            }
        });
        }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the permissions after returning from a dialog or from settings. The listeners
        // are attached by now, so any switch that changes here runs its listener; for example,
        // camera revoked in settings while its switch was on sets the switch off, and the listener
        // then requests nothing, since only a change to on starts a request.
        if(checkCameraPermission())
        {
            switchCameraPermission.setChecked(true);

        }else{
            switchCameraPermission.setChecked(false);

        }

        if(checkStoragePermission())
        {
            switchPhotosPermission.setChecked(true);

        }else{
            switchPhotosPermission.setChecked(false);

        }

        // Matches onCreate for older releases: the photos switch stays forced on and its row
        // hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            switchPhotosPermission.setChecked(true);
            rlPhotoVideo.setVisibility(View.GONE);

        }

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(checkSettingOn);
        super.onDestroy();
    }

    private boolean checkCameraPermission()
    {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * API 33 replaced the broad storage permission with per-media permissions, so below 33 the
     * test uses WRITE_EXTERNAL_STORAGE and from 33 it uses READ_MEDIA_IMAGES.
     */
    private boolean checkStoragePermission()
    {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
            int value = ContextCompat.checkSelfPermission(this, WRITE_STORAGE_PERMISSION);

            if (value == PackageManager.PERMISSION_GRANTED){
                return true;}
            else {
                return false;}
        }else{
            String imagePermission = android.Manifest.permission.READ_MEDIA_IMAGES;
            int res = ContextCompat.checkSelfPermission(this, imagePermission);
            if (res == PackageManager.PERMISSION_GRANTED){
                System.out.println("else value = 0");
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Called only inside the API 30 branch of onCreate, since the platform method does not exist
     * on older releases.
     */
    private  boolean hasAllFilesPermission() {
        return Environment.isExternalStorageManager();
    }

    private void requestCameraPermission()
    {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                PERMISSION_REQUEST_CODE_CAMERA);
    }

    /**
     * From API 33 asks for READ_MEDIA_IMAGES together with WRITE_EXTERNAL_STORAGE; below that asks
     * for both entries of storage_permissions. Both requests share code 201.
     */
    private void requestStoragePermission()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            Log.e("Permission_step_0","Permission_step_0");
            String permissionStr_1 = android.Manifest.permission.READ_MEDIA_IMAGES;
            String permissionStr_2 = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
            ActivityCompat.requestPermissions(this,
                    new String[]{permissionStr_1,permissionStr_2},
                    PERMISSION_REQUEST_CODE_STORAGE);
        }else{
            Log.e("Permission_step_1","Permission_step_1");

            ActivityCompat.requestPermissions(this,
                    permissions(),
                    PERMISSION_REQUEST_CODE_STORAGE);
        }

    }

    /**
     * Handles the camera (200) and storage (201) request results. A grant turns its switch on and
     * leaves for HomeActivity when the switches required for this SDK are all on. A denial turns
     * the switch off, and from the second denial onward also shows a dialog that leads to the
     * app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_CAMERA:// Camera permission
                // Only the first result decides. For the storage request on API 33 and above that
                // is READ_MEDIA_IMAGES, so granting it alone counts as success.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(getApplicationContext(), "Camera Permission Granted",
                            Toast.LENGTH_SHORT).show();
                    switchCameraPermission.setChecked(true);
                    // Below API 30 the other rows are hidden and the photos switch is forced on,
                    // so a camera grant alone completes the screen.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        if (switchCameraPermission.isChecked()) {
                            mSharedPreferences.edit().putBoolean("is_Welcome_activity_show_", true).apply();
                            Intent intent = new Intent(this, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            this.startActivity(intent);
                            finish();
                        }
                    } else if (switchAllFileAccess.isChecked() && switchCameraPermission.isChecked() && (switchPhotosPermission.isChecked())) {
                        mSharedPreferences.edit().putBoolean("is_Welcome_activity_show_", true).apply();
                        Intent intent = new Intent(this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent);
                        finish();
                    }

                }else{
                    switchCameraPermission.setChecked(false);

                    // The flag starts false. On the first denial no dialog appears and the flag
                    // becomes true; every later denial shows the toast and the settings dialog.
                    if(mSharedPreferences.getBoolean("camera_permission", false)) {
                        Toast.makeText(getApplicationContext(), "Permission Denied",
                                Toast.LENGTH_SHORT).show();

                        // The dialog cannot be cancelled, so its only exit is OK, which opens this
                        // app's details page in system settings, where the permission can be
                        // granted by hand.
                        final AlertDialog dialog = new AlertDialog.Builder(this).create();

                        if (!dialog.isShowing()) {
                            dialog.setTitle("Permission");
                            dialog.setMessage("You denied this permission, so please grant this permission from app info to click on OK button. ");
                            dialog.setCancelable(false);
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                    dialogInterface.dismiss();

                                }
                            });
                            dialog.show();
                        }
                    }
                    mSharedPreferences.edit().putBoolean("camera_permission", true).apply();


                    }
                break;

            case PERMISSION_REQUEST_CODE_STORAGE:// Storage / photos permission
                // Guards against an empty result array, which arrives when the request is
                // interrupted before the user answers.
                Log.e("Permission_step_2", grantResults.length > 0 ? String.valueOf(grantResults[0]) : "empty");

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission Granted",
                            Toast.LENGTH_SHORT).show();

                    switchPhotosPermission.setChecked(true);
                    // As in the camera case, below API 30 the camera switch alone decides whether
                    // to leave.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        if (switchCameraPermission.isChecked() ) {
                            mSharedPreferences.edit().putBoolean("is_Welcome_activity_show_", true).apply();
                            Intent intent = new Intent(this, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            this.startActivity(intent);
                            finish();
                        }
                    } else if (switchAllFileAccess.isChecked() && switchCameraPermission.isChecked() && (switchPhotosPermission.isChecked())) {
                        mSharedPreferences.edit().putBoolean("is_Welcome_activity_show_", true).apply();
                        Intent intent = new Intent(this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent);
                        finish();
                    }

                } else {
                    switchPhotosPermission.setChecked(false);
                    final AlertDialog dialog = new AlertDialog.Builder(this).create();
                    // Same once-denied pattern as the camera case, but keyed by
                    // "storage_permission".
                    if(mSharedPreferences.getBoolean("storage_permission", false)) {
                        Toast.makeText(getApplicationContext(), "Permission Denied",
                                Toast.LENGTH_SHORT).show();
                        if (!dialog.isShowing()) {
                            dialog.setTitle("Permission");
                            dialog.setMessage("You denied this permission, so please grant this permission from app info to click on OK button.");
                            dialog.setCancelable(false);
                            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                    dialogInterface.dismiss();

                                }
                            });
                            dialog.show();
                        }
                    }
                    mSharedPreferences.edit().putBoolean("storage_permission", true).apply();
                 }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs whenever the all-files switch is turned on. If PermissionsUtils reports storage as
     * granted, only a debug toast appears. Otherwise releases before R get the runtime
     * WRITE_EXTERNAL_STORAGE request, and R and later get the all-files access settings page.
     */
    private void storagePermission() {
        if (PermissionsUtils.getInstance().isStoragePermissionGranted(this)) {
            if (Constants.isDebug)
                Toast.makeText(getApplicationContext(), "permission done onstart", Toast.LENGTH_SHORT).show();

        } else {

            if (Constants.isDebug)
                Toast.makeText(getApplicationContext(), "coming in onStart()", Toast.LENGTH_SHORT).show();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            {
                if(Constants.isDebug) Toast.makeText(getApplicationContext(), "coming in this 2", Toast.LENGTH_SHORT).show();

                mPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            else
            {
                if(Constants.isDebug) Toast.makeText(getApplicationContext(), "coming in this 1", Toast.LENGTH_SHORT).show();

                openOSSettingsForPermissionRequest_API30AndAbove();
            }
        }
    }
    private void openOSSettingsForPermissionRequest_API30AndAbove() {
        requestAllFileAccessPermission();
    }

    /**
     * First tries the per-app all-files access page, addressed by a "package:" URI. If starting it
     * throws, for instance when no activity handles that action, it falls back to the general
     * all-files access list. Both paths start the checkSettingOn poller.
     */
    public void requestAllFileAccessPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, MANAGE_STORAGE);
                // Polling starts at once so the grant is noticed while the user is still on the
                // settings page, without waiting for onActivityResult.
                handler.removeCallbacks(checkSettingOn);
                handler.post(checkSettingOn);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, MANAGE_STORAGE);
                handler.removeCallbacks(checkSettingOn);
                handler.post(checkSettingOn);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Repeats the poller's check when the settings page returns with code 90. With camera and
        // photos already on it leaves; otherwise it asks for the rest.
        if (requestCode == MANAGE_STORAGE) {
            if (Constants.isDebug)Log.e("permission_1", "request code");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                boolean isGranted = Environment.isExternalStorageManager();
                if (isGranted) {
                    if (Constants.isDebug)Log.e("permission_2", "request code");
                    switchAllFileAccess.setChecked(true);
                    if(switchCameraPermission.isChecked() && switchPhotosPermission.isChecked()) {
                        if (Constants.isDebug)Log.e("permission_3", "request code");
                        mSharedPreferences.edit().putBoolean("is_Welcome_activity_show_", true).apply();
                        Intent intent = new Intent(this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }else{
                        Toast.makeText(PermissionActivity.this, "Please Allow Remaining Permissions!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    switchAllFileAccess.setChecked(false);

                }
            }
        }
    }

    /**
     * Used after "don't ask again" below API 30, when a runtime request would be refused without
     * any prompt, so the app details page is the only route left.
     */
    private void openOSSettingsForPermissionRequest_BelowAPI30() {
        mPermissionFromSettingLauncher.launch(new Intent()
                .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", getPackageName(), null)));
    }

    private void explainPermissionRequestAfterDenial_BelowAPI30() {
        // After a denial, shouldShowRequestPermissionRationale returns false only when the user
        // chose not to be asked again. That choice picks both the positive button label and its
        // action.
        final boolean neverAskAgainChecked = !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        DialogUtils.showChoiceDialog(
                this,
                R.string.manage_storage_permission_denied_alert_dialog_title,
                R.string.manage_storage_permission_denied_alert_dialog_message,
                neverAskAgainChecked ?
                        R.string.manage_storage_permission_denied_with_never_ask_alert_dialog_positive_button_label :
                        R.string.manage_storage_permission_denied_alert_dialog_positive_button_label,
                R.string.manage_storage_permission_denied_alert_dialog_negative_button_label,
                false,
                new DialogCallbacks() {

                    @Override
                    public void onPositiveButtonClick() {
                        // If the user chose not to be asked again, the positive button opens
                        // settings; otherwise it asks for the permission once more.
                        if (neverAskAgainChecked) {
                            openOSSettingsForPermissionRequest_BelowAPI30();
                        } else {
                            mPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        // Declining closes the permission screen without writing the welcome flag,
                        // so the next launch comes back through the welcome path.
                        finish();
                    }

                    @Override
                    public void onNeutralButtonClick() {
                    }

                }
        );
    }

    /**
     * Checks whether every switch needed for this SDK is on, and if so writes the welcome flag and
     * starts HomeActivity in a fresh task, clearing this screen from the back stack.
     */
    private void redirectOnHomePage(){

        // Below API 30 the photos switch is forced on, so only the all-files and camera switches
        // are tested.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (switchAllFileAccess.isChecked() && switchCameraPermission.isChecked()) {
                mSharedPreferences.edit().putBoolean("is_Welcome_activity_show_", true).apply();

                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.startActivity(intent);

                finish();
            }

        }else {
            if (switchAllFileAccess.isChecked() && switchCameraPermission.isChecked() && (switchPhotosPermission.isChecked())) {
                mSharedPreferences.edit().putBoolean("is_Welcome_activity_show_", true).apply();

                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.startActivity(intent);

                finish();
            }
        }

    }

}
