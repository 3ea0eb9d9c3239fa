/*
 * Builds the app's home screen: a row of shortcut buttons, a vertical list of feature entries and
 * a horizontal strip of recent files. Taps on features either swap the parent container to a
 * document-list or scan fragment (each added to the back stack), open a sample PDF in the viewer,
 * or switch the bottom navigation to its recent tab. On view creation the fragment binds
 * ButterKnife, builds the feature list, creates the recent-files adapter over editedList and
 * starts a PopulateList run. It then rebuilds editedList from a serialized list kept in the
 * app-private file "myfile". The fragment is also the adapter's empty-state and selection
 * listener, and hides the whole recent section when told it is empty.
 */
package com.dalsafen.systweakpdfeditor.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bririzo.tools.common.pdf.CPDFConfigurationUtils;
import com.bririzo.tools.common.pdf.CPDFDocumentActivity;
import com.bririzo.tools.common.pdf.config.CPDFConfiguration;
import com.bririzo.tools.common.utils.CFileUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dalsafen.systweakpdfeditor.R;
import com.dalsafen.systweakpdfeditor.databinding.FragmentHomeBinding;
import com.dalsafen.systweakpdfeditor.home.activity.ViewFilesActivity;
import com.dalsafen.systweakpdfeditor.home.adapter.CHomeFunListAdapter;
import com.dalsafen.systweakpdfeditor.home.adapter.ViewFilesAdapter;
import com.dalsafen.systweakpdfeditor.home.controller.DataControllerSingltonClass;
import com.dalsafen.systweakpdfeditor.home.datas.FunDatas;
import com.dalsafen.systweakpdfeditor.home.interfaces.EmptyStateChangeListener;
import com.dalsafen.systweakpdfeditor.home.interfaces.ItemSelectedListener;
import com.dalsafen.systweakpdfeditor.home.model.HomeFunBean;
import com.dalsafen.systweakpdfeditor.home.model.PDFFile;
import com.dalsafen.systweakpdfeditor.home.net.Data;
import com.dalsafen.systweakpdfeditor.home.utils.Constants;
import com.dalsafen.systweakpdfeditor.home.utils.DirectoryUtils;
import com.dalsafen.systweakpdfeditor.home.utils.FileInfoUtils;
import com.dalsafen.systweakpdfeditor.home.utils.PopulateList;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;

public class HomeFunFragment extends Fragment implements EmptyStateChangeListener, ItemSelectedListener {

    /**
     * Set in onCreateView; every list and visibility call goes through it, so none of them may run
     * before inflation.
     */
    private FragmentHomeBinding binding;
    private CHomeFunListAdapter funListAdapter;
    private DirectoryUtils mDirectoryUtils;

    /**
     * Handed unchanged to each PopulateList run; nothing in this class changes it.
     */
    private int mCurrentSortingIndex = 1;
    /**
     * The same list instance is passed to ViewFilesAdapter and is cleared and refilled by
     * SerializedObjectfromSdcard.
     */
    private ArrayList<PDFFile> editedList= new ArrayList<>();
    /**
     * Raw entries read back from "myfile" before their URIs are normalised and copied into
     * editedList.
     */
    ArrayList<com.bririzo.tools.common.views.pdfview.PDFFile> arraylist= new ArrayList<>();

    private ViewFilesAdapter viewFilesAdapter;
    /**
     * Holds the ButterKnife binding for the scan button until onDestroyView releases it.
     */
    private Unbinder unbinder;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is not attached here because the fragment manager adds the returned root
        // itself.
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run after the view exists; it fills fab_scan and wires its click to ScanPDFClicked.
        unbinder = ButterKnife.bind(this,view);
        initFunList();
        // The recent-files adapter has to exist before editedList is refilled on the next line.
        iniRecentList();

        // Reloads editedList from the saved file, normalising each entry's URI on the way.
        SerializedObjectfromSdcard("", getActivity());

        // The callback does nothing with its outcome, so the screen neither waits for nor reacts
        // to the config refresh.
        Data.updateConfig(getContext(),(isSuccess, error) -> {});
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset keep unbind to a single call; the generated binding throws
        // IllegalStateException on a second one.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Wires the two shortcut buttons and the See All link, then fills the feature list from
     * FunDatas and routes item taps by feature type.
     */
    private void initFunList() {
        binding.llScanForPDF.setOnClickListener(v -> {
            showCreatePDFFragment(HomeFunBean.FunType.CreatePDF);
        });

        binding.llViewAndCreatePDF.setOnClickListener(v -> {
            showDocumentListFragment(HomeFunBean.FunType.Viewer);
        });

        binding.txtSeeAll.setOnClickListener(view -> {
            // Assumes the hosting activity's layout contains R.id.bottom_navigation; selecting the
            // recent item lets that navigation show the recent screen.
            BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.bottom_navigation);
            bottomNavigationView.setSelectedItemId(R.id.recent);
        });

        funListAdapter = new CHomeFunListAdapter();
        funListAdapter.setList(FunDatas.getFunList(getContext()));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(funListAdapter);

        funListAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The click position indexes the adapter's public list directly, so header rows occupy
            // positions too.
            HomeFunBean funBean = funListAdapter.list.get(position);

            // Header rows are section titles and take no action.
            if (funBean.isHead()) {
                return;
            }

           switch (funBean.getType()){

               // Viewer taps in the list do nothing; the viewer is reached through
               // llViewAndCreatePDF instead.
               case Viewer:
                   break;

               // Every editing feature goes through the same document picker, which receives the
               // type so it knows which tool to open afterwards.
               case Annotations:
               case Forms:
               case Signature:
               case DocumentEditor:
               case ContentEditor:
               case Security:
               case Watermark:
                   showDocumentListFragment(funBean.getType());
                   break;

               case SamplePDF:
                   // Looks for a cached remote configuration JSON under the app cache directory.
                   String filePath = new File(getContext().getCacheDir(), "bririzo/temp" + File.separator + "remote_configuration.json").getPath();
                   String data = CFileUtils.readFile2String(new File(filePath), "utf-8");
                   CPDFConfiguration remoteConfig = CPDFConfigurationUtils.fromJson(data);
                   // When parsing yields null, the bundled default configuration asset is used
                   // instead.
                   if (remoteConfig == null) {
                       remoteConfig = CPDFConfigurationUtils.normalConfig(getContext(), "tools_default_configuration.json");
                   }
                   CPDFDocumentActivity.startActivity(getContext(),funBean.getFilePath(),"",remoteConfig);
                   break;
               // Has the same effect as the See All link.
               case History:
                   ((BottomNavigationView) getActivity().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.recent);
                   break;
           }
        });
    }

    /**
     * Resets two shared flags before opening the scan screen; PDFMLKitFragment sets
     * Constants.isClickCreatePDF back to true after a scan is copied.
     */
    private void showCreatePDFFragment(HomeFunBean.FunType funType) {
        DataControllerSingltonClass.getInstance().isClickNextButton = false;
        Constants.isClickCreatePDF = false;
        FragmentManager fragmentManager = getParentFragmentManager();
        Fragment toggelfragment = PDFMLKitFragment.newInstance(funType);
        // The tag combines the feature type with the screen name, so each type gets its own tag.
        String tag = funType.name() + "_CreatePDFFragment";
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Adding to the back stack lets Back return to this home screen.
        ft.addToBackStack(null);
        // The four animations are, in order, enter, exit, pop-enter and pop-exit.
        ft.setCustomAnimations(R.anim.tools_slide_in_right, R.anim.tools_slide_out_left, R.anim.tools_slide_in_left, R.anim.tools_slide_out_right);
        ft.replace(R.id.fragment_content, toggelfragment,tag).commit();
    }

    private void showDocumentListFragment(HomeFunBean.FunType funType) {
        FragmentManager fragmentManager = getParentFragmentManager();
        Fragment toggelfragment = DocumentListFragment.newInstance(funType);
        String tag = funType.name() + "_DocumentListFragment";
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.addToBackStack(null);
        ft.setCustomAnimations(R.anim.tools_slide_in_right, R.anim.tools_slide_out_left, R.anim.tools_slide_in_left, R.anim.tools_slide_out_right);
        ft.replace(R.id.fragment_content, toggelfragment, tag).commit();
    }

    /**
     * Filled by the generated HomeFunFragment_ViewBinding when ButterKnife binds.
     */
    @BindView(R.id.fab_scan_doc) ImageView fab_scan;
    @OnClick(R.id.fab_scan_doc)
    void ScanPDFClicked()
    {
        // Unlike showCreatePDFFragment, this uses the no-arg constructor, so funType stays null;
        // it also resets no flags and sets neither animations nor a tag.
        FragmentManager fragmentManager = getParentFragmentManager();
        Fragment ScanPdffragment = new PDFMLKitFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_content, ScanPdffragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void iniRecentList()
    {
        // The final lambda runs populatePdfList again after the adapter reports a delete.
        viewFilesAdapter = new ViewFilesAdapter(getActivity(), null, this, this, 0,
                editedList, null,null, R.layout.layout_recent_files, 1, isDelete -> populatePdfList(""));

        // Detaches any previous adapter before the layout manager is swapped.
        binding.rcyRecentFiles.setAdapter(null);
        // Horizontal, so the recent files scroll sideways in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        if (binding != null) {
            binding.rcyRecentFiles.setLayoutManager(layoutManager);
            binding.rcyRecentFiles.setAdapter(viewFilesAdapter);
        }

        mDirectoryUtils = new DirectoryUtils(requireContext());

        populatePdfList("");
    }

    public void SerializedObjectfromSdcard(String destination, Context context)
    {
        // Both lists start empty, so entries from an earlier call are never kept.
        arraylist.clear();
        editedList.clear();
        arraylist=new ArrayList<>();

        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(context.openFileInput("myfile"));
            // The file must hold a serialized Collection whose elements are the library PDFFile
            // type that arraylist declares.
            arraylist.addAll((Collection) in.readObject());

            for (int i = 0; i < arraylist.size(); i++)
            {
                if (arraylist.get(i).getFileUri().endsWith(".pdf"))
                {
                    if (Constants.isDebug)
                        Log.e("file_path_step_1",arraylist.get(i).getFileUri());

                    if (arraylist.get(i).getFileUri().contains("content://com.alphainventor.filemanager.fileprovider/root"))
                    {
                        String old_url =arraylist.get(i).getFileUri().replace("content://com.alphainventor.filemanager.fileprovider/root","file://");
                        arraylist.get(i).setFileUri(old_url);
                    }
                    else if (arraylist.get(i).getFileUri().startsWith("content://"))
                    {
                        Uri myUri = Uri.parse(arraylist.get(i).getFileUri());
                        String path = CFileUtils.getFilePathFromContentUri(getActivity(), myUri);
                        if (Constants.isDebug)
                            Log.d("File_Path", "Path: " + path);
                        arraylist.get(i).setFileUri("file://" + path);
                    }
                    else
                    {
                        // Paths and file URIs are reduced to a plain path and then prefixed again,
                        // so every PDF entry ends up in one form.
                        String path = CFileUtils.getFilePathFromFileUri(arraylist.get(i).getFileUri());

                        arraylist.get(i).setFileUri("file://" + path);
                    }

                    String[] myStrLastModifiedArray2 = arraylist.get(i).getFileUri().split("//");

                    if (Constants.isDebug)
                        Log.e("path_date_0",myStrLastModifiedArray2[1]);

                    editedList.add (new PDFFile(arraylist.get(i).getPdfFile(),false,false, (arraylist.get(i).getFilename()),arraylist.get(i).getFileUri(),FileInfoUtils.getLastModifiedDateInMilis(myStrLastModifiedArray2[1]),false));
                }
                else
                {
                    // Entries that are not PDFs read their modified time through the activity and
                    // a parsed Uri instead of a path.
                    editedList.add(new PDFFile(arraylist.get(i).getPdfFile(), false, false, (arraylist.get(i).getFilename()), arraylist.get(i).getFileUri(), FileInfoUtils.getLastModifiedDateInMilis(getActivity(), Uri.parse(arraylist.get(i).getFileUri())), false));
                }

                // Index i matches editedList because every iteration adds exactly one entry.
                if (Constants.isDebug)
                    System.out.println("serial_data :- "+editedList.get(i).getFileUri());
            }

        }

        catch (IOException e) {
            // A missing file, as on first run, raises FileNotFoundException and lands here,
            // leaving editedList with whatever was added before the failure.
            System.out.println("179 ");

            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            System.out.println("179 ");

            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream on both the success path and the failure
            // path.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every call builds a fresh PopulateList with the shared adapter, this fragment as listener,
     * the current sort index and the search text, then executes it.
     */
    private void populatePdfList(String searchCharSequence) {
        if (Constants.isDebug)
            System.out.println("pdf_load_step_8 ");

        PopulateList listPopulator =
                new PopulateList(
                        getActivity(),
                        viewFilesAdapter,
                        this,
                        new DirectoryUtils(requireContext()),
                        mCurrentSortingIndex,
                        searchCharSequence);
        listPopulator.execute();
    }

    @Override
    public void filesPopulated() {

    }

    /**
     * Hides both the list and its header, so an empty state shows no recent-files section at all.
     */
    @Override
    public void setEmptyStateVisible() {
        binding.rcyRecentFiles.setVisibility(View.GONE);
        binding.llRecentFilesLayout.setVisibility(View.GONE);
    }

    @Override
    public void setEmptyStateInvisible() {
        // Reverses setEmptyStateVisible by showing both the list and its header again.
        binding.rcyRecentFiles.setVisibility(View.VISIBLE);
        binding.llRecentFilesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Required by ItemSelectedListener; the home strip does not react to selection or permission
     * changes.
     */
    @Override
    public void isSelected(Boolean isSelected, int size) {

    }

    @Override
    public void showNoPermissionsView() {

    }

    @Override
    public void hideNoPermissionsView() {

    }
}
