package com.quavanor.wshare.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.quavanor.wshare.App;
import com.quavanor.wshare.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture files.
 */
public class PictureUtil {

    /** The file path of a picked image, or null. */
    public static String getPath(Uri uri) {
        if (null == uri) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] columns = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = App.getContext().getContentResolver().query(uri, columns, null, null, null)) {
            return null != cursor && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Saves the bitmap as a JPEG in the pictures folder and tells the gallery.
     *
     * @param toast show where it went, or that it failed
     */
    public static void saveToGallery(Context context, Bitmap bitmap, boolean toast) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            if (toast) ToastUtil.showShort(App.string(R.string.image_saved, file.getPath()));
        } catch (IOException e) {
            if (toast) ToastUtil.show(R.string.image_save_failed);
        }
    }
}
