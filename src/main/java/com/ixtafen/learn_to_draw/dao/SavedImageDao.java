/*
 * Maps Image objects to saved_image rows: values builds the columns to write, and query turns rows
 * back into Images. Every read goes through query, which sorts the newest update_time first.
 */
package com.ixtafen.learn_to_draw.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixtafen.learn_to_draw.model.Image;

import java.util.ArrayList;
import java.util.List;

public class SavedImageDao {
    /**
     * The order matters, because query reads each column by its index in this array.
     */
    private static final String[] COLUMNS = {"_id", "thumbnail_path", "colors_path", "track_path",
            "chartlet_path", "svg_id", "update_time"};

    public long insert(Image image) {
        // values leaves out _id, so the database assigns it. The returned row id is not written
        // back into the Image.
        return DaoSession.db().insert("saved_image", null, values(image));
    }

    public void update(Image image) {
        // Rewrites every column except _id in the row whose id the Image holds; an id with no row
        // changes nothing.
        DaoSession.db().update("saved_image", values(image), "_id = ?", new String[]{String.valueOf(image.getId())});
    }

    public void delete(Image image) {
        DaoSession.db().delete("saved_image", "_id = ?", new String[]{String.valueOf(image.getId())});
    }

    public Image findById(long id) {
        List<Image> list = query("_id = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The newest work made from that drawing, or null.
     */
    public Image findBySvgId(long svgId) {
        List<Image> list = query("svg_id = ?", new String[]{String.valueOf(svgId)});
        // Because query sorts by update_time descending, the first match is the latest, and older
        // works from the same drawing are dropped.
        return list.isEmpty() ? null : list.get(0);
    }

    public List<Image> loadAll() {
        return query(null, null);
    }

    private static ContentValues values(Image image) {
        ContentValues values = new ContentValues();
        values.put("thumbnail_path", image.getThumbnailPath());
        values.put("colors_path", image.getColorsPath());
        values.put("track_path", image.getTrackPath());
        values.put("chartlet_path", image.getChartletPath());
        values.put("svg_id", image.getSvgId());
        values.put("update_time", image.getUpdateTime());
        return values;
    }

    private static List<Image> query(String where, String[] args) {
        List<Image> list = new ArrayList<>();
        // A null where and null args select all rows.
        try (Cursor c = DaoSession.db().query("saved_image", COLUMNS, where, args, null, null, "update_time DESC")) {
            while (c.moveToNext()) {
                Image image = new Image();
                image.setId(c.getLong(0));
                image.setThumbnailPath(c.getString(1));
                image.setColorsPath(c.getString(2));
                image.setTrackPath(c.getString(3));
                image.setChartletPath(c.getString(4));
                image.setSvgId(c.getLong(5));
                image.setUpdateTime(c.getLong(6));
                list.add(image);
            }
        }
        return list;
    }
}
