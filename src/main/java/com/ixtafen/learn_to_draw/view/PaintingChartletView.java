/*
 * A drawing layer backed by an off-screen bitmap. Strokes are merged into it, or cut out of it in
 * eraser mode, and onDraw copies it to the view. A second bitmap, paintingBitmap, collects the
 * loaded painting and chartlets so that clearCanvas can restore them after the strokes are wiped.
 * setSize must run first, because the drawing methods use the canvas and the size it sets.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.ixtafen.learn_to_draw.bean.BitmapHolder;

public class PaintingChartletView extends View {

    private Bitmap bitmap;
    private Canvas canvas;
    private int width;
    private int height;
    private boolean eraserMode = false;
    private Canvas paintingCanvas;
    private Bitmap paintingBitmap;

    public PaintingChartletView(Context context) {
        super(context);
    }

    /**
     * Allocates the w x h layer. Calling it again replaces the layer and drops the strokes, while
     * paintingBitmap keeps the size it was first created with.
     */
    public void setSize(int w, int h){
        width = w;
        height = h;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
    }

    /**
     * The painting goes both into the base kept for clearCanvas and into the visible layer. A file
     * that does not decode leaves both as they are.
     */
    public void setPainting(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if(bitmap == null){
            return;
        }
        // The base bitmap is created once, at the current size, the first time it is needed.
        if(paintingCanvas == null){
            paintingBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            paintingCanvas = new Canvas(paintingBitmap);
        }
        paintingCanvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    public void drawStroke(Bitmap strokeBitmap) {
        // Recycled stroke bitmaps are skipped.
        if(!strokeBitmap.isRecycled()){
            if(eraserMode){
                Paint paint = new Paint();
                // DST_OUT removes layer pixels where the stroke is opaque, in proportion to the
                // stroke's alpha.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                canvas.drawBitmap(strokeBitmap, 0, 0, paint);
            }else{
                canvas.drawBitmap(strokeBitmap, 0, 0, null);
            }
            invalidate();
        }
    }

    public void clearCanvas() {
        // Wipes the visible layer, then repaints the base so that only the strokes are lost.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if(paintingBitmap != null){
            canvas.drawBitmap(paintingBitmap, 0, 0, null);
        }
        invalidate();
    }

    public void drawChartlet(BitmapHolder chartlet) {
        if(paintingCanvas == null){
            paintingBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            paintingCanvas = new Canvas(paintingBitmap);
        }
        // A chartlet goes only into the base, not the visible layer, and nothing is invalidated,
        // so it appears on screen after the next clearCanvas.
        paintingCanvas.drawBitmap(chartlet.getBitmap(), 0, 0, null);

    }
}
