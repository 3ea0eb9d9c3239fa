/*
 * Builds the home tool list in display order: a head, eight tools, a second head, then Sample PDF
 * and History. Each tool row takes its path from samplePath, which maps the tool type to a
 * file-name string. It copies the asset of that name into files/samples if the file is not there
 * yet, then returns the path. Building the list can therefore copy files on the calling thread the
 * first time it runs.
 */
package com.dalsafen.systweakpdfeditor.home.datas;

import android.content.Context;

import com.bririzo.core.common.CPDFDocumentException;
import com.bririzo.core.utils.TFileUtils;

import com.dalsafen.systweakpdfeditor.R;
import com.dalsafen.systweakpdfeditor.home.model.HomeFunBean;
import com.dalsafen.systweakpdfeditor.home.model.HomeFunBean.FunType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** The rows of the home tab's tool list; each tool's sample PDF is copied from the assets into files/samples. */
public class FunDatas {

    /**
     * The order of the adds is the order shown, with heads at positions 0 and 9; each tool row
     * calls samplePath, so the first call may copy up to nine assets.
     */
    public static List<HomeFunBean> getFunList(Context context) {
        List<HomeFunBean> list = new ArrayList<>();
        list.add(HomeFunBean.head(context.getString(R.string.tools_fun_tool_bar_list_item)));
        list.add(tool(context, FunType.Viewer, R.string.tools_fun_viewer, R.string.tools_fun_viewer_desc, R.drawable.ic_fun_viewer));
        list.add(tool(context, FunType.Annotations, R.string.tools_fun_annotations, R.string.tools_fun_annotations_desc, R.drawable.ic_fun_annotations));
        list.add(tool(context, FunType.Forms, R.string.tools_fun_forms, R.string.tools_fun_forms_desc, R.drawable.ic_fun_form));
        list.add(tool(context, FunType.Signature, R.string.tools_fun_signatures, R.string.tools_fun_signatures_desc, R.drawable.ic_fun_digital_signature));
        list.add(tool(context, FunType.DocumentEditor, R.string.tools_fun_document_editor, R.string.tools_fun_document_editor_desc, R.drawable.ic_fun_document_editor));
        list.add(tool(context, FunType.ContentEditor, R.string.tools_fun_content_editor, R.string.tools_fun_content_editor_desc, R.drawable.ic_fun_content_editor));
        list.add(tool(context, FunType.Security, R.string.tools_fun_security, R.string.tools_fun_security_desc, R.drawable.ic_fun_security));
        list.add(tool(context, FunType.Watermark, R.string.tools_fun_watermark, R.string.tools_fun_watermark_desc, R.drawable.ic_fun_watermark));
        list.add(HomeFunBean.head(context.getString(R.string.tools_sample)));
        list.add(tool(context, FunType.SamplePDF, R.string.tools_sample_pdf, R.string.tools_sample_pdf_desc, R.drawable.ic_fun_samples_pdf));
        // History has no case in samplePath, so this row's file path is null.
        list.add(tool(context, FunType.History, R.string.tools_fun_history, R.string.tools_fun_history_desc, R.drawable.recent));
        return list;
    }

    private static HomeFunBean tool(Context context, FunType type, int title, int description, int icon) {
        return HomeFunBean.tool(type, context.getString(title), context.getString(description), icon, samplePath(context, type));
    }

    /** The path of the tool's sample PDF, copied there from the assets when missing; null for a tool without one. */
    public static String samplePath(Context context, FunType type) {
        // A string resource id whose text is both the asset name and the saved file's name.
        int name;
        switch (type) {
            case Viewer: name = R.string.tools_bririzo_sample_file_viewer; break;
            case Annotations: name = R.string.tools_bririzo_sample_file_annotations; break;
            case Forms: name = R.string.tools_bririzo_sample_file_forms; break;
            case Signature: name = R.string.tools_bririzo_sample_file_signatures; break;
            case DocumentEditor: name = R.string.tools_bririzo_sample_file_document_editor; break;
            case ContentEditor: name = R.string.tools_bririzo_sample_file_content_editor; break;
            case Security: name = R.string.tools_bririzo_sample_file_security; break;
            case Watermark: name = R.string.tools_bririzo_sample_file_watermark; break;
            case SamplePDF: name = R.string.tools_bririzo_sample_file_android; break;
            // CreatePDF and History end up here and have no sample.
            default: return null;
        }
        // For a name text of x.pdf this is <files dir>/samples/x.pdf, and the asset is opened
        // under file.getName(), the same x.pdf.
        File file = new File(new File(context.getFilesDir(), "samples"), context.getString(name));
        // The copy happens once; a file that already exists is reused as it is and not refreshed
        // from the assets.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(file.getName()); OutputStream out = new FileOutputStream(file)) {
                TFileUtils.copyByStream(in, out);
            } catch (IOException | CPDFDocumentException e) {
                e.printStackTrace();
                // Deleting a partly written file makes the next call try the copy again instead of
                // finding a truncated PDF.
                file.delete();
            }
        }
        // The path is returned whether or not the copy succeeded.
        return file.getPath();
    }
}
