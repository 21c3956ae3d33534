/*
 * Carries a database for the DAOs.
 */
package com.ixtafen.learn_to_draw.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixtafen.learn_to_draw.MyApplication;

/**
 * The database that the DAOs work on.
 */
public class DaoSession {
    private final SQLiteDatabase database;

    public DaoSession(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Always goes through MyApplication's current session, not this instance's field, so
     * MyApplication must hold its session before any DAO call.
     */
    static SQLiteDatabase db() {
        return MyApplication.getInstance().getDaoSession().getDatabase();
    }
}
