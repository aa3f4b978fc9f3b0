/*
 * Owns songs.db and maps its four tables to and from the domain objects through static calls.
 * Every public call goes through clear, insert or query. These are static synchronized, so they
 * share the DbHelper class lock, and each opens its own helper and closes it in a finally. Writes
 * run in one transaction per batch. Reads copy each cursor row into ContentValues before the
 * database closes, and the typed query methods then build objects from those copies.
 */
package com.drabedex.android.childDanceClassic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drabedex.android.childDanceClassic.domain.AgeEntity;
import com.drabedex.android.childDanceClassic.domain.ClientVersion;
import com.drabedex.android.childDanceClassic.domain.FileModel;
import com.drabedex.android.childDanceClassic.domain.SongEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: the song data (categories, songs, versions) and the downloads (files).
 * Each call opens it, does its work and closes it; the calls are serialized, because the song
 * data and the downloads are written from their own threads.
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * This is private, so only the static calls below create helpers, each living for a single
     * call; the schema version is fixed at 1.
     */
    private DbHelper(Context context) {
        super(context, "songs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the only key in the schema, which is what lets saveFile replace a download's row.
        // The other tables have no key, so saving the same list twice without a clear leaves every
        // row twice.
        db.execSQL("create table files (url text primary key, title text, path text, states integer, "
                + "progress integer, updateTime integer)");
        db.execSQL("create table categories (catid integer, catname text, states integer)");
        db.execSQL("create table songs (title text, url text, states integer, catName text)");
        db.execSQL("create table versions (pc_version text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Holding the class lock means a clear never overlaps another thread's insert or query.
     */
    private static synchronized void clear(Context context, String table) {
        DbHelper helper = new DbHelper(context);
        try {
            // A null where clause deletes every row of the table.
            helper.getWritableDatabase().delete(table, null, null);
        } finally {
            helper.close();
        }
    }

    private static synchronized void insert(Context context, String table, List<ContentValues> rows) {
        DbHelper helper = new DbHelper(context);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // One transaction for the whole list, so a failure on any row rolls the batch back,
            // and the batch is committed once instead of once per row.
            db.beginTransaction();
            try {
                for (ContentValues row : rows) {
                    db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
                }
                // This is reached only when every insert returned; an exception skips it, and
                // endTransaction then rolls back.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            helper.close();
        }
    }

    /**
     * Categories, songs and versions have no key to replace rows by, so each needs a clear before
     * a fresh save to avoid duplicates.
     */
    public static void clearCategories(Context context) {
        clear(context, "categories");
    }

    public static void clearSongs(Context context) {
        clear(context, "songs");
    }

    public static void clearVersions(Context context) {
        clear(context, "versions");
    }

    /**
     * cat_contents is not stored, so categories read back through queryCategories carry no songs.
     */
    public static void saveCategories(Context context, List<AgeEntity> ages) {
        List<ContentValues> rows = new ArrayList<>();
        for (AgeEntity age : ages) {
            ContentValues values = new ContentValues();
            values.put("catid", age.getCatid());
            values.put("catname", age.getCatname());
            values.put("states", age.getStates());
            rows.add(values);
        }
        insert(context, "categories", rows);
    }

    public static void saveSongs(Context context, List<SongEntity> songs) {
        List<ContentValues> rows = new ArrayList<>();
        for (SongEntity song : songs) {
            ContentValues values = new ContentValues();
            values.put("title", song.getTitle());
            values.put("url", song.getUrl());
            values.put("states", song.getStates());
            values.put("catName", song.getCatName());
            rows.add(values);
        }
        insert(context, "songs", rows);
    }

    /**
     * Each call adds one more versions row unless clearVersions ran first, and getVersions returns
     * them all.
     */
    public static void saveVersion(Context context, ClientVersion version) {
        ContentValues values = new ContentValues();
        values.put("pc_version", version.getPc_version());
        List<ContentValues> rows = new ArrayList<>();
        rows.add(values);
        insert(context, "versions", rows);
    }

    /** Inserts the download, or replaces the row of its URL. */
    public static void saveFile(Context context, FileModel file) {
        ContentValues values = new ContentValues();
        values.put("url", file.getUrl());
        values.put("title", file.getTitle());
        values.put("path", file.getPath());
        values.put("states", file.getStates());
        values.put("progress", file.getProgress());
        values.put("updateTime", file.getUpdateTime());
        List<ContentValues> rows = new ArrayList<>();
        rows.add(values);
        insert(context, "files", rows);
    }

    /** The rows of table that match, each as its column values. */
    private static synchronized List<ContentValues> query(Context context, String table, String where, String[] args,
                                                          String orderBy) {
        DbHelper helper = new DbHelper(context);
        List<ContentValues> rows = new ArrayList<>();
        // A null column list selects every column. Try-with-resources closes the cursor first, and
        // the finally then closes the helper, so rows must be copied out before either happens.
        try (Cursor cursor = helper.getReadableDatabase().query(table, null, where, args, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                // Copies every column of the current row under its column name, which is the name
                // the typed readers below look up.
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        } finally {
            helper.close();
        }
        return rows;
    }

    public static List<ClientVersion> getVersions(Context context) {
        List<ClientVersion> versions = new ArrayList<>();
        for (ContentValues row : query(context, "versions", null, null, null)) {
            ClientVersion version = new ClientVersion();
            version.setPc_version(row.getAsString("pc_version"));
            versions.add(version);
        }
        return versions;
    }

    /**
     * where is raw SQL with no arguments, for example states = 2; null returns every category.
     */
    public static List<AgeEntity> queryCategories(Context context, String where) {
        List<AgeEntity> ages = new ArrayList<>();
        for (ContentValues row : query(context, "categories", where, null, null)) {
            AgeEntity age = new AgeEntity();
            // getAsInteger gives null for a NULL column, and unboxing that into the int setter
            // throws.
            age.setCatid(row.getAsInteger("catid"));
            age.setCatname(row.getAsString("catname"));
            age.setStates(row.getAsInteger("states"));
            ages.add(age);
        }
        return ages;
    }

    /**
     * Any ? in where is filled from args in order; null for both returns every song.
     */
    public static List<SongEntity> querySongs(Context context, String where, String[] args) {
        List<SongEntity> songs = new ArrayList<>();
        for (ContentValues row : query(context, "songs", where, args, null)) {
            SongEntity song = new SongEntity();
            song.setTitle(row.getAsString("title"));
            song.setUrl(row.getAsString("url"));
            song.setStates(row.getAsInteger("states"));
            song.setCatName(row.getAsString("catName"));
            songs.add(song);
        }
        return songs;
    }

    /**
     * orderBy is an SQL ORDER BY clause such as updateTime desc, or null for the table's own
     * order.
     */
    public static List<FileModel> queryFiles(Context context, String where, String orderBy) {
        return queryFiles(context, where, null, orderBy);
    }

    /** The download of this URL, or null. */
    public static FileModel getFile(Context context, String url) {
        // url is the primary key, so at most one row can match.
        List<FileModel> files = queryFiles(context, "url = ?", new String[] {url}, null);
        return files.isEmpty() ? null : files.get(0);
    }

    private static List<FileModel> queryFiles(Context context, String where, String[] args, String orderBy) {
        List<FileModel> files = new ArrayList<>();
        for (ContentValues row : query(context, "files", where, args, orderBy)) {
            FileModel file = new FileModel();
            file.setUrl(row.getAsString("url"));
            file.setTitle(row.getAsString("title"));
            file.setPath(row.getAsString("path"));
            file.setStates(row.getAsInteger("states"));
            file.setProgress(row.getAsInteger("progress"));
            // updateTime holds the milliseconds that DownloadCallback stored at completion, so it
            // is read as a long.
            file.setUpdateTime(row.getAsLong("updateTime"));
            files.add(file);
        }
        return files;
    }
}
