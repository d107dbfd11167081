package com.raldazo.sheng.appconfig.storage;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the firmware files kept in the app's external "jzota" folder, where downloads and the
 * start-up migration put them.
 */
public class OtaFileLister {

    /**
     * The files of the folder, sorted by name; empty if the folder is missing or external storage
     * is not available.
     */
    public static List<File> listOtaFiles(Context context) {
        List<File> files = new ArrayList<>();
        File dir = context.getExternalFilesDir("jzota");
        File[] all = dir == null ? null : dir.listFiles();
        if (all != null) {
            for (File file : all) {
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        Collections.sort(files);
        return files;
    }
}
