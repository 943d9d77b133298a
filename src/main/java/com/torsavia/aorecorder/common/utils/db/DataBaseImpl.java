/*
 * Keeps three SQLite tables in one lazily created, process-wide helper. Seen-video and seen-image
 * rows use name as their primary key, so inserts and renames that clash replace the older row;
 * split rows have no key. A single values() mapping, paired with table(Item), is used by insert,
 * update and updateSplitRecord, and readSplit and getItems turn rows back into beans.
 */
package com.torsavia.aorecorder.common.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.db.beans.Item;
import com.torsavia.aorecorder.common.utils.db.beans.NewImgBean;
import com.torsavia.aorecorder.common.utils.db.beans.NewVideoBean;
import com.torsavia.aorecorder.common.utils.db.beans.SplitRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The media database: seen-video and seen-image records keyed by file name without extension, and
 * the records of split recordings. Every statement takes its values as parameters.
 */
public class DataBaseImpl extends SQLiteOpenHelper {

    private static final String DB_NAME = "record.db";
    private static final String TABLE_VIDEO = "new_video";
    private static final String TABLE_IMAGE = "new_img";
    private static final String TABLE_SPLIT = "split_record";

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed helper
     * to other threads.
     */
    private static volatile DataBaseImpl instance;

    private DataBaseImpl(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static DataBaseImpl getInstance() {
        if (instance == null) {
            synchronized (DataBaseImpl.class) {
                if (instance == null) {
                    // Built from the application-wide context from Common, so the helper does not
                    // hold on to any activity.
                    instance = new DataBaseImpl(Common.getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_VIDEO + " (name TEXT PRIMARY KEY, time TEXT, status INTEGER, time_marks TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_IMAGE + " (name TEXT PRIMARY KEY, time TEXT, status INTEGER)");
        // No primary key here: repeated inserts of the same piece add duplicate rows, and lookups
        // by name return whichever row comes first.
        db.execSQL("CREATE TABLE " + TABLE_SPLIT + " (name TEXT, path TEXT, idx INTEGER, base_name TEXT, split_id TEXT)");
    }

    /**
     * Schema version is 1; no migration steps exist.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String table(int mediaType) {
        // Only 1 selects the video table; any other media type falls to the image table.
        return mediaType == 1 ? TABLE_VIDEO : TABLE_IMAGE;
    }

    private static ContentValues values(Item item) {
        ContentValues values = new ContentValues();
        if (item instanceof NewVideoBean) {
            NewVideoBean bean = (NewVideoBean) item;
            values.put("name", bean.getName());
            values.put("time", bean.getTime());
            values.put("status", bean.getStatus());
            // Marks are joined with commas, e.g. [1500, 3200] becomes "1500,3200"; a null list is
            // stored as an empty string, which getItems reads back as an empty list.
            values.put("time_marks", bean.getTimeMarks() == null ? "" : TextUtils.join(",", bean.getTimeMarks()));
        } else if (item instanceof NewImgBean) {
            NewImgBean bean = (NewImgBean) item;
            values.put("name", bean.getName());
            values.put("time", bean.getTime());
            values.put("status", bean.getStatus());
        } else {
            // Any Item that is not one of the two seen-file beans is cast to SplitRecordBean,
            // which throws for any other implementation.
            SplitRecordBean bean = (SplitRecordBean) item;
            values.put("name", bean.getName());
            values.put("path", bean.getPath());
            values.put("idx", bean.getIndex());
            values.put("base_name", bean.getBaseName());
            values.put("split_id", bean.getSplitId());
        }
        return values;
    }

    private static String table(Item item) {
        if (item instanceof NewVideoBean) return TABLE_VIDEO;
        if (item instanceof NewImgBean) return TABLE_IMAGE;
        return TABLE_SPLIT;
    }

    /**
     * Adds the record, replacing a seen-file record of the same name.
     */
    public void insert(Item item) {
        // CONFLICT_REPLACE only replaces on the seen tables, where name is unique; on the split
        // table every call adds a row.
        getWritableDatabase().insertWithOnConflict(table(item), null, values(item), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Seen-file records are matched by name; a split record by its path.
     */
    public void update(Item item) {
        ContentValues values = values(item);
        if (item instanceof SplitRecordBean) {
            getWritableDatabase().update(TABLE_SPLIT, values, "path = ?", new String[]{((SplitRecordBean) item).getPath()});
        } else {
            // The name is read back from the built values, so the row whose name matches the
            // bean's own name is overwritten.
            getWritableDatabase().update(table(item), values, "name = ?", new String[]{values.getAsString("name")});
        }
    }

    public void delete(Item item) {
        String name = item instanceof NewVideoBean ? ((NewVideoBean) item).getName()
                : item instanceof NewImgBean ? ((NewImgBean) item).getName() : ((SplitRecordBean) item).getName();
        // Split records are deleted by name, unlike update, which matches them by path.
        getWritableDatabase().delete(table(item), "name = ?", new String[]{name});
    }

    /**
     * All seen-video records (NewVideoBean) when isVideo, else all seen-image records (NewImgBean).
     */
    public List<Item> getItems(boolean isVideo) {
        List<Item> items = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(isVideo ? TABLE_VIDEO : TABLE_IMAGE, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndexOrThrow("name"));
                String time = c.getString(c.getColumnIndexOrThrow("time"));
                int status = c.getInt(c.getColumnIndexOrThrow("status"));
                if (isVideo) {
                    NewVideoBean bean = new NewVideoBean(name, time, status);
                    String marks = c.getString(c.getColumnIndexOrThrow("time_marks"));
                    List<Integer> list = new ArrayList<>();
                    if (!TextUtils.isEmpty(marks)) {
                        for (String m : marks.split(",")) {
                            // Each comma-separated piece must be an integer, or parseInt throws
                            // and the whole read fails.
                            list.add(Integer.parseInt(m));
                        }
                    }
                    bean.setTimeMarks(list);
                    items.add(bean);
                } else {
                    items.add(new NewImgBean(name, time, status));
                }
            }
        }
        return items;
    }

    /**
     * Names of the seen records of one kind.
     */
    public List<String> queryPaths(boolean isVideo) {
        List<String> names = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(isVideo ? TABLE_VIDEO : TABLE_IMAGE, new String[]{"name"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                // Only the name column is projected, so it is column 0.
                names.add(c.getString(0));
            }
        }
        return names;
    }

    /**
     * A record left under the new name (by a deleted file: no file holds that name) gives way.
     */
    public void updateItemName(String oldName, String newName, int mediaType) {
        ContentValues values = new ContentValues();
        values.put("name", newName);
        // With CONFLICT_REPLACE a primary-key clash on newName deletes the existing row first, so
        // the renamed row survives and the other is dropped.
        getWritableDatabase().updateWithOnConflict(table(mediaType), values, "name = ?", new String[]{oldName}, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateItemPath(String oldPath, String newPath, int mediaType) {
        ContentValues values = new ContentValues();
        values.put("path", newPath);
        // Only the split table is written, and every row whose path equals oldPath takes the new
        // path.
        getWritableDatabase().update(TABLE_SPLIT, values, "path = ?", new String[]{oldPath});
    }

    private static SplitRecordBean readSplit(Cursor c) {
        SplitRecordBean bean = new SplitRecordBean(c.getString(c.getColumnIndexOrThrow("name")),
                c.getString(c.getColumnIndexOrThrow("path")), c.getInt(c.getColumnIndexOrThrow("idx")));
        bean.setBaseName(c.getString(c.getColumnIndexOrThrow("base_name")));
        bean.setSplitId(c.getString(c.getColumnIndexOrThrow("split_id")));
        return bean;
    }

    /**
     * The split record of one piece, by its name without extension, or null.
     */
    public SplitRecordBean getSplitRecord(String name) {
        try (Cursor c = getReadableDatabase().query(TABLE_SPLIT, null, "name = ?", new String[]{name}, null, null, null)) {
            // Returns only the first matching row; further duplicates under the same name are
            // ignored.
            return c.moveToFirst() ? readSplit(c) : null;
        }
    }

    /**
     * The pieces of one split recording, by their shared base name, last piece first.
     */
    public List<Item> getSplitItems(String baseName) {
        List<Item> items = new ArrayList<>();
        // Sorted by idx descending: pieces with idx 0, 1 and 2 come back as 2, 1, 0.
        try (Cursor c = getReadableDatabase().query(TABLE_SPLIT, null, "base_name = ?", new String[]{baseName}, null, null, "idx DESC")) {
            while (c.moveToNext()) {
                items.add(readSplit(c));
            }
        }
        return items;
    }

    /**
     * Rewrites the split record stored under name with the bean's values.
     */
    public void updateSplitRecord(String name, SplitRecordBean bean) {
        // All five columns are rewritten, so a bean whose name differs from the name argument also
        // renames the row.
        getWritableDatabase().update(TABLE_SPLIT, values(bean), "name = ?", new String[]{name});
    }
}
