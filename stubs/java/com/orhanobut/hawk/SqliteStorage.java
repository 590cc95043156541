/*
 * Keeps each key's text in one row of an SQLite table; putting an existing key replaces its row,
 * and contains checks that get is not null.
 */
package com.orhanobut.hawk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for Hawk 1.x's SQLite storage (com.orhanobut.hawk): one key/value table.
 */
final class SqliteStorage extends SQLiteOpenHelper implements Storage {

    private static final String TABLE = "hawk";

    SqliteStorage(Context context) {
        super(context.getApplicationContext(), "hawk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (hawk_key TEXT PRIMARY KEY, hawk_value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized boolean put(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("hawk_key", key);
        values.put("hawk_value", value);
        return getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    @Override
    public synchronized String get(String key) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"hawk_value"}, "hawk_key = ?",
                new String[]{key}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public synchronized boolean delete(String key) {
        return getWritableDatabase().delete(TABLE, "hawk_key = ?", new String[]{key}) > 0;
    }

    @Override
    public synchronized boolean contains(String key) {
        return get(key) != null;
    }
}
