/*
 * Draws a pen icon into an offscreen mask bitmap: a dark filled circle at the bottom, the pen body
 * bitmap laid over it at a vertical offset, and a half-oval cutout that rounds off the bottom
 * edge. Reveal and hide calls animate that offset through the public penOffset setter, and each
 * frame redraws the mask and invalidates the view. Colour changes rebuild the body bitmap from
 * layered resources: bottom, then either the colourful layer or a tinted colour layer plus the top
 * layer. The mask, body and cutout bitmaps only exist after the first measure pass. A click asks
 * the request listener for this pen, and a Magic_Pen click also opens a popup.
 */
package com.ixtafen.learn_to_draw.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.PopupWindow;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.image.TouchUtils;
import com.ixtafen.learn_to_draw.widget.PenEnum;
import com.umeng.analytics.MobclickAgent;

/**
 * A pen icon whose body slides vertically inside a fixed mask. penOffset 0 shows it revealed and
 * penHeight - penWidth shows it hidden, as penRevealed records.
 */
public class PenView extends View implements View.OnClickListener, Animator.AnimatorListener{

    private PenEnum penType;
    private int color;
    private boolean isEraser;
    private Bitmap colorBitmap, topBitmap, tipMaskBitmap, bodyBitmap, maskBitmap, bottomBitmap, colorfulBitmap;
    private Canvas maskCanvas, colorCanvas, bodyCanvas;
    private ValueAnimator offsetAnimator;
    private float penOffset;
    private int tipOffset;
    private int penHeight, penWidth;
    private RectF arcRect, penRect;
    private Rect bodyBounds;
    private Paint maskPaint, clearPaint;
    private PenRequestListener requestListener;
    private PopupWindow magicPenPopWindow;
    private boolean penRevealed = false;

    public PenView(Context context) {
        this(context, null);
    }

    public PenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * 初始化视图参数
     *
     * @param context      活动上下文
     * @param attrs        属性
     * @param defStyleAttr 默认属性
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Default is opaque black; a pen_color attribute overrides it below.
        color = 0xff000000;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.ixtafen.learn_to_draw.R.styleable.PenView,
                defStyleAttr, 0);
        if (typedArray != null) {
            final int indexCount = typedArray.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                // 属性索引：0 为颜色，1 为笔类型
                switch (typedArray.getIndex(i)) {
                    case com.ixtafen.learn_to_draw.R.styleable.PenView_pen_type:
                        penType = PenEnum.getPenEnum(typedArray.getString(typedArray.getIndex(i)));
                        break;
                    case com.ixtafen.learn_to_draw.R.styleable.PenView_pen_color:
                        color = typedArray.getColor(typedArray.getIndex(i), 0xff000000);
                        break;
                }
            }
            typedArray.recycle();
        }
        // Colour 0 is read by rebuildBitmaps and setColor as "draw the colourful layer instead of
        // tinting", so Magic_Pen always starts in that mode.
        if (penType == PenEnum.Magic_Pen) {
            color = 0;
        }
        // A view whose pen type could not be resolved is removed from layout, and none of its
        // bitmaps are decoded.
        if (penType == null) {
            setVisibility(GONE);
        } else {
            if (penType != PenEnum.Eraser) {// 不是橡皮时
                isEraser = false;
                // Bitmaps decoded from resources are immutable by default, so the colour layer is
                // copied into a new ARGB_8888 bitmap that colorCanvas can tint in place.
                Bitmap colorSet = BitmapFactory.decodeResource(getResources(), penType.getColorResId());
                colorBitmap = Bitmap.createBitmap(colorSet.getWidth(), colorSet.getHeight(), Bitmap
                        .Config.ARGB_8888);
                colorCanvas = new Canvas(colorBitmap);
                colorCanvas.drawBitmap(colorSet, 0, 0, null);
                topBitmap = BitmapFactory.decodeResource(getResources(), penType.getTopResId());
                colorfulBitmap = BitmapFactory.decodeResource(getResources(), penType
                        .getColorfulResId());
            } else {// 是橡皮时
                // An eraser has no colour, top or colourful layers; its body is the bottom bitmap
                // alone.
                isEraser = true;
            }
            // Every pen type decodes a bottom bitmap, and its width sets the size of the body
            // bitmap.
            bottomBitmap = BitmapFactory.decodeResource(getResources(), penType.getBottomResId());
        }

        maskPaint = new Paint();
        maskPaint.setColor(0xff191919);
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        // Pushes the body down inside the mask, so even at offset 0 its top sits this far below
        // the top of the view.
        tipOffset = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);

        setOnClickListener(this);
    }

    /**
     * 重组笔按需要的位图
     */
    private void rebuildBitmaps() {
        // The body takes the bottom bitmap's width and 1.5 times that as height, e.g. a 60 px wide
        // bottom gives a 60x90 body; the bottom layer is drawn first so the later layers sit over
        // it.
        bodyBitmap = Bitmap.createBitmap(bottomBitmap.getWidth(), bottomBitmap.getWidth() * 3 / 2, Bitmap.Config.ARGB_8888);// 1.5为宽高比
        bodyCanvas = new Canvas(bodyBitmap);
        bodyBounds = new Rect(0, 0, bodyBitmap.getWidth(), bodyBitmap.getHeight());
        bodyCanvas.drawBitmap(bottomBitmap, 0, 0, null);

        // A penWidth-wide square at the bottom of the view; with penWidth 40 and penHeight 60 it
        // spans y 20 to 60, and drawArc over 360 degrees fills a circle in it.
        arcRect = new RectF(0, penHeight - penWidth, penWidth, penHeight);

        clearPaint = new Paint(maskPaint);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The tip mask starts fully black, then an oval centred on its top edge is cleared. Only
        // the two lower corners outside a half-disc stay opaque.
        tipMaskBitmap = Bitmap.createBitmap(penWidth, penWidth / 2, Bitmap
                .Config.ARGB_8888);
        Canvas tipRectCanvas = new Canvas(tipMaskBitmap);
        tipRectCanvas.drawColor(0xFF000000);
        tipRectCanvas.drawOval(new RectF(0, -penWidth / 2, penWidth, penWidth / 2), clearPaint);

        maskBitmap = Bitmap.createBitmap(penWidth, penHeight, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        // Order matters: circle first, body over it, then DST_OUT with the tip mask erases those
        // corners from the bottom half of the mask, leaving a rounded bottom.
        maskCanvas.drawArc(arcRect, 0, 360, true, maskPaint);
        maskCanvas.drawBitmap(bodyBitmap, 0, penOffset + tipOffset, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        maskCanvas.drawBitmap(tipMaskBitmap, 0, penHeight - penWidth / 2, clearPaint);

        if (!isEraser) {
            if (color == 0) {
                bodyCanvas.drawBitmap(colorfulBitmap, 0, 0, null);
            } else {
                // SRC_IN keeps the colour layer's alpha and replaces its colour with the pen
                // colour, so the tint follows the shape of the resource.
                colorCanvas.drawColor(color, PorterDuff.Mode.SRC_IN);
                bodyCanvas.drawBitmap(colorBitmap, 0, 0, null);
                bodyCanvas.drawBitmap(topBitmap, 0, 0, null);
            }
        }
        // Redraws with the scaled body at the revealed position while the pen is revealed, else at
        // its hidden position.
        setPenOffset(penRevealed ? 0 : penHeight - penWidth);
    }

    /**
     * 申请笔
     *
     * @return 是否触发了显示动画
     */
    public boolean revealPen() {
        // maskCanvas is created in rebuildBitmaps, so before the first measure this returns false
        // and nothing animates.
        if (maskCanvas == null) return false;
        if (!penRevealed) {
            animateOffset(true);
            penRevealed = true;
            return true;
        }
        return false;
    }

    /**
     * 强制申请笔
     *
     * @return 是否触发了显示动画
     */
    public boolean forceRevealPen() {
        // Animates and marks it revealed even if the pen is already revealed.
        if (maskCanvas == null) return false;
        // Restarts the animation from the current offset; if the offset is already 0 this is a
        // zero-length animation.
        animateOffset(true);
        penRevealed = true;
        return true;
    }

    /**
     * 隐藏笔（如果已经展示）
     *
     * @return 是否处于被展示的状态，并触发了隐藏操作
     */
    public boolean hidePen() {
        // Hiding animates from wherever the offset currently is, so it can interrupt a reveal that
        // is still running.
        if (penRevealed) {
            animateOffset(false);
            penRevealed = false;
            return true;
        }
        return false;
    }

    /**
     * 申请显示或隐藏笔的动画效果
     *
     * @param reveal 是否显示
     */
    private void animateOffset(final boolean reveal) {
        int duration;
        float end;
        if (!reveal) {
            // Duration scales with the distance left to travel, up to 100 ms for the full range.
            // For example, with penHeight 90 and penWidth 60 the range is 30; hiding from offset 0
            // takes (30 - 0) / 30 * 100 = 100 ms, and revealing from 15 takes 15 / 30 * 100 = 50
            // ms.
            end = penHeight - penWidth;
            duration = (int) ((penHeight - penWidth - penOffset) / end * 100);
        } else {
            duration = (int) (penOffset / (penHeight - penWidth) * 100);
            end = 0;
        }
        if (offsetAnimator != null) {
            // Cancels a running animation so two animators do not write the offset at once.
            offsetAnimator.cancel();
        }
        // ObjectAnimator finds the property through the public setPenOffset, so renaming that
        // method would stop the animation from moving the pen.
        offsetAnimator = ObjectAnimator.ofFloat(this, "penOffset",
                penOffset, end);
        offsetAnimator.setDuration(duration);
        offsetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        offsetAnimator.addListener(this);
        offsetAnimator.start();
    }

    /**
     * 设置偏移量
     *
     * @param offset 偏移量
     */
    public void setPenOffset(float offset) {
        // The offset is stored before the null check, but on the first call rebuildBitmaps ends by
        // calling this method again with 0 or penHeight - penWidth. That call replaces the offset
        // passed here.
        penOffset = offset;
        synchronized (this) {
            if (maskCanvas == null) {
                // The first call before any bitmaps exist takes the view's current size and builds
                // everything, which redraws through this method.
                penWidth = getWidth();
                penHeight = getHeight();
                rebuildBitmaps();
                return;
            }
            // The mask is cleared and fully recomposed on every call, because the layers composite
            // over what is already there.
            maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            maskCanvas.drawArc(arcRect, 0, 360, true, maskPaint);
            int top = (int) (offset + tipOffset);
            // The body is scaled from its own bounds to the full mask size, shifted down by offset
            // plus tipOffset; e.g. a 60x90 body in a 40x60 view is drawn 40x60 starting at that
            // top.
            penRect = new RectF(0, top, maskBitmap.getWidth(), maskBitmap.getHeight() + top);
            maskCanvas.drawBitmap(bodyBitmap, bodyBounds, penRect, null);
            // The cutout is applied last so the body, which was drawn over the bottom, is rounded
            // off again.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            maskCanvas.drawBitmap(tipMaskBitmap, 0, penHeight - penWidth / 2, clearPaint);
        }
        invalidate();
    }



    /**
     * 设置画笔颜色
     *
     * @param color 颜色
     */
    public void setColor(int color) {
        // Ignored while the pen is hidden; the two-argument overload allows a hidden pen to change
        // colour.
        if (!penRevealed) return;
        this.color = color;
        if (!isEraser) {
            // Cleared first because the layers composite over the previous content. The bottom
            // layer is redrawn beneath the colourful layer, or the tint and the top.
            bodyCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            if (color == 0) {
                bodyCanvas.drawBitmap(bottomBitmap, 0, 0, null);
                bodyCanvas.drawBitmap(colorfulBitmap, 0, 0, null);
            } else {
                colorCanvas.drawColor(color, PorterDuff.Mode.SRC_IN);
                bodyCanvas.drawBitmap(bottomBitmap, 0, 0, null);
                bodyCanvas.drawBitmap(colorBitmap, 0, 0, null);
                bodyCanvas.drawBitmap(topBitmap, 0, 0, null);
            }
        }
        // Redraws the mask at the current offset so the rebuilt body shows up.
        setPenOffset(penOffset);
    }

    /**
     * 设置画笔颜色
     *
     * @param currentColor 当前的颜色
     * @param newColor     新的颜色
     */
    public void setColor(int currentColor, int newColor) {
        // Applies when the pen is revealed, or when the pen's colour equals currentColor even if
        // hidden. For example, a hidden red pen given (red, blue) turns blue, but a hidden green
        // pen ignores it. Colour 0 switches to the colourful layer, as in the other overload.
        if (penRevealed || currentColor == color) {
            color = newColor;
            if (!isEraser) {
                bodyCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                if (newColor == 0) {
                    bodyCanvas.drawBitmap(bottomBitmap, 0, 0, null);
                    bodyCanvas.drawBitmap(colorfulBitmap, 0, 0, null);
                } else {
                    colorCanvas.drawColor(newColor, PorterDuff.Mode.SRC_IN);
                    bodyCanvas.drawBitmap(bottomBitmap, 0, 0, null);
                    bodyCanvas.drawBitmap(colorBitmap, 0, 0, null);
                    bodyCanvas.drawBitmap(topBitmap, 0, 0, null);
                }
            }
            setPenOffset(penOffset);
        }
    }

    /**
     * 获取画笔颜色
     *
     * @return 画笔颜色
     */
    public int getColor() {
        return color;
    }

    /**
     * 设置申请画笔监听器
     *
     * @param requestListener 监听器
     */
    public void setRequestListener(PenRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * 获取画笔名称
     *
     * @return 画笔名称
     */
    public String getPenName() {
        return penType.getClsName();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (this) {
            // Locks on the same monitor as setPenOffset, so drawing waits until any redraw of the
            // mask inside that lock has finished.
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Only the height spec is used; the width is always two thirds of it, e.g. height 90 gives
        // width 60.
        int width = height * 2 / 3;
        if (height != penHeight || width != penWidth) {
            penHeight = height;
            penWidth = width;
        }
        setMeasuredDimension(penWidth, penHeight);
        // Runs on every measure pass, so the bitmaps are reallocated and the pen is redrawn at
        // the offset of its state each time.
        rebuildBitmaps();
    }

    @Override
    public void onClick(View view) {
        if (view == null) return;
        // Only a hidden pen logs the analytics event and asks the listener for itself; the
        // listener's boolean result is not used here.
        if (!penRevealed) {
            MobclickAgent.onEvent(getContext(), penType.getUmengId());
            requestListener.onPenRequested(penType, this);
        }
        // A Magic_Pen opens its popup on every click, whether or not it is already revealed.
        if (penType.equals(PenEnum.Magic_Pen)) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.magic_pen_pop, null);
            final MagicPenView magicPenView = contentView.findViewById(R.id.magic_pen_view);
            magicPenView.setPenEnum(penType);
            // Measuring with UNSPECIFIED gives the popup content a measured height, which is
            // needed to place it.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            magicPenPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            magicPenPopWindow.setOutsideTouchable(false);
            magicPenPopWindow.setAnimationStyle(0);
            magicPenPopWindow.setBackgroundDrawable(new BitmapDrawable());

            // y is the top of the fifth ancestor minus the popup height, so with Gravity.TOP the
            // popup sits directly above that ancestor.
            View parentView = (View) getParent().getParent().getParent().getParent().getParent();
            int y = parentView.getTop() - magicPenPopWindow.getContentView().getMeasuredHeight();
            magicPenPopWindow.showAtLocation(view, Gravity.TOP, 0, y);
            magicPenPopWindow.setTouchInterceptor(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A press outside the popup content starts hiding the magic pen view and is
                    // consumed; other touches go to the popup as usual.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!TouchUtils.isTouchInside(v, event)) {
                            magicPenView.hide();
                            return true;
                        }
                    }
                    return false;
                }
            });

            magicPenView.setListener(new MagicPenView.OnHideListener() {
                @Override
                public void onHidden() {
                    // Closing the popup asks the listener for this pen again, even if it was
                    // already revealed.
                    magicPenPopWindow.dismiss();
                    requestListener.onPenRequested(penType, PenView.this);
                }
            });
            magicPenView.show();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * 申请笔的监听器
     */
    public interface PenRequestListener {
        /**
         * Called with the pen type and this view when the pen is clicked while hidden, and after
         * the Magic_Pen popup is hidden.
         */
        boolean onPenRequested(PenEnum penEnum, PenView penView);
    }
}
