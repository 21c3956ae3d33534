/*
 * Wraps one open database and creates DaoSession objects over it; all sessions share that same
 * database.
 */
package com.ixtafen.learn_to_draw.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the open database and hands out sessions on it.
 */
public class DaoMaster {
    private final SQLiteDatabase database;

    public DaoMaster(SQLiteDatabase database) {
        this.database = database;
    }

    public DaoSession newSession() {
        return new DaoSession(database);
    }
}
