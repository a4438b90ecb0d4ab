package com.prinero.commonlib.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Directories the app writes its files to.
 */
public class PathUtil {

    private static final PathUtil INSTANCE = new PathUtil();

    private PathUtil() {
    }

    public static PathUtil get() {
        return INSTANCE;
    }

    /**
     * Directory for saved pictures, created if missing, ending with a separator so a file name can
     * be appended directly.
     */
    public String getSaveImagePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
