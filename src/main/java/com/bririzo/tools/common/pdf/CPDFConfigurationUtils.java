package com.bririzo.tools.common.pdf;

import android.content.Context;

import com.bririzo.core.common.CPDFDocumentException;
import com.bririzo.core.utils.TFileUtils;

import com.bririzo.tools.common.pdf.config.CPDFConfiguration;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class CPDFConfigurationUtils {

    /** @return the configuration in the JSON text, or null when the text is empty or no configuration */
    public static CPDFConfiguration fromJson(String json) {
        try {
            return new Gson().fromJson(json, CPDFConfiguration.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** @return the configuration in the JSON asset file, or null when it can't be read */
    public static CPDFConfiguration normalConfig(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            TFileUtils.copyByStream(in, out);
            return fromJson(out.toString(StandardCharsets.UTF_8.name()));
        } catch (IOException | CPDFDocumentException e) {
            return null;
        }
    }
}
