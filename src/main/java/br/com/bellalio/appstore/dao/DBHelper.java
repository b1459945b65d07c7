/*
 * Stores media records in one SQLite table and turns rows back into MediaBean objects. Every
 * method opens the database through getWritableDatabase or getReadableDatabase, so the first call
 * of any of them creates the file and runs onCreate. Writes, deletes and single lookups match on
 * the mediaId column, the table's primary key. Reads build a new MediaBean per row by copying the
 * same seven columns by name. Status is an integer column that filters the lists and counts, and
 * updateMediaStatus changes it without touching the other fields.
 */
package br.com.bellalio.appstore.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import br.com.bellalio.appstore.model.MediaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * The constructor puts the app's package name in front of this, so a package "x.y" gives a
     * database file named "x.yDB.db".
     */
    public static final String DATABASE_NAME = "DB.db";
    /**
     * Raising this number makes onUpgrade drop and recreate the table, which loses every stored
     * row.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String MEDIA_TABLE_NAME = "media";
    public static final String MEDIA_COLUMN_ID = "id";
    public static final String MEDIA_COLUMN_NAME = "name";
    public static final String MEDIA_COLUMN_STATUS = "status";
    public static final String MEDIA_COLUMN_OWNER = "owner";
    public static final String MEDIA_COLUMN_PACKAGE_NAME = "appPackage";
    public static final String MEDIA_COLUMN_MEDIA_ID = "mediaId";
    public static final String MEDIA_COLUMN_VERSION = "version";
    public static final String MEDIA_COLUMN_PREVIEW = "preview";

    private HashMap hp;

    public DBHelper(Context context) {
        super(context, context.getPackageName() + DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here does not matter to the readers below, because they find every column
        // by name through getColumnIndex. Since mediaId is the primary key, at most one row exists
        // per value.
        db.execSQL("create table " + MEDIA_TABLE_NAME + "(" + MEDIA_COLUMN_MEDIA_ID + " text primary key, " + MEDIA_COLUMN_NAME + " text, " + MEDIA_COLUMN_STATUS + " integer, " + MEDIA_COLUMN_OWNER + " text, " + MEDIA_COLUMN_VERSION + " text, " + MEDIA_COLUMN_PREVIEW + " text, " + MEDIA_COLUMN_PACKAGE_NAME + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated: the old rows are discarded before the empty table is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS " + MEDIA_TABLE_NAME);
        onCreate(db);
    }

    public Boolean insertMedia(String mediaId, String name, Integer status, String owner, String previewUrl, String packageName, String version) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MEDIA_COLUMN_MEDIA_ID, mediaId);
        contentValues.put(MEDIA_COLUMN_NAME, name);
        contentValues.put(MEDIA_COLUMN_STATUS, status);
        contentValues.put(MEDIA_COLUMN_OWNER, owner);
        contentValues.put(MEDIA_COLUMN_PREVIEW, previewUrl);
        contentValues.put(MEDIA_COLUMN_PACKAGE_NAME, packageName);
        contentValues.put(MEDIA_COLUMN_VERSION, version);
        // insert returns -1 instead of throwing when the row is rejected, for example on a
        // duplicate mediaId, so that case yields false. A new rowid is at least 1.
        long id = db.insert(MEDIA_TABLE_NAME, null, contentValues);
        return (id > 0);
    }

    public Boolean insertOrUpdateMedia(String mediaId, String name, Integer status, String owner, String previewUrl, String packageName, String version) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MEDIA_COLUMN_MEDIA_ID, mediaId);
        contentValues.put(MEDIA_COLUMN_NAME, name);
        contentValues.put(MEDIA_COLUMN_STATUS, status);
        contentValues.put(MEDIA_COLUMN_OWNER, owner);
        contentValues.put(MEDIA_COLUMN_PREVIEW, previewUrl);
        contentValues.put(MEDIA_COLUMN_PACKAGE_NAME, packageName);
        contentValues.put(MEDIA_COLUMN_VERSION, version);

        // With CONFLICT_REPLACE an existing row with the same mediaId is deleted and the new one
        // inserted. Every column is taken from the arguments, so a null argument replaces a stored
        // value with null.
        long id = db.insertWithOnConflict(MEDIA_TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        return (id > 0);
    }

    public boolean updateMedia(String mediaId, String name, Integer status, String owner, String previewUrl, String packageName, String version) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MEDIA_COLUMN_MEDIA_ID, mediaId);
        contentValues.put(MEDIA_COLUMN_NAME, name);
        contentValues.put(MEDIA_COLUMN_STATUS, status);
        contentValues.put(MEDIA_COLUMN_OWNER, owner);
        contentValues.put(MEDIA_COLUMN_PREVIEW, previewUrl);
        contentValues.put(MEDIA_COLUMN_PACKAGE_NAME, packageName);
        contentValues.put(MEDIA_COLUMN_VERSION, version);
        // Returns true only when a row with this mediaId already exists. A missing id creates
        // nothing and gives false, and the primary key limits the change to one row.
        int rows = db.update(MEDIA_TABLE_NAME, contentValues, MEDIA_COLUMN_MEDIA_ID + " = ? ", new String[]{mediaId});
        return (rows > 0);
    }

    public boolean updateMediaStatus(String mediaId, Integer status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MEDIA_COLUMN_MEDIA_ID, mediaId);
        // Only mediaId and status are written, so the other columns keep their stored values.
        // mediaId is set to the same value it is matched on.
        contentValues.put(MEDIA_COLUMN_STATUS, status);
        int rows = db.update(MEDIA_TABLE_NAME, contentValues, MEDIA_COLUMN_MEDIA_ID + " = ? ", new String[]{mediaId});
        return (rows > 0);
    }

    public Integer deleteMedia(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed, which the primary key limits to 0 or 1.
        return db.delete(MEDIA_TABLE_NAME, MEDIA_COLUMN_MEDIA_ID + " = ? ", new String[]{id});
    }

    public MediaBean getMedia(String mediaId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM " + MEDIA_TABLE_NAME + " WHERE " + MEDIA_COLUMN_MEDIA_ID + " = ?", new String[]{mediaId});
        // A missing row still returns a non-null MediaBean with no fields set. Callers must
        // therefore check a field such as the id instead of comparing the result with null.
        MediaBean mediaBean = new MediaBean();
        if (res.getCount() > 0) {
            res.moveToFirst();
            mediaBean.setId(res.getString(res.getColumnIndex(MEDIA_COLUMN_MEDIA_ID)));
            mediaBean.setName(res.getString(res.getColumnIndex(MEDIA_COLUMN_NAME)));
            mediaBean.setStatus(res.getInt(res.getColumnIndex(MEDIA_COLUMN_STATUS)));
            mediaBean.setOwner(res.getString(res.getColumnIndex(MEDIA_COLUMN_OWNER)));
            mediaBean.setPreviewUrl(res.getString(res.getColumnIndex(MEDIA_COLUMN_PREVIEW)));
            mediaBean.setAppPackageName(res.getString(res.getColumnIndex(MEDIA_COLUMN_PACKAGE_NAME)));
            mediaBean.setAppVersionCode(res.getString(res.getColumnIndex(MEDIA_COLUMN_VERSION)));
        }
        res.close();
        return mediaBean;
    }

    public int numberOfRows() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts every row in the table with no filter.
        return (int) DatabaseUtils.queryNumEntries(db, MEDIA_TABLE_NAME);
    }

    public int countMediaWithStatus(Integer status) {
        SQLiteDatabase db = this.getReadableDatabase();
        int count = 0;
        // From Honeycomb on, the filtered queryNumEntries overload is used. Older versions run the
        // equivalent COUNT(*) query by hand. Both bind the status as text, so 2 becomes "2".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            count = (int) DatabaseUtils.queryNumEntries(db, MEDIA_TABLE_NAME, MEDIA_COLUMN_STATUS + " = ?", new String[]{String.valueOf(status)});
        } else {
            Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + MEDIA_TABLE_NAME + " WHERE " + MEDIA_COLUMN_STATUS + " = ?", new String[]{String.valueOf(status)});
            // COUNT(*) always returns exactly one row, so moveToFirst has a row to land on even
            // when nothing matches.
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
        }
        return count;
    }

    public List<MediaBean> getAllMedia() {
        List<MediaBean> array_list = new ArrayList<MediaBean>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM " + MEDIA_TABLE_NAME, null);
        // On an empty result, moveToFirst leaves the cursor past the end. The loop then never runs
        // and an empty list is returned.
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            MediaBean mediaBean = new MediaBean();
            mediaBean.setId(res.getString(res.getColumnIndex(MEDIA_COLUMN_MEDIA_ID)));
            mediaBean.setName(res.getString(res.getColumnIndex(MEDIA_COLUMN_NAME)));
            mediaBean.setStatus(res.getInt(res.getColumnIndex(MEDIA_COLUMN_STATUS)));
            mediaBean.setOwner(res.getString(res.getColumnIndex(MEDIA_COLUMN_OWNER)));
            mediaBean.setPreviewUrl(res.getString(res.getColumnIndex(MEDIA_COLUMN_PREVIEW)));
            mediaBean.setAppPackageName(res.getString(res.getColumnIndex(MEDIA_COLUMN_PACKAGE_NAME)));
            mediaBean.setAppVersionCode(res.getString(res.getColumnIndex(MEDIA_COLUMN_VERSION)));
            array_list.add(mediaBean);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public List<MediaBean> getMediaWithStatus(Integer status) {
        List<MediaBean> array_list = new ArrayList<MediaBean>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Here the status is written into the SQL text instead of being bound. An Integer 3 gives
        // "status = 3".
        Cursor res = db.rawQuery("SELECT * FROM " + MEDIA_TABLE_NAME + " WHERE " + MEDIA_COLUMN_STATUS + " = " + status, null);
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            MediaBean mediaBean = new MediaBean();
            mediaBean.setId(res.getString(res.getColumnIndex(MEDIA_COLUMN_MEDIA_ID)));
            mediaBean.setName(res.getString(res.getColumnIndex(MEDIA_COLUMN_NAME)));
            mediaBean.setStatus(res.getInt(res.getColumnIndex(MEDIA_COLUMN_STATUS)));
            mediaBean.setOwner(res.getString(res.getColumnIndex(MEDIA_COLUMN_OWNER)));
            mediaBean.setPreviewUrl(res.getString(res.getColumnIndex(MEDIA_COLUMN_PREVIEW)));
            mediaBean.setAppPackageName(res.getString(res.getColumnIndex(MEDIA_COLUMN_PACKAGE_NAME)));
            mediaBean.setAppVersionCode(res.getString(res.getColumnIndex(MEDIA_COLUMN_VERSION)));
            array_list.add(mediaBean);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public MediaBean getMediaByPackage(String appPackageName) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The package column is not unique. When several rows share a package, only the first row
        // returned is read, and no match yields an empty MediaBean as in getMedia.
        Cursor res = db.rawQuery("SELECT * FROM " + MEDIA_TABLE_NAME + " WHERE " + MEDIA_COLUMN_PACKAGE_NAME + " = ?", new String[]{appPackageName});
        MediaBean mediaBean = new MediaBean();
        if (res.getCount() > 0) {
            res.moveToFirst();
            mediaBean.setId(res.getString(res.getColumnIndex(MEDIA_COLUMN_MEDIA_ID)));
            mediaBean.setName(res.getString(res.getColumnIndex(MEDIA_COLUMN_NAME)));
            mediaBean.setStatus(res.getInt(res.getColumnIndex(MEDIA_COLUMN_STATUS)));
            mediaBean.setOwner(res.getString(res.getColumnIndex(MEDIA_COLUMN_OWNER)));
            mediaBean.setPreviewUrl(res.getString(res.getColumnIndex(MEDIA_COLUMN_PREVIEW)));
            mediaBean.setAppPackageName(res.getString(res.getColumnIndex(MEDIA_COLUMN_PACKAGE_NAME)));
            mediaBean.setAppVersionCode(res.getString(res.getColumnIndex(MEDIA_COLUMN_VERSION)));
        }
        res.close();
        return mediaBean;
    }

    public void clearTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row but keeps the table and its schema.
        db.execSQL("DELETE from " + MEDIA_TABLE_NAME);
    }
}
