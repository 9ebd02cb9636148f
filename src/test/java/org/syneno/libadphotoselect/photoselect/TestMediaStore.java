/*
 * Provides an in-memory SQLite table of pictures registered under the media authority, so code
 * that queries MediaStore images gets rows during tests. install registers the provider and must
 * run before addPicture, because addPicture inserts through the content resolver. addPicture
 * writes a real PNG and adds a row that points at it. query, insert, update and delete all work on
 * the single images table, whichever media collection the uri names.
 */
package org.syneno.libadphotoselect.photoselect;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;

/** Android's media provider, which Robolectric lacks: an in-memory table of pictures under "media". */
public class TestMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives a database that lives only in memory, so each new provider starts with
        // an empty table.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT, bucket_display_name TEXT,"
                + " date_added INTEGER, datetaken INTEGER, orientation INTEGER, _size INTEGER, date_modified INTEGER)");
        return true;
    }

    public static void install() {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Writes a one-colour PNG at file and adds its row, as the media scanner would. */
    public static Uri addPicture(File file, int color, long dateAdded) throws Exception {
        // Creates the folder, such as DCIM/Camera, because the PNG is written into it.
        file.getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        FileOutputStream os = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // Only the path, bucket name and date_added are set; every other column of the row stays
        // null.
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        v.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        return org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] known = {"_id", "_data", "bucket_id", "bucket_display_name", "date_added", "datetaken", "orientation", "_size", "date_modified"};
        java.util.List<String> cols = new java.util.ArrayList<String>();
        // A null projection means all table columns. A requested column the table lacks becomes
        // NULL AS name, so the cursor still has that column and reads null instead of failing.
        for (String c : projection != null ? projection : known) {
            cols.add(java.util.Arrays.asList(known).contains(c) ? c : "NULL AS " + c);
        }
        if (uri.getPathSegments().size() > 3) {
            selection = "_id = ?";
            args = new String[] {String.valueOf(ContentUris.parseId(uri))};
        }
        return db.query("images", cols.toArray(new String[0]), selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns the new row id, which is appended to the uri so callers can address
        // that row.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("images", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("images", values, selection, args);
    }
}
