/*
 * Immutable pair of a palette row id and its colour, as ColorPaletteDao reads them.
 */
package com.ixtafen.learn_to_draw.model;

/**
 * One stored palette colour.
 */
public class Color2 {
    private long id;
    private int color;

    public Color2(long id, int color) {
        this.id = id;
        this.color = color;
    }

    public long getId() {
        return id;
    }

    public int getColor() {
        return color;
    }
}
