/*
 * Defines the schema at version 1 and creates all four tables when the database file is first
 * made. onCreate runs only when no database exists yet, so an installed database keeps the tables
 * it was created with.
 */
package com.ixtafen.learn_to_draw.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables: categories, drawings, saved works and the two palettes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        // Version 1; SQLiteOpenHelper compares this with the version stored in the file to decide
        // whether onUpgrade runs.
        super(context, name, factory, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        db.execSQL("CREATE TABLE svg (_id INTEGER PRIMARY KEY AUTOINCREMENT, num INTEGER, res TEXT,"
                + " free INTEGER, category_id INTEGER, lock_state INTEGER)");
        db.execSQL("CREATE TABLE saved_image (_id INTEGER PRIMARY KEY AUTOINCREMENT, thumbnail_path TEXT,"
                + " colors_path TEXT, track_path TEXT, chartlet_path TEXT, svg_id INTEGER, update_time INTEGER)");
        db.execSQL("CREATE TABLE color_palette (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, color INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
