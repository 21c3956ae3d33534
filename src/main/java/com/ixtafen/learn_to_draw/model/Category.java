/*
 * Plain category record; CategoryDao fills id from _id and name from the name column.
 */
package com.ixtafen.learn_to_draw.model;

/**
 * A group of drawings, one tab in GroupsActivity.
 */
public class Category {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
