/*
 * Shows one tool's one-row document list and opens PDFs in the editor activity. newInstance puts
 * the tool type in the arguments; onCreateView reads it back, registers the document picker and
 * builds the row from the sample path through CHomeFunListAdapter. A tapped row and a picked
 * document both go through open. open loads the editor configuration from an asset JSON and sets
 * its starting mode from the tool type through mode.
 */
package com.dalsafen.systweakpdfeditor.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bririzo.tools.common.pdf.CPDFConfigurationUtils;
import com.bririzo.tools.common.pdf.CPDFDocumentActivity;
import com.bririzo.tools.common.pdf.config.CPDFConfiguration;
import com.bririzo.tools.common.utils.CFileUtils;
import com.dalsafen.systweakpdfeditor.R;
import com.dalsafen.systweakpdfeditor.databinding.FragmentDocumentListBinding;
import com.dalsafen.systweakpdfeditor.home.adapter.CHomeFunListAdapter;
import com.dalsafen.systweakpdfeditor.home.datas.FunDatas;
import com.dalsafen.systweakpdfeditor.home.model.HomeFunBean;
import com.dalsafen.systweakpdfeditor.home.model.HomeFunBean.FunType;

import java.io.File;
import java.util.Collections;

/**
 * One tool's documents: its sample PDF, opened in the editor in that tool's mode; fab_add picks another PDF to
 * open the same way.
 */
public class DocumentListFragment extends Fragment {
    /**
     * Key of the FunType in the fragment's arguments, which the framework keeps across recreation,
     * so funType can be read again in onCreateView.
     */
    private static final String ARG_FUN_TYPE = "fun_type";

    private FunType funType;
    private ActivityResultLauncher<String[]> pickPdf;

    /**
     * FunType is an enum and therefore Serializable, which putSerializable needs.
     */
    public static Fragment newInstance(FunType funType) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_FUN_TYPE, funType);
        DocumentListFragment fragment = new DocumentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FragmentDocumentListBinding binding = FragmentDocumentListBinding.inflate(inflater, container, false);
        // requireArguments throws for an instance made without newInstance.
        funType = (FunType) requireArguments().getSerializable(ARG_FUN_TYPE);
        pickPdf = registerForActivityResult(new ActivityResultContracts.OpenDocument(), uri -> {
            // OpenDocument gives a null uri when the picker is closed without a choice.
            if (uri != null) {
                // The picked content uri is turned into a file path because the editor is started
                // with a path.
                open(CFileUtils.getFilePathFromContentUri(requireContext(), uri));
            }
        });

        // The same file FunDatas prepares for the home list; it is copied here if it is still
        // missing.
        String sample = FunDatas.samplePath(requireContext(), funType);
        CHomeFunListAdapter adapter = new CHomeFunListAdapter();
        adapter.setList(Collections.singletonList(HomeFunBean.tool(funType, new File(sample).getName(),
                getString(R.string.tools_tap_to_open_pdf_file), R.drawable.pdf_icon, sample)));
        // The list holds a single row, so position is 0 and the row's path is the sample path.
        adapter.setOnItemClickListener((a, view, position) -> open(a.list.get(position).getFilePath()));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter);
        // OpenDocument takes an array of MIME types; only PDFs are offered.
        binding.fabAdd.setOnClickListener(v -> pickPdf.launch(new String[]{"application/pdf"}));
        return binding.getRoot();
    }

    private void open(String path) {
        CPDFConfiguration configuration = CPDFConfigurationUtils.normalConfig(requireContext(), "tools_default_configuration.json");
        // Whatever starting mode the JSON gives is replaced by the tool's mode.
        configuration.initialViewMode = mode(funType);
        CPDFDocumentActivity.startActivity(requireContext(), path, "", configuration);
    }

    /** The editor's mode for the tool: the Signatures tool signs fields in forms mode. */
    private static CPDFConfiguration.ReaderMode mode(FunType funType) {
        switch (funType) {
            case Annotations:
                return CPDFConfiguration.ReaderMode.ANNOTATIONS;
            case Forms:
            case Signature:
                return CPDFConfiguration.ReaderMode.FORMS;
            case ContentEditor:
                return CPDFConfiguration.ReaderMode.CONTENT_EDITOR;
            case Security:
                return CPDFConfiguration.ReaderMode.SECURITY;
            case Watermark:
                return CPDFConfiguration.ReaderMode.WATERMARK;
            case DocumentEditor:
                return CPDFConfiguration.ReaderMode.DOCUMENT_EDITOR;
            // Viewer, SamplePDF, History and CreatePDF all open in the plain viewer.
            default:
                return CPDFConfiguration.ReaderMode.VIEWER;
        }
    }
}
