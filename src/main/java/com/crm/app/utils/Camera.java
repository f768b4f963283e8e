/*
 * Helpers for taking a photo, picking one image from the album, and shrinking bitmaps and image
 * files. takePhoto records the target path in IntentConstants.PHOTO_URL before launching the
 * camera, so the result handler can find the file. compressPhoto caps a bitmap at the screen
 * width, and getSmallBitmap writes a downsampled JPEG copy of a file for upload.
 */
package com.crm.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.crm.app.AppConfig;
import com.crm.app.entity.IntentConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、选图和图片压缩
 */
public class Camera {
    /** 拍照的请求码 */
    private static final int REQUEST_TAKE_PHOTO = 0;
    /** 从相册选图的请求码 */
    private static final int REQUEST_ALBUM = 111;

    /**
     * 拍照：照片存到 AppConfig.DEFAULT_SAVE_IMAGE_PATH 下，路径记在 IntentConstants.PHOTO_URL
     */
    public static void takePhoto(Activity activity) {
        File dir = new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH);
        dir.mkdirs();
        // Named by the current time in milliseconds, so successive photos get different file
        // names.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // Stored before the camera starts: with EXTRA_OUTPUT set, the camera writes straight to
        // this file, and the caller reads the path from here.
        IntentConstants.PHOTO_URL = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * 从相册选一张图片（头像），选中的图片放在 IntentConstants.PHOTO_LIST
     */
    public static void openHeaderAlbum(Activity activity) {
        Intent intent = new Intent();
        // The activity is named by a string, so renaming PhotoPickerActivity breaks this call
        // without any compile error.
        intent.setClassName(activity, "com.crm.app.activity.PhotoPickerActivity");
        // Limits the picker to a single image.
        intent.putExtra("max", 1);
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 图片比屏幕宽时按比例缩小到屏幕宽度（缩小后回收原图）
     */
    public static Bitmap compressPhoto(Bitmap bitmap) {
        // Uses the system display width in pixels, for example 1080.
        int maxWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        if (bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }
        // Multiplies before dividing so the integer result keeps the aspect ratio: 2000x1500 on a
        // 1080 px screen gives 1500*1080/2000 = 810.
        int height = bitmap.getHeight() * maxWidth / bitmap.getWidth();
        Bitmap result = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
        // createScaledBitmap may return the same object, which must not be recycled. When a new
        // bitmap is returned, the caller must no longer use the one passed in.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * 上传前压缩图片：按 480x800 缩小后以 JPEG 保存到 AppConfig.DEFAULT_SAVE_IMAGE_PATH，返回压缩后的文件
     */
    public static File getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // If the file cannot be decoded, the original file is returned unchanged.
        if (bitmap == null) {
            return new File(filePath);
        }
        File dir = new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH);
        dir.mkdirs();
        // The "small_" prefix plus the source name means compressing the same file twice
        // overwrites the earlier copy.
        File file = new File(dir, "small_" + new File(filePath).getName());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG quality 60 trades detail for a smaller upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error, the original file is returned so the caller still has something to
            // upload.
            return new File(filePath);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles while both halves stay at least 480 wide and 800 tall: a 4000x3000 image gives
        // 2, since 1000x750 fails the height test, and decodes to 2000x1500.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
