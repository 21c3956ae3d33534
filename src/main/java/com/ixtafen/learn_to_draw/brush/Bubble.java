/*
 * Chartlet brush that stamps randomly chosen bubble bitmaps, each rotated and sized at random.
 * draw acts only while the action holds exactly one point, so one stroke produces one bubble, at
 * its first point.
 */
package com.ixtafen.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.bean.BaseAction;

import java.util.Random;

public class Bubble extends BaseBrush<BaseAction> {

    private static final String TAG = "Car";
    private Paint bitmapPaint;
    private Bitmap[] bitmaps;
    private Rect srcRect;
    private Rect dstRect;
    private float pointDistance;
    private int range;
    private int size;

    public Bubble(Context context) {
        super(context);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStrokeJoin(Paint.Join.ROUND);
        bitmapPaint.setStrokeCap(Paint.Cap.ROUND);

        int[] res = {R.drawable.ic_bubble_draw_1, R.drawable.ic_bubble_draw_2, R.drawable.ic_bubble_draw_3, R.drawable.ic_bubble_draw_4, R.drawable.ic_bubble_draw_5};
        bitmaps = new Bitmap[res.length];
        for (int i = 0; i < res.length; i++) {
            bitmaps[i] = BitmapFactory.decodeResource(context.getResources(), res[i]);
        }
        srcRect = new Rect(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight());
        dstRect = new Rect();
        // The dimension is cast to int before multiplying: a 2dp of 5.25 px gives 5 × 8 = 40. If
        // it rounds to 0, the range falls back to 16.
        range = (int) mContext.getResources().getDimension(R.dimen.dimen_2dp) * 8;
        if(range <= 0){
            range = 2 * 8;
        }
    }

    private boolean isDrawNextPoint() {
        float dx = getPosPointFromEnd(0).getX() - lastPoint.getX();
        float dy = getPosPointFromEnd(0).getY() - lastPoint.getY();
        return dx * dx + dy * dy > pointDistance * pointDistance;
    }

    private void updateDstRect() {
        int curX = (int) getPosPointFromEnd(0).getX();
        int curY = (int) getPosPointFromEnd(0).getY();
        try{
            // Seeding with the position makes the size repeat for the same coordinates. The size
            // falls in [range, 2 × range), so 40 to 79 for a range of 40.
            size = new Random(curX * curY << 3).nextInt(range) + range;
        }catch (IllegalArgumentException e){
            long seed = curX * curY << 3;
            if(seed <= 0){
                seed = -seed;
            }
            size = new Random(seed).nextInt(range) + range;
        }
        // A square centred on the point, with half-side equal to size, that also widens the
        // bounding box.
        dstRect.set(curX - size, curY - size, curX + size, curY + size);

        updateBoundary(curX,curY,size);
    }

    @Override
    public void draw(Canvas canvas) {
        if (size() == 1) {
            updateDstRect();
            canvas.save();
            // Rotation in degrees from -60 to 59, seeded by the clock and the rectangle's corner.
            float rotate = new Random(System.currentTimeMillis() + dstRect.left * dstRect.top).nextInt(120) - 60;
            canvas.rotate(rotate, (dstRect.left + dstRect.right) / 2f, (dstRect.top + dstRect.bottom) / 2f);
            canvas.drawBitmap(bitmaps[new Random(System.currentTimeMillis() + dstRect.left * dstRect.top).nextInt(bitmaps.length)],
                    srcRect,
                    dstRect,
                    bitmapPaint);
            canvas.restore();

            try {
                // size() is 1 here, so the seed is always 1024, and the distance falls in [range /
                // 2, range / 2 + 3 × range).
                pointDistance = new Random(size() << 10).nextInt(range * 3) + range / 2;
            }catch (IllegalArgumentException e){
                pointDistance = new Random(size() + 1).nextInt(range * 3) + range / 2;
            }
            // lastPoint now refers to the stored point itself rather than to a copy.
            lastPoint = getPosPointFromEnd(0);
        }
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
    }

    @Override
    public boolean isChartlet() {
        return true;
    }
}
