/*
 * Maps Svg2 objects to svg rows. Every read goes through query, which sorts by num and then _id.
 */
package com.ixtafen.learn_to_draw.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixtafen.learn_to_draw.model.Svg2;

import java.util.ArrayList;
import java.util.List;

public class SvgDao {

    /**
     * A free drawing is stored unlocked.
     */
    public long insert(Svg2 svg) {
        // This changes the caller's object, so its lockState is 1 after the insert.
        if (svg.getFree() == 1) {
            svg.setLockState(1);
        }
        // _id is not written, so the database assigns it; the Svg2 keeps its old id.
        return DaoSession.db().insert("svg", null, values(svg));
    }

    public void update(Svg2 svg) {
        // The free rule is not applied here, so lockState is written exactly as the object holds
        // it.
        DaoSession.db().update("svg", values(svg), "_id = ?", new String[]{String.valueOf(svg.getId())});
    }

    public Svg2 findById(long id) {
        List<Svg2> list = query("_id = ?", id);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Matched against category_id; a category with no drawings gives an empty list.
     */
    public List<Svg2> findByGroupId(long categoryId) {
        return query("category_id = ?", categoryId);
    }

    private static ContentValues values(Svg2 svg) {
        ContentValues values = new ContentValues();
        values.put("num", svg.getNum());
        values.put("res", svg.getRes());
        values.put("free", svg.getFree());
        values.put("category_id", svg.getCategoryId());
        values.put("lock_state", svg.getLockState());
        return values;
    }

    private static List<Svg2> query(String where, long arg) {
        List<Svg2> list = new ArrayList<>();
        // The column array fixes the index that each getter below reads, and ties in num fall back
        // to _id for a stable order.
        try (Cursor c = DaoSession.db().query("svg", new String[]{"_id", "num", "res", "free", "category_id", "lock_state"},
                where, new String[]{String.valueOf(arg)}, null, null, "num, _id")) {
            while (c.moveToNext()) {
                Svg2 svg = new Svg2();
                svg.setId(c.getLong(0));
                svg.setNum(c.getInt(1));
                svg.setRes(c.getString(2));
                svg.setFree(c.getInt(3));
                svg.setCategoryId(c.getLong(4));
                svg.setLockState(c.getInt(5));
                list.add(svg);
            }
        }
        return list;
    }
}
