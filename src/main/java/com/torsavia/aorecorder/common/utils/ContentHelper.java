package com.torsavia.aorecorder.common.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * File work through MediaStore, for files the app can no longer reach by path: finds a file's
 * content Uri by its DATA column, deletes it and renames it there.
 */
public class ContentHelper {

    /**
     * The content Uri of the MediaStore row whose DATA is path, or null.
     */
    public static Uri pathToUri(Context context, String path) {
        Uri collection = MediaStore.Files.getContentUri("external");
        try (Cursor cursor = context.getContentResolver().query(collection, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(collection, cursor.getLong(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes the file, by path first and then through its MediaStore row. True once it is gone.
     */
    public static boolean delete(Context context, File file) {
        if (file.delete()) {
            return true;
        }
        Uri uri = pathToUri(context, file.getPath());
        if (uri == null) {
            return false;
        }
        try {
            context.getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !file.exists();
    }

    /**
     * Gives the file's MediaStore row the new display name, in the same folder. True when a row
     * was changed.
     */
    public static boolean renameFile(Context context, File file, String newName) {
        Uri uri = pathToUri(context, file.getPath());
        if (uri == null) {
            return false;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, newName);
            return resolver.update(uri, values, null, null) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
