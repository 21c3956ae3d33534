/*
 * Turns a stream of touch points into a smoothed stroke drawn as a row of filled circles. addPoint
 * stores each point in the brush's action and updates the two curve midpoints and a velocity-based
 * scale. draw then renders the latest segment as a quadratic curve from the previous midpoint,
 * through the previous point, to the new midpoint. A point whose x plus y is 0 marks the end of a
 * stroke. Every dab widens a bounding box that callers read through getLeft, getTop, getRight and
 * getBottom, and subclasses change dab spacing, shape, radius and tap handling through the
 * protected hooks.
 */
package com.ixtafen.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixtafen.learn_to_draw.bean.BaseAction;
import com.ixtafen.learn_to_draw.bean.Point;

public abstract class BaseBrush<T extends BaseAction> {
    /**
     * Weight of the newest velocity when it is blended with lastVelocity; 0.5 averages the two.
     */
    private static float VELOCITY_FILTER_WEIGHT = 0.5F;
    private static final String TAG = "Brush";
    protected Paint mPaint;
    protected Point lastPoint;
    protected Point midStart, midEnd;
    protected Context mContext;

    private float top, left, right, bottom;

    protected T baseAction;

    private float lastScale;
    private float curScale;
    private float lastVelocity;
    private Point lastDrawPoint;
    private Point curPoint;


    public BaseBrush(Context context) {
        mContext = context;
        // Starts inverted, so the first updateBoundary call replaces all four edges.
        top = left = Integer.MAX_VALUE;
        bottom = right = Integer.MIN_VALUE;
        // Hook for subclasses to create a typed action; if it leaves baseAction null, a plain
        // BaseAction is used through an unchecked cast.
        initBaseAction();
        if(baseAction == null){
            baseAction = (T) new BaseAction();
        }
        baseAction.setBrushName(getClass().getName());
        lastPoint = new Point();

        // Runs inside the superclass constructor, before any subclass constructor body or field
        // initializer, so overrides must not rely on their own fields.
        initPaint();
    }

    private float pythag(float dx, float dy) {
        return (float)Math.sqrt(dx*dx+dy*dy);
    }

    public boolean addPoint(Point cp) {
        if (cp == null) {
            return false;
        }
        if (baseAction.getPoints().size() == 0) {
            midEnd = cp;
            midStart = cp;
            // Copies the coordinates instead of keeping cp, because drawLine later moves lastPoint
            // and must not change the stored point.
            lastPoint.setX(cp.getX());
            lastPoint.setY(cp.getY());
            lastScale = getCurScale(0);
            lastVelocity = cp.velocityFrom(null);
        } else {
            if (cp.getX() + cp.getY() != 0) {
                Point lp1 = baseAction.getPoints().get(baseAction.getPoints().size() - 1);
                midStart = midEnd;
                // Computed before cp is stored, so the point taken from the end here is the
                // previous point, and the midpoint lies between it and cp.
                midEnd = midPoint(getPosPointFromEnd(0), cp);

                float velocity = cp.velocityFrom(lp1);
                curScale = getCurScale(VELOCITY_FILTER_WEIGHT * velocity + (1 - VELOCITY_FILTER_WEIGHT) * lastVelocity);

            } else {
                midStart = midEnd;
                // For the end marker, the curve ends at the last real point instead of at a
                // midpoint with the marker.
                midEnd = getPosPointFromEnd(0);
            }
        }

        baseAction.getPoints().add(cp);

        return true;
    }

    protected float distance(float srcX, float srcY, float dstX, float dstY) {
        return pythag(srcX- dstX, srcY - dstY);
    }

    public void draw(Canvas canvas) {
        if (canvas == null)
            return;
        if (size() < 2) {
            return;
        }

        // Fewer than four points ending in the marker means a tap of one or two real points, drawn
        // as one dot if the subclass allows it. Two points without the marker wait for a third
        // before any curve is drawn.
        if (size() < 4 && isEnd()) {
            if(isDrawCirclePoint()){
                drawCirclePoint(canvas);
            }
            return;
        } else if (size() == 2){
            return;
        }
        /*
            draw Line
         */
        drawLine(canvas);
    }

    protected void drawCirclePoint(Canvas canvas) {
        canvas.drawCircle(getPosPoint(0).getX(), getPosPoint(0).getY(), getRadius(), mPaint);
        left = getPosPoint(0).getX() - getRadius();
        right = getPosPoint(0).getX() + getRadius();
        top = getPosPoint(0).getY() - getRadius();
        bottom = getPosPoint(0).getY() + getRadius();
    }


    public Point getPosPoint(int index) {
        return baseAction.getPoints().get(index);
    }

    protected Point getPosPointFromEnd(int offset) {
        return baseAction.getPoints().get(baseAction.getPoints().size() - 1 - offset);
    }

    protected boolean hasScaleByVelocity() {
        return false;
    }

    protected float getPointDistance() {
        return 1;
    }

    protected void drawLine(Canvas canvas) {
        float length;
        //倍数
        int multiple = 1;
        length = distance(midStart.getX(), midStart.getY(), midEnd.getX(), midEnd.getY());
        // Step in t for about ten samples per pixel of chord: a 50 px chord gives 0.002, so 500
        // samples. A zero-length chord gives an infinite step, and only t = 0 is sampled.
        float maxT = 0.1f/length;

        float scaleRange = curScale - lastScale;
            for (float t = 0.0f; t < 1.0; t += maxT) {
                float ox = getPt(midStart.getX(), getPosPointFromEnd(1).getX(), t);
                float oy = getPt(midStart.getY(), getPosPointFromEnd(1).getY(), t);
                float ex = getPt(getPosPointFromEnd(1).getX(), midEnd.getX(), t);
                float ey = getPt(getPosPointFromEnd(1).getY(), midEnd.getY(), t);
                // Interpolating between the two interpolated points gives the quadratic Bézier
                // point, with its control at the second-to-last stored point.
                float x = getPt(ox, ex, t);
                float y = getPt(oy, ey, t);
                float s = 1.0f;
                // Samples closer than getPointDistance to the last dab are skipped, so dab spacing
                // does not depend on the sample count.
                if (distance(x, y, lastPoint.getX(), lastPoint.getY()) >= getPointDistance() * multiple) {
                    //需要根据速度调整笔刷大小
                    if (hasScaleByVelocity()) {
                        // The scale moves linearly across the segment, from the previous segment's
                        // scale to the current one.
                        s = lastScale + scaleRange * t;
                    }
                    drawLinePoint(canvas, x, y, s);
                    lastPoint.setX(x);
                    lastPoint.setY(y);
                }
            }
        lastScale = curScale;

    }

    public void drawLinePoint(Canvas canvas, float x, float y){
        updateBoundary(x,y,getRadius());
        canvas.drawCircle(x, y, getRadius(), mPaint);
    }

    public void drawLinePoint(Canvas canvas, float x, float y, float scale){
        updateBoundary(x,y,getRadius() * scale);
        canvas.drawCircle(x, y, getRadius() * scale, mPaint);
    }

    protected float getPt(float n1, float n2, float perc) {
        float diff = n2 - n1;
        return n1 + (diff * perc);
    }

    protected Point midPoint(Point p1, Point p2) {
        return new Point((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
    }

    public int size() {
        return baseAction.getPoints().size();
    }

    public boolean isEnd() {
        float f1 = getPosPointFromEnd(0).getX() + getPosPointFromEnd(0).getY();
        if (f1 == 0) {
            return true;
        } else {
            return false;
        }
    }

    public float getRadius() {
        return baseAction.getRadius();
    }

    public int getColor() {
        return baseAction.getColor();
    }

    public T getAction() {
        return baseAction;
    }

    protected void updateBoundary(float x, float y, float defaultRadius){
        if(curPoint != null){
            curPoint.setX(x);
            curPoint.setY(y);
        }
        float leftX = x - defaultRadius;
        left = left < leftX ? left :leftX;
        float rightX = x + defaultRadius;
        right = right > rightX ? right :rightX;
        float topY = y - defaultRadius;
        top = top < topY ? top :topY;
        float bottomY = y + defaultRadius;
        bottom = bottom > bottomY ? bottom :bottomY;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    public void setCurPoint(Point curPoint) {
        this.curPoint = curPoint;
    }

    public void setColor(int color) {
        this.baseAction.setColor(color);
        if (mPaint != null) {
            mPaint.setColor(color);
        }
    }

    public void setRadius(int radius) {
        this.baseAction.setRadius(radius);
    }

    private float getCurScale(float velocity) {
        // Faster strokes give thinner dabs: velocity 1 gives 4 / 5 = 0.8, and velocity 3 or more
        // is clamped to 2 / 5 = 0.4. The upper end is not clamped.
        float scale = 5.0f - velocity;
        if (scale < 2.0f) {
            scale = 2.0f;
        }
        return scale / 5.0f;
    }

    public void initByBaseAction(BaseAction baseAction) {

    }

    protected void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.FILL);
    }

    protected boolean isDrawCirclePoint() {
        return true;
    }

    protected void initBaseAction() {

    }

    public boolean isChartlet(){
        return false;
    }

    public void setSrcArray(boolean[][] srcArray) {

    }
}
