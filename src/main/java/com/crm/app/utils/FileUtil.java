/*
 * Writes a bitmap as a full-quality JPEG into the app's image folder and returns its absolute
 * path.
 */
package com.crm.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.crm.app.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件保存
 */
public class FileUtil {

    /**
     * 把图片以 JPEG 保存到 AppConfig.DEFAULT_SAVE_IMAGE_PATH 下，返回文件的绝对路径
     */
    public static String saveFile(Context context, String fileName, Bitmap bitmap) {
        File dir = new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH);
        dir.mkdirs();
        // A file with the same name in the folder is overwritten.
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 keeps the most detail and gives the largest file, unlike the quality 60
            // used by Camera.getSmallBitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            // On an IOException, the stack trace is printed and the same path is still returned,
            // so the result alone does not show whether the write succeeded.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getAbsolutePath();
    }
}
