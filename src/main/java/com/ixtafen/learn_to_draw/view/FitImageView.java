/*
 * Stretches its bitmap to the full measured width and sets the height from the bitmap's aspect
 * ratio. The filter attribute switches bitmap filtering on or off.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixtafen.learn_to_draw.R;

public class FitImageView extends AppCompatImageView {
    private boolean filterEnabled = false;

    public FitImageView(Context context) {
        this(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FitImageView, defStyleAttr, 0);
        if(a != null){
            int count = a.getIndexCount();
            int index;
            for(int i = 0; i < count; i++){
                index = a.getIndex(i);
                if(index == R.styleable.FitImageView_filter){
                    filterEnabled = a.getBoolean(index, false);
                }
            }
            a.recycle();
        }
        // FIT_XY fills the computed box exactly, and that box already has the bitmap's
        // proportions, so the image isn't distorted.
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        // Drawables that aren't bitmaps keep the size that super measured.
        if(drawable != null && drawable instanceof BitmapDrawable){
            int width = MeasureSpec.getSize(widthMeasureSpec);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // With filtering off, scaled pixels stay sharp instead of being smoothed.
            drawable.setFilterBitmap(filterEnabled);
            // The height is width * height / width of the bitmap in integer math; for example, a
            // width of 1080 with a 400x300 bitmap gives 810.
            setMeasuredDimension(width, width * bitmap.getHeight() / bitmap.getWidth());
        }
    }

    public FitImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }
}
