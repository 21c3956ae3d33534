/*
 * Stores palette colours as one row per colour, tagged with a type, and reads or edits them by
 * that type.
 */
package com.ixtafen.learn_to_draw.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtafen.learn_to_draw.model.Color2;

import java.util.ArrayList;
import java.util.List;

/**
 * Palette type 0 is the drawing palette (colors1), type 1 the colouring palette (colors2).
 */
public class ColorPaletteDao {

    /**
     * One insert per colour and no duplicate check, so calling this twice with the same array
     * stores every colour twice.
     */
    public void insert(int[] colors, int type) {
        SQLiteDatabase db = DaoSession.db();
        for (int color : colors) {
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("color", color);
            db.insert("color_palette", null, values);
        }
    }

    public List<Color2> getColors(int type) {
        List<Color2> list = new ArrayList<>();
        // Sorted by _id, so colours come back in the order insert stored them; a type with no rows
        // gives an empty list.
        try (Cursor c = DaoSession.db().query("color_palette", new String[]{"_id", "color"}, "type = ?",
                new String[]{String.valueOf(type)}, null, null, "_id")) {
            while (c.moveToNext()) {
                list.add(new Color2(c.getLong(0), c.getInt(1)));
            }
        }
        return list;
    }

    public void updateColor(int type, long id, int color) {
        ContentValues values = new ContentValues();
        values.put("color", color);
        // Matching both _id and type means an id from the other palette updates nothing.
        DaoSession.db().update("color_palette", values, "_id = ? AND type = ?",
                new String[]{String.valueOf(id), String.valueOf(type)});
    }
}
