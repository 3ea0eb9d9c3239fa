/*
 * Shows one PDF in a PDFView. The path comes from the shared static Constants.storePdfFilePath,
 * or, when that is empty, from the launching intent's data Uri. That Uri is turned into a file
 * path, copying provider content into a fixed folder when needed, and the result is written back
 * into Constants. onCreate resolves the path, wires the back, edit and share controls, and loads
 * the viewer. onResume loads the same path again and resets both bottom buttons to grey. onDestroy
 * clears the shared path and two password flags, so the next launch starts over from whatever
 * state the caller sets.
 */
package com.dalsafen.systweakpdfeditor.home.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.pdfview.PDFView;
import com.pdfview.subsamplincscaleimageview.SubsamplingScaleImageView;
import com.dalsafen.systweakpdfeditor.R;
import com.dalsafen.systweakpdfeditor.home.utils.Constants;
import com.dalsafen.systweakpdfeditor.home.utils.FileUtils;
import com.dalsafen.systweakpdfeditor.home.utils.ThemeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class OpenPDFFile extends AppCompatActivity {

    PDFView pdfView = null;
    Uri selectedPDFFromStorage = null;
    private LottieAnimationView lottieLoading;
    private LinearLayout llBottomButtons, llEdit ,llShare;
    private TextView txtEdit, txtShare, txtPDFTitleName;
    private ImageView imgEdit, imgShare;
    private FileUtils mFileUtils;
    /**
     * Holds the file being viewed, added either in onCreate or in outerPDFOpenInOurApp; share
     * passes this list as it stands.
     */
    ArrayList<File> files = new ArrayList<>();
    /**
     * Read only from the intent; when true the bottom buttons are hidden and back just finishes.
     */
    private boolean isComingFromMerge = false;
    /**
     * Defaults to true when the extra is absent, so back goes to the home screen unless the caller
     * passes false.
     */
    private boolean iscomingFromViewFiles;
    private String filePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        ThemeUtils.getInstance().setThemeApp(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_pdffile);
        mFileUtils = new FileUtils(this);
        txtPDFTitleName = findViewById(R.id.txtPDFTitleName);
        lottieLoading = findViewById(R.id.lottieLoading);
        llBottomButtons = findViewById(R.id.llBottomButtons);
        iscomingFromViewFiles = getIntent().getBooleanExtra("openFromviewFiles", true);
        isComingFromMerge = getIntent().getBooleanExtra("isComingFromMerge", false);
        if (isComingFromMerge) {
            llBottomButtons.setVisibility(View.GONE);
        }
        ImageView imgBack = findViewById(R.id.imgBack);

        try {
            // An empty shared path means no other screen stored a file, so the path must come from
            // the intent's data Uri instead.
            if(Constants.storePdfFilePath.equals("")){
                System.out.println("whatsfile_step_if_1 "+Constants.storePdfFilePath);
                outerPDFOpenInOurApp();
            }else {
                files.add(new File(Constants.storePdfFilePath));
                txtPDFTitleName.setText(files.get(0).getName());
                System.out.println("whatsfile_step_else_1 "+Constants.storePdfFilePath);
                if (Constants.isDebug) {
                    Log.e("is_file_encrypted_2.4", files.get(0).getAbsolutePath());
                }
                txtPDFTitleName.setText(new File(Constants.storePdfFilePath).getName());

            }
        }catch (Exception e){
            // Failures are only printed, so the activity keeps running, possibly with an empty
            // title and an empty files list.
            System.out.println("whatsfile_step_catch_1 "+e.getMessage());
        }
        // Mirrors onBackPressed, except there is no merge branch here.
        imgBack.setOnClickListener(view -> {
            if (iscomingFromViewFiles) {
                Constants.isOpenPDFAfterCreated = false;
                Constants.isFirstItemSelectedAfterComingFromPDF = true;
                // The fragment pop runs before moveToMainScreen, which then starts the home screen
                // in a cleared task and finishes this one.
                getSupportFragmentManager().popBackStack();
                moveToMainScreen();
            } else {
                finish();
            }
        });
        txtEdit = findViewById(R.id.txtEdit);
        txtShare = findViewById(R.id.txtShare);

        imgEdit = findViewById(R.id.imgEdit);
        imgShare = findViewById(R.id.imgShare);

        llEdit = findViewById(R.id.llEdit);
        llShare = findViewById(R.id.llShare);

        // Highlights share, greys edit, then hands the whole files list to FileUtils for sharing.
        llShare.setOnClickListener(view -> {

            llShare.setBackgroundColor(ContextCompat.getColor(OpenPDFFile.this, R.color.white));
            imgShare.setColorFilter(ContextCompat.getColor(OpenPDFFile.this, R.color.colorPrimary));
            txtShare.setTextColor(ContextCompat.getColor(OpenPDFFile.this, R.color.colorPrimary));

            llEdit.setBackgroundColor(ContextCompat.getColor(OpenPDFFile.this, R.color.white));
            imgEdit.setColorFilter(ContextCompat.getColor(OpenPDFFile.this, R.color.grey));
            txtEdit.setTextColor(ContextCompat.getColor(OpenPDFFile.this, R.color.grey));

            if (Constants.isDebug) {
                Log.e("shared_pdf", files.get(0).getPath());
            }
            mFileUtils.shareMultipleFiles(files);
        });

        // Highlights edit and goes to the recent files list on the home screen; the current file
        // is not passed on.
        llEdit.setOnClickListener(view -> {
            llEdit.setBackgroundColor(ContextCompat.getColor(OpenPDFFile.this, R.color.white));
            imgEdit.setColorFilter(ContextCompat.getColor(OpenPDFFile.this, R.color.colorPrimary));
            txtEdit.setTextColor(ContextCompat.getColor(OpenPDFFile.this, R.color.colorPrimary));

            llShare.setBackgroundColor(ContextCompat.getColor(OpenPDFFile.this, R.color.white));
            imgShare.setColorFilter(ContextCompat.getColor(OpenPDFFile.this, R.color.grey));
            txtShare.setTextColor(ContextCompat.getColor(OpenPDFFile.this, R.color.grey));
            moveToMainScreen();
        });

        pdfView = findViewById(R.id.pdfView);

        // These callbacks only log; none of them changes the loading animation or the viewer's
        // visibility.
        pdfView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {

            @Override
            public void onReady() {
                Log.d("PDFEventListener", "onReady: ");
            }

            @Override
            public void onImageLoaded() {
                Log.d("PDFEventListener", "onImageLoaded: ");
            }

            @Override
            public void onPreviewLoadError(Exception e) {
                Log.d("dasad", "onPreviewLoadError: " + e.getMessage());
            }

            @Override
            public void onImageLoadError(Exception e) {
                Log.d("dasad", "onImageLoadError: " + e.getMessage());
            }

            @Override
            public void onTileLoadError(Exception e) {
                Log.d("dasad", "onTileLoadError: " + e.getMessage());
            }

            @Override
            public void onPreviewReleased() {
                Log.d("dasad", "onPreviewReleased: ");
            }
        });

        // Read after the branch above, so it holds the path that outerPDFOpenInOurApp may have
        // just stored.
        String storePdfFilePath = Constants.storePdfFilePath;

        Intent dataReceived = getIntent();
        Uri pdfData = dataReceived.getData();

        selectedPDFFromStorage = getIntent().getData();



        pdfView.fromFile(storePdfFilePath).show();
        // The animation is swapped for the viewer after a fixed 2000 ms, whether or not the PDF
        // has finished loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                lottieLoading.setVisibility(View.GONE);
                pdfView.setVisibility(View.VISIBLE);
            }
        }, 2000); // set time as per your requirement

    }

    @Override
    protected void onResume() {
        try {
            // onResume also runs right after onCreate, so on first start the file is loaded a
            // second time and a second delayed swap is posted.
            super.onResume();
                String storePdfFilePath = Constants.storePdfFilePath;
                selectedPDFFromStorage = getIntent().getData();
                pdfView.fromFile(storePdfFilePath).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        lottieLoading.setVisibility(View.GONE);
                        pdfView.setVisibility(View.VISIBLE);
                    }
                }, 2000); // set time as per your requirement
                // Both buttons go back to grey so a highlight from a tap before leaving for
                // the share sheet does not stay on return.
                llEdit.setBackgroundColor(ContextCompat.getColor(OpenPDFFile.this, R.color.white));
                imgEdit.setColorFilter(ContextCompat.getColor(OpenPDFFile.this, R.color.grey));
                txtEdit.setTextColor(ContextCompat.getColor(OpenPDFFile.this, R.color.grey));

                llShare.setBackgroundColor(ContextCompat.getColor(OpenPDFFile.this, R.color.white));
                imgShare.setColorFilter(ContextCompat.getColor(OpenPDFFile.this, R.color.grey));
                txtShare.setTextColor(ContextCompat.getColor(OpenPDFFile.this, R.color.grey));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, and the branches below then decide whether to finish or
        // route to the home screen.
        super.onBackPressed();
        if (isComingFromMerge) {
            llBottomButtons.setVisibility(View.GONE);
            finish();
        } else if (iscomingFromViewFiles) {
            Constants.isOpenPDFAfterCreated = false;
            Constants.isFirstItemSelectedAfterComingFromPDF = true;
            getSupportFragmentManager().popBackStack();
            moveToMainScreen();
        } else {
            finish();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK removes the existing task so
     * HomeActivity becomes its root; the open_pdf extra carries the value view_files to it.
     */
    private void moveToMainScreen() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("open_pdf", "view_files");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // These statics outlive the activity, so they are reset here; otherwise the next open
        // would reuse this path instead of reading the intent.
        super.onDestroy();
        Constants.storePdfFilePath = "";
        Constants.isComingFromRemovePass = false;
        Constants.isComingAddPassword = false;
    }
    private void outerPDFOpenInOurApp(){
        try {
            Uri uriIntent = getIntent().getData();
            System.out.println("whatsfile_step_2 " + uriIntent);
            System.out.println("whatsfile_step_3 " + uriIntent.getEncodedPath());
            System.out.println("whatsfile_step_4 " + uriIntent.getPath());
            System.out.println("whatsfile_step_5 " + uriIntent.getLastPathSegment());
            System.out.println("whatsfile_step_6 " + new File(uriIntent.getPath()).getName());
            String decriptPath = "";
            if ("content".equals(uriIntent.getScheme())){
                decriptPath = copyFileToInternal(getApplicationContext(),uriIntent);
            }else {
                decriptPath = (new File(uriIntent.getPath())).getAbsolutePath();
            }
            System.out.println("ActualPath " + decriptPath);
            // Only %20 is decoded, so /sdcard/My%20File.pdf becomes /sdcard/My File.pdf, while
            // other escapes are left as they are.
            decriptPath = decriptPath.replace("%20", " ");
            // Throwing here skips the assignments below, leaving the shared path empty and files
            // empty for any path under this app's data directory.
            if (isInsideAppData(new File(decriptPath))) {
                throw new IOException("File is not accessible: " + decriptPath);
            }
            Constants.storePdfFilePath = decriptPath;
            txtPDFTitleName.setText(new File(Constants.storePdfFilePath).getName());
            files.add(new File(decriptPath));
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("whatsfile_step_10 " + e.getMessage());
            Log.d("EncryptFileProcessing","EncryptedFIleProcessing"+e.getMessage());
        }
    }
    /**
     * Canonical paths resolve .. segments and symlinks before comparing. The separator suffix
     * stops /data/data/app from matching /data/data/app2, while the equals check covers the
     * directory itself.
     */
    private boolean isInsideAppData(File file) throws IOException {
        String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
    }
    /**
     * Copies the Uri's content into the fixed SPE folder under its display name and returns the
     * copy's path. It returns null below API 26, where this four-argument query overload is
     * unavailable, and null on an IOException.
     */
    public static String copyFileToInternal(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Cursor returnCursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null);
            returnCursor.moveToFirst();
            String FileName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            long size = returnCursor.getLong(returnCursor.getColumnIndex(OpenableColumns.SIZE));
            returnCursor.close();
            File mainPath = new File("/storage/emulated/0/SPE");
            if (!mainPath.exists())
                mainPath.mkdirs();
            // keep only the last name segment so the copy stays inside the target folder
            File file = new File("/storage/emulated/0/SPE/"+new File(String.valueOf(FileName)).getName());
            // Any earlier copy with the same display name is deleted, so opening a same-named
            // document replaces it.
            if(file.exists()) file.delete();
            try (FileOutputStream outputStream = new FileOutputStream(file);
                 InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                // Reads in 1024-byte chunks until read returns -1, writing only the count actually
                // read so the last partial chunk adds no stale bytes.
                byte[] buffers = new byte[1024];
                int readedfilebyte;
                while((readedfilebyte = inputStream.read(buffers)) != -1){
                    outputStream.write(buffers, 0, readedfilebyte);
                }
                inputStream.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return file.getPath();
        } else return null;
    }
}
