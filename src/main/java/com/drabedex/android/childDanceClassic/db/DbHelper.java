package com.drabedex.android.childDanceClassic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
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

    private DbHelper(Context context) {
        super(context, "songs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table files (url text primary key, title text, path text, states integer, "
                + "progress integer, updateTime integer)");
        db.execSQL("create table categories (catid integer, catname text, states integer)");
        db.execSQL("create table songs (title text, url text, states integer, catName text)");
        db.execSQL("create table versions (pc_version text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static synchronized void clear(Context context, String table) {
        DbHelper helper = new DbHelper(context);
        try {
            helper.getWritableDatabase().delete(table, null, null);
        } finally {
            helper.close();
        }
    }

    private static synchronized void insert(Context context, String table, List<ContentValues> rows) {
        DbHelper helper = new DbHelper(context);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                for (ContentValues row : rows) {
                    db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            helper.close();
        }
    }

    public static void clearCategories(Context context) {
        clear(context, "categories");
    }

    public static void clearSongs(Context context) {
        clear(context, "songs");
    }

    public static void clearVersions(Context context) {
        clear(context, "versions");
    }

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

    public static synchronized List<ClientVersion> getVersions(Context context) {
        DbHelper helper = new DbHelper(context);
        List<ClientVersion> versions = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query("versions", null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ClientVersion version = new ClientVersion();
                version.setPc_version(cursor.getString(cursor.getColumnIndexOrThrow("pc_version")));
                versions.add(version);
            }
        } finally {
            helper.close();
        }
        return versions;
    }

    public static synchronized List<AgeEntity> queryCategories(Context context, String where) {
        DbHelper helper = new DbHelper(context);
        List<AgeEntity> ages = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query("categories", null, where, null, null, null, null)) {
            while (cursor.moveToNext()) {
                AgeEntity age = new AgeEntity();
                age.setCatid(cursor.getInt(cursor.getColumnIndexOrThrow("catid")));
                age.setCatname(cursor.getString(cursor.getColumnIndexOrThrow("catname")));
                age.setStates(cursor.getInt(cursor.getColumnIndexOrThrow("states")));
                ages.add(age);
            }
        } finally {
            helper.close();
        }
        return ages;
    }

    public static synchronized List<SongEntity> querySongs(Context context, String where, String[] args) {
        DbHelper helper = new DbHelper(context);
        List<SongEntity> songs = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query("songs", null, where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                SongEntity song = new SongEntity();
                song.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                song.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                song.setStates(cursor.getInt(cursor.getColumnIndexOrThrow("states")));
                song.setCatName(cursor.getString(cursor.getColumnIndexOrThrow("catName")));
                songs.add(song);
            }
        } finally {
            helper.close();
        }
        return songs;
    }

    public static List<FileModel> queryFiles(Context context, String where, String orderBy) {
        return queryFiles(context, where, null, orderBy);
    }

    /** The download of this URL, or null. */
    public static FileModel getFile(Context context, String url) {
        List<FileModel> files = queryFiles(context, "url = ?", new String[] {url}, null);
        return files.isEmpty() ? null : files.get(0);
    }

    private static synchronized List<FileModel> queryFiles(Context context, String where, String[] args, String orderBy) {
        DbHelper helper = new DbHelper(context);
        List<FileModel> files = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query("files", null, where, args, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                FileModel file = new FileModel();
                file.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                file.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                file.setPath(cursor.getString(cursor.getColumnIndexOrThrow("path")));
                file.setStates(cursor.getInt(cursor.getColumnIndexOrThrow("states")));
                file.setProgress(cursor.getInt(cursor.getColumnIndexOrThrow("progress")));
                file.setUpdateTime(cursor.getLong(cursor.getColumnIndexOrThrow("updateTime")));
                files.add(file);
            }
        } finally {
            helper.close();
        }
        return files;
    }
}
