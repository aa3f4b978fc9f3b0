package com.drabedex.android.childDanceClassic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drabedex.android.childDanceClassic.domain.FileModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database. Each call opens it, does its work and closes it; the calls are serialized,
 * because downloads write from their own threads.
 */
public class DbHelper extends SQLiteOpenHelper {

    private DbHelper(Context context) {
        super(context, "songs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table files (url text primary key, title text, path text, states integer, "
                + "progress integer, updateTime integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Inserts the download, or replaces the row of its URL. */
    public static synchronized void saveFile(Context context, FileModel file) {
        DbHelper helper = new DbHelper(context);
        try {
            ContentValues values = new ContentValues();
            values.put("url", file.getUrl());
            values.put("title", file.getTitle());
            values.put("path", file.getPath());
            values.put("states", file.getStates());
            values.put("progress", file.getProgress());
            values.put("updateTime", file.getUpdateTime());
            helper.getWritableDatabase().insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            helper.close();
        }
    }

    public static synchronized List<FileModel> queryFiles(Context context, String where, String orderBy) {
        DbHelper helper = new DbHelper(context);
        List<FileModel> files = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query("files", null, where, null, null, null, orderBy)) {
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
