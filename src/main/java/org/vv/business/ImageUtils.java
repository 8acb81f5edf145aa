/*
 * Writes a Bitmap to a file in the given format at quality 100. An IOException from opening or
 * closing the stream is printed and not thrown, so callers see no failure.
 */
package org.vv.business;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * 按 format 以最高质量把 bitmap 写入 file
     */
    public static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
