/*
 * Data holder for one recorded stroke, filled point by point while the stroke is drawn.
 */
package com.ixtafen.learn_to_draw.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One stroke: its points, the brush that drew it, its radius and colour.
 */
public class BaseAction {
    /**
     * Final and created empty, so callers add points through getPoints and never replace the list.
     */
    private final List<Point> points = new ArrayList<>();
    private String brushName;
    private float radius;
    private int color;

    public List<Point> getPoints() {
        return points;
    }

    public void setBrushName(String brushName) {
        this.brushName = brushName;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
