package com.prinero.commonlib.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files.
 */
public class PictureUtil {

    /**
     * Creates the directory and an empty file in it, unless they exist.
     */
    public static File createHeadIconFile(String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Saves as PNG (the clipped head icon); returns false if the bitmap is null or writing fails.
     */
    public static boolean savePhotoToCach(Bitmap bitmap, String path) {
        return compress(bitmap, path, Bitmap.CompressFormat.PNG);
    }

    /**
     * Saves as JPEG; returns false if the bitmap is null or writing fails.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return compress(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    private static boolean compress(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
