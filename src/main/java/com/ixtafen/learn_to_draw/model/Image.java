/*
 * Plain record mirroring one saved_image row, which SavedImageDao both fills and writes.
 */
package com.ixtafen.learn_to_draw.model;

/**
 * A saved work: the thumbnail, the line and paint layers, the chartlet layer, and the drawing it
 * was made from.
 */
public class Image {
    /**
     * Stays 0 for an Image that has not been inserted, since SavedImageDao.insert does not write
     * the new id back.
     */
    private long id;
    /**
     * Any path may be null; showResetDialog skips null paths when it deletes files.
     */
    private String thumbnailPath;
    private String colorsPath;
    private String trackPath;
    private String chartletPath;
    /**
     * Holds an svg row id; SavedImageDao.findBySvgId matches on it.
     */
    private long svgId;
    /**
     * Sort key: SavedImageDao returns works with the largest value first.
     */
    private long updateTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getColorsPath() {
        return colorsPath;
    }

    public void setColorsPath(String colorsPath) {
        this.colorsPath = colorsPath;
    }

    public String getTrackPath() {
        return trackPath;
    }

    public void setTrackPath(String trackPath) {
        this.trackPath = trackPath;
    }

    public String getChartletPath() {
        return chartletPath;
    }

    public void setChartletPath(String chartletPath) {
        this.chartletPath = chartletPath;
    }

    public long getSvgId() {
        return svgId;
    }

    public void setSvgId(long svgId) {
        this.svgId = svgId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
