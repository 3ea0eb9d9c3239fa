/*
 * Shows a scan entry screen with a live camera preview on a SurfaceView behind three scan options,
 * each of which starts the ML Kit document scanner with a different page limit. The scanner's
 * result returns through an activity-result launcher registered in onCreateView. A returned PDF
 * URI opens a file-name dialog that rejects blank names, names that already exist and names with
 * certain special characters. An accepted name causes the PDF to be copied into an "SPE" folder on
 * external storage, registered with the media scanner and opened in CPDFDocumentActivity. Shared
 * Constants flags record that the scan screen was opened and that a PDF was created.
 */
package com.dalsafen.systweakpdfeditor.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bririzo.tools.common.pdf.CPDFDocumentActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions;
import com.google.mlkit.vision.documentscanner.GmsDocumentScanning;
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult;
import com.dalsafen.systweakpdfeditor.R;
import com.dalsafen.systweakpdfeditor.home.model.HomeFunBean;
import com.dalsafen.systweakpdfeditor.home.utils.Constants;
import com.dalsafen.systweakpdfeditor.home.utils.DialogUtils;
import com.dalsafen.systweakpdfeditor.home.utils.FileUtils;
import com.dalsafen.systweakpdfeditor.home.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFMLKitFragment extends Fragment implements SurfaceHolder.Callback {

    /**
     * Captured in onAttach and used for toasts and for opening the viewer after a copy.
     */
    private Activity mActivity;

    private HomeFunBean.FunType funType;
    /**
     * Opened in surfaceCreated and released in surfaceDestroyed; it stays null while there is no
     * preview or when opening fails.
     */
    private Camera camera;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Registered in onCreateView, which runs before the fragment reaches STARTED, the latest point
     * at which AndroidX allows registration.
     */
    private ActivityResultLauncher<IntentSenderRequest> scannerLauncher;

    private FileUtils mFileUtils;
    private LinearLayout llScanLayout;

    public PDFMLKitFragment() {
        // Required empty public constructor
    }

    /**
     * funType is stored on a field, not in the arguments bundle, so a fragment recreated through
     * the empty constructor has no type.
     */
    public static PDFMLKitFragment newInstance(HomeFunBean.FunType funType) {
        Bundle args = new Bundle();
        PDFMLKitFragment fragment = new PDFMLKitFragment();
        fragment.setFunType(funType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setFunType(HomeFunBean.FunType funType) {
        this.funType = funType;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Requires the host context to be an Activity, or the cast throws.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf_ml_kit, container, false);
        // Set each time the view is created, telling other screens that the scan screen was
        // opened.
        Constants.isClickCreatePDFFragment = true;

        mFileUtils = new FileUtils(getActivity());

        scannerLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartIntentSenderForResult(),
                        result -> {
                            handleActivityResult(result);
                        });

        llScanLayout = view.findViewById(R.id.llScanLayout);
        surfaceView = view.findViewById(R.id.surfaceView);

        // Registering the callback leads to the surface callbacks below, which open and release
        // the camera.
        setupSurfaceHolder();

        RelativeLayout rlDocumentScan = view.findViewById(R.id.rlDocumentScan);
        RelativeLayout rlOneSideIDScan = view.findViewById(R.id.rlOneSideIDScan);
        RelativeLayout rlTwoSideIDScan = view.findViewById(R.id.rlTwoSideIDScan);

        // The three options differ only in the page limit passed to the scanner: 10000, 1 or 2.
        rlDocumentScan.setOnClickListener(v -> {
            onScanButtonClicked(10000);
        });
        rlOneSideIDScan.setOnClickListener(v -> {
            onScanButtonClicked(1);
        });
        rlTwoSideIDScan.setOnClickListener(v -> {
            onScanButtonClicked(2);
        });

        return view;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The preview needs an existing surface, so the camera is opened only once the holder
        // reports one.
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        try {
            // setParameters returns early when opening failed; any other exception is logged and
            // the preview keeps its defaults.
            setParameters(camera);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Stops and releases the camera so a later surfaceCreated can open it again.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Prefers continuous-picture focus, falls back to auto focus and otherwise leaves the focus
     * mode as it is.
     */
    public void setParameters(Camera camera) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
    }

    private void startCamera() {
        try {
            // With no arguments, Camera.open picks the first back-facing camera and returns null
            // when there is none.
            camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (camera == null) {
            return;
        }
        // Rotates the preview by 90 degrees to match a portrait screen.
        camera.setDisplayOrientation(90);
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setupSurfaceHolder() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    public void onScanButtonClicked(int maxPageCount) {

        // Scanner mode 3 set here is overwritten with 1 below, so only 1 takes effect; gallery
        // import is also enabled.
        GmsDocumentScannerOptions.Builder builder =
                new GmsDocumentScannerOptions.Builder()
                        .setScannerMode(3)
                        .setResultFormats(102)
                        .setGalleryImportAllowed(true);

        builder.setScannerMode(1);

        // The int always converts to a non-empty string, so the parse always runs; any Throwable
        // from parsing or setPageLimit ends the method without launching the scanner.
        String pageLimit =  String.valueOf(maxPageCount);
        if (!pageLimit.isEmpty()) {
            try {
                builder.setPageLimit(Integer.parseInt(pageLimit));
            } catch (Throwable ignored) {
                return;
            }
        }

        // getStartScanIntent completes asynchronously: on success the IntentSender goes through
        // the registered launcher, and on failure a generic error toast is shown.
        GmsDocumentScanning.getClient(builder.build())
                .getStartScanIntent(getActivity())
                .addOnSuccessListener(
                        new OnSuccessListener<IntentSender>() {
                            @Override
                            public void onSuccess(IntentSender intentSender) {
                                scannerLauncher.launch(new IntentSenderRequest.Builder(intentSender).build());
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(mActivity, getString(R.string.error_default_message), Toast.LENGTH_SHORT).show();
                            }
                        });
    }

    /**
     * Reads the scanner result; it acts only when the result is RESULT_OK and carries a scanning
     * result with a PDF URI.
     */
    public void handleActivityResult(ActivityResult result) {
        int resultCode = result.getResultCode();

        GmsDocumentScanningResult gmsDocumentScanningResult = GmsDocumentScanningResult.fromActivityResultIntent(result.getData());

        if (resultCode == Activity.RESULT_OK && gmsDocumentScanningResult != null) {
            Uri imageUri = gmsDocumentScanningResult.getPdf().getUri();
            if (imageUri != null) {
                try {
                    copyPdfToFolder(imageUri, getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println(e.getMessage());
                }
            }
        }
    }

    private void copyPdfToFolder(Uri sourceUri, Context context) {
        try {

            // Builds the default name as "SPE_" + year, short month name and day + "_" + epoch
            // seconds; for example, 123456789 ms gives a suffix of 123456.
            long n = System.currentTimeMillis() / 1000L;
            String uniqueID =  Long.valueOf(n).toString();
            String fileName = "SPE_" + new SimpleDateFormat("yyyyMMMdd", Locale.getDefault()).format(new Date())+"_"+uniqueID;

            // The dialog performs the real copy, so this catch covers only dialog setup.
            openSaveDialog(fileName, getString(R.string.pdf_ext), sourceUri)  ;

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Error copying file: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void openSaveDialog(
            String defaultName, String extension, Uri uri) {

        // Hides the options and preview while naming; only the negative button brings them back.
        llScanLayout.setVisibility(View.GONE);
        surfaceView.setVisibility(View.GONE);

        MaterialDialog.Builder builder =
                DialogUtils.getInstance()
                        .createCustomDialog(
                                getActivity(), R.string.creating_pdf, R.string.enter_file_name);
        // autoDismiss(false) keeps the dialog open after a rejected name, so it closes only after
        // a successful copy or on cancel.
        builder
                .autoDismiss(false)
                .input(
                        getString(R.string.example),
                        defaultName,
                        (dialog, sequence) -> {
                            if (StringUtils.getInstance().isEmpty(sequence)) {
                                StringUtils.getInstance().showSnackbar(getActivity(), R.string.snackbar_name_not_blank);
                            } else {

                                String enteredFileName = sequence.toString();

                                long n = System.currentTimeMillis() / 1000L;
                                String uniquePdfID =  Long.valueOf(n).toString();

                                String withoutSplChar = enteredFileName;

                                // The character class matches any of * ( ) + = | < > ? { } [ ] ~ \
                                // -; for example "scan-1" is rejected for its hyphen, while
                                // "scan_1" passes.
                                final String regex = "[*()+=|<>?{}\\[\\]~\\\\-]";

                                final Pattern pattern = Pattern.compile(regex);

                                final Matcher matcher = pattern.matcher(enteredFileName);

                                // The existence check through FileUtils runs first, so a name that
                                // already exists gets that message even if it also has special
                                // characters.
                                if (mFileUtils.isFileExist(withoutSplChar + extension)) {
                                    Toast.makeText(getContext(),"File Name already exist.", Toast.LENGTH_SHORT).show();

                                } else {
                                    if (matcher.find())
                                        Toast.makeText(getContext(), "Please remove unwanted special character from  PDF name", Toast.LENGTH_SHORT).show();
                                    else {
                                        // The extension comes from the pdf_ext string resource and
                                        // is appended to the typed name.
                                        copyFileUri(uri, withoutSplChar + extension);
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });
        builder.onNegative(
                (dialog, which) -> {
                    {
                        // Cancelling restores the scan options and the preview hidden when the
                        // dialog opened.
                        llScanLayout.setVisibility(View.VISIBLE);
                        surfaceView.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    /**
     * Streams the source URI through the content resolver into SPE/newFileName under the external
     * storage root, then registers the file, sets the created flags and opens it in the viewer.
     */
    private void copyFileUri(Uri sourceUri, String newFileName) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContext().getContentResolver().openInputStream(sourceUri);
            File storageDir = new File(Environment.getExternalStorageDirectory(), "/SPE");
            // The folder is created on first use, including any missing parent directories.
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            File file = new File(storageDir, newFileName);

            out = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at the end of the stream, which ends the loop; each pass writes only
            // the bytes actually read.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // Closing here flushes the file before it is scanned and opened; the repeat close in
            // finally has no further effect.
            in.close();
            out.close();

            // isClickCreatePDF is reset to false by HomeFunFragment.showCreatePDFFragment before
            // the next scan.
            Constants.isPDFCreated=true;

            String fileUrl= String.valueOf(file);

            scanFile(getActivity(), file.getPath());
            CPDFDocumentActivity.startActivity(mActivity, fileUrl, "demo", null);
            Constants.isClickCreatePDF=true;

        } catch (Exception e) {
            // Any failure during open, copy or launch ends with a generic toast, and bytes already
            // written stay on disk.
            e.printStackTrace();
            Toast.makeText(mActivity, getString(R.string.error_default_message), Toast.LENGTH_SHORT).show();
        } finally {
            try { if (in != null) in.close(); } catch (IOException ignored) { }
            try { if (out != null) out.close(); } catch (IOException ignored) { }
        }
    }

    /**
     * Registers the saved file with the media scanner as application/pdf; the callback only logs
     * the path and the resulting URI.
     */
    public void scanFile(Context context, String filePath) {
        MediaScannerConnection.scanFile(
                context,
                new String[]{filePath},
                new String[]{"application/pdf"},
                (path, uri) -> {
                    // Callback after scanning is completed
                    Log.d("MediaScanner", "Scanned: " + path + " -> URI: " + uri);
                }
        );
    }
}
