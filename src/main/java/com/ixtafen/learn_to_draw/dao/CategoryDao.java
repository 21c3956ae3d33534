/*
 * Writes and reads category rows through the database that DaoSession.db gets from the
 * application.
 */
package com.ixtafen.learn_to_draw.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixtafen.learn_to_draw.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryDao {

    public long insert(Category category) {
        ContentValues values = new ContentValues();
        values.put("name", category.getName());
        // Returns the new row id, or -1 if the insert fails.
        return DaoSession.db().insert("category", null, values);
    }

    public List<Category> loadCategories() {
        List<Category> list = new ArrayList<>();
        // Null columns select every column in table order, _id then name, which is why indices 0
        // and 1 are read. Rows come back by _id, in insertion order, and an empty table gives an
        // empty list.
        try (Cursor c = DaoSession.db().query("category", null, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                Category category = new Category();
                category.setId(c.getLong(0));
                category.setName(c.getString(1));
                list.add(category);
            }
        }
        return list;
    }
}
