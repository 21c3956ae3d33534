/*
 * Draws and colours one picture on three view-sized bitmaps made once in onSizeChanged (line
 * layer, paint layer and a scratch layer for the stroke in progress), with a child
 * PaintingChartletView on top. Setters called before sizing only store their values, and
 * onSizeChanged then loads the saved image and the steps. A touch either flood-fills the paint
 * layer (bucket, while colouring) or builds a brush by class name, draws into the scratch layer
 * and commits to a layer on ACTION_UP. Every change first pushes a snapshot of the line, paint and
 * chartlet bitmaps for undo; switching mode clears the history. The listener is told when to show
 * buttons and is called without a null check in nextStep and skipToEnd.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ixtafen.learn_to_draw.bean.Point;
import com.ixtafen.learn_to_draw.brush.BaseBrush;
import com.ixtafen.learn_to_draw.brush.Eraser;
import com.ixtafen.learn_to_draw.model.Image;
import com.ixtafen.learn_to_draw.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Random;

/**
 * The painting: the drawing's steps as a guide, the line layer (what the user draws, and the
 * drawing's lines once colouring starts), the paint layer under it and the chartlet layer on top.
 */
public class PaintingView extends FrameLayout {
    /**
     * Each history entry holds three full-size copies, so this bounds the memory the history can
     * take.
     */
    private static final int MAX_HISTORY = 10;
    private static final int GUIDE_COLOR = 0xFFBDBDBD;
    private static final int CURRENT_STEP_COLOR = 0xFF42A5F5;

    public interface PaintingListener {
        void showColorButton();

        void showNextStepButton();

        void resetMenuFlags();

        void hideSkipButton();
    }

    private PaintingListener listener;
    private final PaintingChartletView chartletView;
    /**
     * strokeBitmap holds only the stroke in progress and is cleared when the next one starts.
     */
    private Bitmap lineBitmap, paintBitmap, strokeBitmap;
    private Canvas lineCanvas, paintCanvas, strokeCanvas;
    private int svgResId;
    private Image image;
    private List<Path> steps;
    private int currentStep;
    /**
     * linesMerged is true once the steps are in the line layer or a saved image has been loaded,
     * so mergeLines never draws them twice.
     */
    private boolean coloring, linesMerged;
    private String brushName;
    private int color = Color.BLACK;
    private boolean bucketMode, eraserMode;
    private BaseBrush brush;
    private final Paint eraserPaint = new Paint();
    private final Paint guidePaint, currentStepPaint;
    /**
     * Each entry is {line layer, paint layer, chartlet bitmap}, in the order restore reads them.
     */
    private final Deque<Bitmap[]> undoStack = new ArrayDeque<>();
    private final Deque<Bitmap[]> redoStack = new ArrayDeque<>();
    private final Random random = new Random();

    public PaintingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        chartletView = new PaintingChartletView(context);
        addView(chartletView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // DST_OUT clears destination pixels where the source is opaque, so the eraser needs only
        // its stroke's alpha.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        guidePaint = BitmapUtils.linePaint(context, GUIDE_COLOR);
        currentStepPaint = BitmapUtils.linePaint(context, CURRENT_STEP_COLOR);
    }

    public void setPaintingListener(PaintingListener listener) {
        this.listener = listener;
    }

    public void setSvgResId(int svgResId) {
        this.svgResId = svgResId;
        // Without bitmaps the steps can't be scaled yet; onSizeChanged loads them later.
        if (lineBitmap != null) {
            loadSteps();
        }
    }

    /**
     * Nothing to keep: PaintingActivity starts colouring itself (startColoring).
     */
    public void setColorMode(boolean colorMode) {
    }

    public void setImage(Image image) {
        this.image = image;
        if (lineBitmap != null) {
            loadImage();
        }
    }

    public void setBrushName(String brushName) {
        this.brushName = brushName;
        // Eraser mode follows from the brush's class name, so choosing a brush also leaves or
        // enters eraser mode.
        eraserMode = Eraser.class.getName().equals(brushName);
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The bucket and the eraser exclude each other: the pen chosen last wins.
     */
    public void setBucketMode(boolean bucketMode) {
        this.bucketMode = bucketMode;
        // Turning the bucket on clears eraser mode; turning it off leaves eraser mode as it was.
        eraserMode &= !bucketMode;
    }

    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
        bucketMode &= !eraserMode;
    }

    public float getMinScale() {
        return 1f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmaps are made once, at the first non-zero size, and later size changes keep them.
        if (w == 0 || h == 0 || lineBitmap != null) {
            return;
        }
        lineBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        lineCanvas = new Canvas(lineBitmap);
        paintBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        paintCanvas = new Canvas(paintBitmap);
        strokeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        strokeCanvas = new Canvas(strokeBitmap);
        chartletView.setSize(w, h);
        // The image loads before the steps so that linesMerged is already set and a saved picture
        // doesn't get the steps drawn over it again.
        if (image != null) {
            loadImage();
        }
        if (svgResId != 0) {
            loadSteps();
        }
    }

    private void loadSteps() {
        // Scaled to the bitmap, which matches the view at the first sizing.
        steps = BitmapUtils.readSteps(getContext(), svgResId, lineBitmap.getWidth(), lineBitmap.getHeight());
        if (coloring) {
            // Colouring may have started before the size was known; the lines merge now instead.
            mergeLines();
        }
        invalidate();
    }

    /**
     * The saved line layer goes to the line layer and the paint layer to the paint layer, as
     * PaintingActivity.saveDrawing writes them.
     */
    private void loadImage() {
        // The colours file goes to the line layer and the track file to the paint layer, the
        // reverse of what the names suggest; getColorBitmap and getTrackBitmap hand out the layers
        // the same way.
        drawFile(lineCanvas, image.getColorsPath());
        drawFile(paintCanvas, image.getTrackPath());
        if (image.getChartletPath() != null && new File(image.getChartletPath()).exists()) {
            chartletView.setPainting(image.getChartletPath());
        }
        // A saved picture already holds its lines, so they count as merged.
        linesMerged = true;
        invalidate();
    }

    private static void drawFile(Canvas canvas, String path) {
        // A null path or a file that can't be decoded leaves the layer as it is.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    /**
     * The drawing's lines join what the user drew, once, when colouring first starts.
     */
    private void mergeLines() {
        // Without steps nothing is drawn and the flag stays false, so loadSteps can merge later.
        if (linesMerged || steps == null) {
            return;
        }
        Paint paint = BitmapUtils.linePaint(getContext(), Color.BLACK);
        for (Path step : steps) {
            lineCanvas.drawPath(step, paint);
        }
        linesMerged = true;
    }

    /**
     * Shows the next step; past the last one the drawing is done.
     */
    public void nextStep() {
        // currentStep may pass the last index; onDraw's loop bound stops at the last step.
        currentStep++;
        invalidate();
        if (steps != null && currentStep < steps.size()) {
            listener.showNextStepButton();
        } else {
            listener.hideSkipButton();
            listener.showColorButton();
        }
    }

    public void skipToEnd() {
        // With no steps, 0.
        currentStep = steps == null ? 0 : steps.size();
        invalidate();
        listener.hideSkipButton();
        listener.showColorButton();
    }

    public void startColoring() {
        coloring = true;
        if (lineBitmap != null) {
            mergeLines();
        }
        clearHistory();
        invalidate();
    }

    public void backToDraw() {
        coloring = false;
        // Lines merged earlier stay in the line layer, and the guides show under them again.
        clearHistory();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layer order: white, paint, guides, lines, stroke in progress; lines above paint keep
        // fills from covering the outlines.
        canvas.drawColor(Color.WHITE);
        if (lineBitmap == null) {
            return;
        }
        canvas.drawBitmap(paintBitmap, 0, 0, null);
        if (!coloring && steps != null) {
            // With currentStep 2, steps 0 and 1 are grey and step 2 blue; later steps aren't shown
            // yet.
            for (int i = 0; i < steps.size() && i <= currentStep; i++) {
                canvas.drawPath(steps.get(i), i == currentStep ? currentStepPaint : guidePaint);
            }
        }
        canvas.drawBitmap(lineBitmap, 0, 0, null);
        // An eraser stroke isn't previewed; it only removes pixels when it ends.
        if (brush != null && !eraserMode) {
            canvas.drawBitmap(strokeBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lineBitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Strokes stay with this view until a second finger comes down.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The bucket only fills while colouring; otherwise the touch is consumed and does
                // nothing.
                if (bucketMode) {
                    if (coloring) {
                        pushHistory();
                        fill((int) event.getX(), (int) event.getY(), pickColor());
                        changed();
                    }
                    return true;
                }
                startStroke(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // brush is null after a cancel, so moves are ignored until the next ACTION_DOWN.
                if (brush != null) {
                    addPoint(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger drops the stroke without committing it or pushing history.
                cancelStroke();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (brush != null) {
                    addPoint(event.getX(), event.getY());
                    // A point whose x plus y is 0 ends the stroke (BaseBrush.isEnd).
                    addPoint(0, 0);
                    endStroke();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancelStroke();
                return true;
            default:
                return false;
        }
    }

    private int pickColor() {
        // A colour of 0 means a random hue at saturation 0.8 and value 0.95, drawn again for every
        // stroke and fill.
        return color != 0 ? color : Color.HSVToColor(new float[]{random.nextInt(360), 0.8f, 0.95f});
    }

    private void startStroke(float x, float y) {
        try {
            // brushName must name a BaseBrush with a public (Context) constructor; a null name
            // throws in Class.forName and is rethrown here.
            brush = (BaseBrush) Class.forName(brushName).getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("no brush " + brushName, e);
        }
        // The eraser's colour only matters for its alpha under DST_OUT.
        brush.setColor(eraserMode ? Color.BLACK : pickColor());
        // Clears the previous stroke from the scratch layer.
        strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        addPoint(x, y);
    }

    private void addPoint(float x, float y) {
        brush.addPoint(new Point(x, y));
        brush.draw(strokeCanvas);
        invalidate();
    }

    private void cancelStroke() {
        brush = null;
        invalidate();
    }

    private void endStroke() {
        // The snapshot is taken before the stroke is committed, so undo returns to the picture
        // without it.
        pushHistory();
        if (eraserMode) {
            // The eraser removes paint and chartlets but never the line layer.
            paintCanvas.drawBitmap(strokeBitmap, 0, 0, eraserPaint);
            chartletView.setEraserMode(true);
            chartletView.drawStroke(strokeBitmap);
        } else if (brush.isChartlet()) {
            chartletView.setEraserMode(false);
            chartletView.drawStroke(strokeBitmap);
        } else {
            (coloring ? paintCanvas : lineCanvas).drawBitmap(strokeBitmap, 0, 0, null);
        }
        brush = null;
        changed();
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.resetMenuFlags();
        }
    }

    /**
     * Fills the region under (x, y) on the paint layer: the pixels reachable without crossing
     * the line layer.
     */
    private void fill(int x, int y, int fillColor) {
        int w = lineBitmap.getWidth(), h = lineBitmap.getHeight();
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        // Each array holds w * h values: at 1080 x 1920 that is 2,073,600 ints, about 8.3 MB per
        // int array.
        int[] lines = new int[w * h];
        lineBitmap.getPixels(lines, 0, w, 0, 0, w, h);
        int[] paint = new int[w * h];
        paintBitmap.getPixels(paint, 0, w, 0, 0, w, h);
        boolean[] seen = new boolean[w * h];
        int[] stack = new int[w * h];
        int top = 0;
        // An explicit stack instead of recursion; seen marks a pixel when it is pushed, so each
        // pixel enters at most once and the w * h stack can't overflow.
        stack[top++] = y * w + x;
        seen[y * w + x] = true;
        while (top > 0) {
            int p = stack[--top];
            // A line pixel with alpha 128 or more is a wall: it isn't painted and its neighbours
            // aren't explored from it, while fainter anti-aliased edge pixels get painted.
            if (Color.alpha(lines[p]) >= 128) {
                continue;
            }
            // Existing paint is overwritten, so the region is bounded by lines only, not by
            // colour.
            paint[p] = fillColor;
            int px = p % w;
            // Four neighbours, -1 marking those off the bitmap; the px checks keep column 0 from
            // wrapping to the previous row's end.
            int[] next = {px > 0 ? p - 1 : -1, px < w - 1 ? p + 1 : -1, p >= w ? p - w : -1, p < w * (h - 1) ? p + w : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n]) {
                    seen[n] = true;
                    stack[top++] = n;
                }
            }
        }
        paintBitmap.setPixels(paint, 0, w, 0, 0, w, h);
    }

    private Bitmap[] snapshot() {
        return new Bitmap[]{lineBitmap.copy(Bitmap.Config.ARGB_8888, false),
                paintBitmap.copy(Bitmap.Config.ARGB_8888, false),
                chartletView.getBitmap().copy(Bitmap.Config.ARGB_8888, false)};
    }

    private void restore(Bitmap[] state) {
        // Clearing first matters because drawing alone would blend the old state over what is
        // there.
        lineCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        lineCanvas.drawBitmap(state[0], 0, 0, null);
        paintCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        paintCanvas.drawBitmap(state[1], 0, 0, null);
        chartletView.getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
        chartletView.getCanvas().drawBitmap(state[2], 0, 0, null);
        chartletView.invalidate();
        invalidate();
    }

    private void pushHistory() {
        undoStack.push(snapshot());
        if (undoStack.size() > MAX_HISTORY) {
            // push adds at the front, so removeLast drops the oldest entry.
            undoStack.removeLast();
        }
        // A new action makes the undone states unreachable.
        redoStack.clear();
    }

    private void clearHistory() {
        undoStack.clear();
        redoStack.clear();
    }

    /**
     * 1 nothing to undo, 2 undid the last one, 3 undid one and more remain.
     */
    public int undo() {
        return step(undoStack, redoStack);
    }

    /**
     * 1 nothing to redo, 2 redid the last one, 3 redid one and more remain.
     */
    public int redo() {
        return step(redoStack, undoStack);
    }

    private int step(Deque<Bitmap[]> from, Deque<Bitmap[]> to) {
        if (from.isEmpty()) {
            return 1;
        }
        // The current state goes to the opposite stack first, so an undo can be redone and a redo
        // undone.
        to.push(snapshot());
        restore(from.pop());
        // With two entries to undo, undo returns 3, then 2, then 1.
        return from.isEmpty() ? 2 : 3;
    }

    /**
     * The picture: the paint, the lines and the chartlets on white.
     */
    public Bitmap getThumbnail(boolean coloring) {
        // Requires the bitmaps from onSizeChanged; the guides and any stroke in progress are left
        // out.
        Bitmap bitmap = Bitmap.createBitmap(lineBitmap.getWidth(), lineBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(paintBitmap, 0, 0, null);
        canvas.drawBitmap(lineBitmap, 0, 0, null);
        canvas.drawBitmap(chartletView.getBitmap(), 0, 0, null);
        return bitmap;
    }

    /**
     * While colouring the paint layer, otherwise what is drawn; saveDrawing swaps the targets.
     */
    public Bitmap getColorBitmap() {
        return coloring ? paintBitmap : lineBitmap;
    }

    /**
     * While colouring the line layer, otherwise the paint layer (null before any colouring).
     */
    public Bitmap getTrackBitmap() {
        // Before any merge or loaded image and while drawing, null.
        return coloring ? lineBitmap : (linesMerged ? paintBitmap : null);
    }

    public Bitmap getChartletBitmap() {
        return chartletView.getBitmap();
    }

    public void release() {
        // Only the history is dropped; the layers stay usable.
        clearHistory();
    }
}
