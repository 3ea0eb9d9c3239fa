package com.bririzo.core.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CPDFSysFontUtils {

    private static final String SYSTEM_FONT_DIR = "/system/fonts";

    /**
     * @return the paths of the system's font files, sorted by name
     */
    public static List<String> getSysFontPathList() {
        List<String> paths = new ArrayList<>();
        File[] files = new File(SYSTEM_FONT_DIR).listFiles();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".ttf") || name.endsWith(".otf") || name.endsWith(".ttc"))) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }
}
