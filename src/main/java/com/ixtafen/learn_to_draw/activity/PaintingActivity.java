/*
 * Hosts the guided drawing and coloring screen for one picture, which comes either from a stored
 * template record or from a previously saved image. The layout's buttons, the pen views and the
 * color selectors forward their input to the shared PaintingView. That view calls back through the
 * listener methods to show buttons and re-enable menu items. A main-thread Handler keyed by
 * integer messages sequences the delayed and cross-thread steps: the hint loop, the start of
 * coloring, and the end of a save. Saving runs on a worker thread that writes the bitmaps and the
 * database record, then posts its result back to that Handler.
 */
package com.ixtafen.learn_to_draw.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ew.sdk.SDKAgent;
import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.brush.Eraser;
import com.ixtafen.learn_to_draw.dialog.CustomAdDialogView;
import com.ixtafen.learn_to_draw.dialog.EvaluateDialog;
import com.ixtafen.learn_to_draw.model.Image;
import com.ixtafen.learn_to_draw.model.Svg2;
import com.ixtafen.learn_to_draw.dao.SavedImageDao;
import com.ixtafen.learn_to_draw.dao.SvgDao;
import com.ixtafen.learn_to_draw.image.ImageLoader;
import com.ixtafen.learn_to_draw.image.ImageSaver;
import com.ixtafen.learn_to_draw.image.InterstitialDialogs;
import com.ixtafen.learn_to_draw.image.PrefsHelper;
import com.ixtafen.learn_to_draw.view.ColorSelectorView;
import com.ixtafen.learn_to_draw.view.PaintingView;
import com.ixtafen.learn_to_draw.view.PenView;
import com.ixtafen.learn_to_draw.widget.SimpleAnimatorListener;
import com.ixtafen.learn_to_draw.widget.PenEnum;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class PaintingActivity extends BaseActivity implements PenView.PenRequestListener, PaintingView.PaintingListener, ColorSelectorView.OnColorChangeListener, View.OnClickListener {

    /**
     * Exactly one of svgRecord and imageRecord is loaded in initViews, chosen by whether an "iId"
     * extra is present; a new save later fills imageRecord as well.
     */
    private Svg2 svgRecord;
    private Image imageRecord;
    private PaintingView paintingView;
    /**
     * Taken from the "colorMode" extra, which defaults to true, so the screen opens in coloring
     * unless the caller asks for drawing.
     */
    private boolean colorMode;
    /**
     * These three flags are only read in onPrepareOptionsMenu, so every change to them is followed
     * by invalidateOptionsMenu.
     */
    private boolean redoEnabled = false;
    private boolean undoEnabled = false;
    private boolean saveEnabled = false;
    private Set<PenView> penViews;
    private PenView selectedPen;
    private ColorSelectorView colorSelector;

    /**
     * saved and isFirstStep together decide whether onBackPressed asks to save or simply leaves.
     */
    private boolean saved = false;
    private ProgressDialog savingDialog;
    private boolean isFirstStep = true;
    /**
     * Current mode, as set by setColoringMode. It also picks which bitmap goes to which file in
     * saveDrawing.
     */
    private boolean coloring = false;

    /**
     * Runs on the main thread, so the worker thread in saveDrawing reaches the UI only by posting
     * codes 4 or 7, and then 8, to this handler.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    // The save finishes on another thread, so the activity may already be
                    // finishing or destroyed; dismissing a dialog on a dead window is avoided.
                    if (savingDialog != null && !isFinishingOrDestroyed()) {
                        savingDialog.dismiss();
                    }
                    if (AppState.evaluateAfterSave) {
                        // The share screen opens after the rating dialog only if the user did not
                        // rate; the static evaluated flag is reset so the next save starts clean.
                        InterstitialDialogs.showEvaluateDialog(PaintingActivity.this).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (!EvaluateDialog.evaluated) {
                                    openShareScreen();
                                }
                                EvaluateDialog.evaluated = false;
                            }
                        });
                        AppState.evaluateAfterSave = false;
                    } else {
                        openShareScreen();
                    }

                    saved = true;
                    break;
                case 6:
                    savingDialog.dismiss();
                    finish();
                    break;
                case 8:
                    // Broadcast so other screens can refresh their lists. The category comes from
                    // the template record, or is looked up through the saved image's template id
                    // when the screen was opened from a saved image.
                    Intent intent = new Intent();
                    intent.setAction("com.learn_to_draw.save_action");
                    if (svgRecord == null) {
                        intent.putExtra("cId", new SvgDao().findById(imageRecord.getSvgId()).getCategoryId());
                    } else {
                        intent.putExtra("cId", svgRecord.getCategoryId());
                    }
                    if (imageRecord != null) {
                        intent.putExtra("sId", imageRecord.getSvgId());
                    }
                    sendBroadcast(intent);
                    break;
                case 3:
                    // Posted from setColoringMode, so coloring starts on a later loop pass, after
                    // setupToolsForMode has already set the brush and color.
                    paintingView.startColoring();
                    break;
                case 5:
                    startHintAnimation();
                    break;
                case 9:
                    startSave(true);
                    break;
                case 7:
                    saved = true;
                    savingDialog.dismiss();
                    // Not onBackPressed: the save dialog may still be fading out, and back would
                    // only dismiss it again.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    };
    private boolean hintEnabled = true;
    /**
     * Any negative value makes showColorButton take the hint path the first time. The hint loop
     * started from initViews increments from here, so it never reaches 3 and keeps looping until
     * hintEnabled is cleared.
     */
    private int hintCount = -100000;

    /**
     * Grows the next-step button to 1.2x, then slides and shrinks it onto the color icon while
     * fading it to half opacity, and finally hides it.
     */
    private void animateToColorButton() {
        if (coloring) {
            return;
        }
        final View toColor = findViewById(R.id.tocolor);
        final View next = findViewById(R.id.nextstep);
        AnimatorSet set = new AnimatorSet();
        ValueAnimator va1 = ValueAnimator.ofFloat(1, 1.2f);
        va1.setDuration(100);
        va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float)animation.getAnimatedValue();
                next.setScaleX(f);
                next.setScaleY(f);
            }
        });
        // Difference between the two view centers. Example: tocolor left 900, width 100 gives
        // center 950; nextstep left 400, width 200 gives center 500; the offset is 450.
        final float xOffSet = toColor.getLeft() + toColor.getWidth() / 2 - next.getLeft() - next.getWidth() / 2;
        final float yOffSet = toColor.getTop() + toColor.getHeight() / 2 - next.getTop() - next.getHeight() / 2;
        // Chosen so that at the end of the animation the scale equals the ratio of the two widths.
        // With widths 100 and 200, scaleX is 1.2 - 0.5 = 0.7, and 1.2 - 0.7 gives 0.5.
        final float scaleX = 1.2f - (float)toColor.getWidth() / next.getWidth();
        final float scaleY = 1.2f - (float)toColor.getHeight() / next.getHeight();
        ValueAnimator va2 = ValueAnimator.ofFloat(0, 1);
        va2.setDuration(200);
        va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float process = (float)animation.getAnimatedValue();
                next.setTranslationX(xOffSet * process);
                next.setTranslationY(yOffSet * process);
                next.setScaleX(1.2f - scaleX * process);
                next.setScaleY(1.2f -scaleY * process);
                next.setAlpha(1 - process * 0.5f);
            }
        });
        set.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hintEnabled = false;
                next.setVisibility(View.GONE);
                // The user may have switched to coloring while the button was flying, in which
                // case the icon is hidden instead of shown.
                if (coloring) {
                    findViewById(R.id.tocolor).setVisibility(View.INVISIBLE);
                } else {
                    showColorButton();
                }
            }
        });
        set.play(va1).before(va2);
        set.start();
    }

    /**
     * Collects every pen in pen_linear plus the two drawing pens into one set. The set is what
     * onPenRequested and the color callbacks iterate, so a pen outside it would never be hidden or
     * recolored.
     */
    private void initPenViews() {
        penViews = new HashSet<>();
        LinearLayout ll = findViewById(R.id.pen_linear);
        for (int i = 0; i < ll.getChildCount(); i++) {
            penViews.add((PenView) ll.getChildAt(i));
        }
        penViews.add(findViewById(R.id.draw_pen_1));
        penViews.add(findViewById(R.id.draw_pen_2));
        for (PenView view : penViews) {
            view.setRequestListener(this);
        }
        ViewSwitcher viewSwitcher = findViewById(R.id.tools);
        viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_in));
        viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_out));
    }

    /**
     * Persists a save counter in preferences and increments it before the test, so the first save
     * checks 1 and the third save checks 3.
     */
    private boolean shouldShowEvaluateByCounter() {
        int counter = PrefsHelper.getInt(this, "counter", 0) + 1;
        PrefsHelper.putInt(this, "counter", counter);
        // 计数为 3、6、12、24、48、96 时返回 true
        for (int i = 0; i < 6; i++) {
            if (counter == (3 << i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bounces the next-step button, then re-posts message 5 from the end listener, which makes the
     * hint a self-scheduling loop.
     */
    private void startHintAnimation() {
        // Clearing hintEnabled ends the loop, because the next message 5 is only posted when
        // an animation ends.
        if (!hintEnabled) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(R.id.nextstep), "translationY", 0, 0, -40, 10, 0);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(1000);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The hint repeats about every two seconds, one second of animation plus one
                // second of delay; after the third run ends, hintCount is 3 and the button flies
                // to the color icon.
                handler.sendEmptyMessageDelayed(5, 1000);
                hintCount++;
                if (hintCount == 3) {
                    handler.removeMessages(5);
                    animateToColorButton();
                }
            }
        });
        animator.start();
    }

    // 跳转分享页
    private void openShareScreen() {
        // Relies on imageRecord being set, which saveDrawing guarantees before it posts message 4.
        Intent intent = new Intent(PaintingActivity.this, ShareActivity.class);
        intent.putExtra("imgPath", imageRecord.getThumbnailPath());
        intent.putExtra("save", true);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // A custom dialog view already attached to the layout is dismissed first, so back closes
        // the dialog and not the screen.
        final View dialog = findViewById(R.id.custom_ad_dialog_view);
        if (dialog != null) {
            ((CustomAdDialogView)dialog).dismiss();
            return;
        }
        // Asks only when there are unsaved changes after drawing has started. Saving here goes
        // through message 9 with exit set, so the save ends in message 7, which finishes the
        // screen.
        if (!saved && !isFirstStep) {
            final CustomAdDialogView customDialog = new CustomAdDialogView(this, (FrameLayout) findViewById(R.id.root));
            customDialog.setTitleText(R.string.save);
            customDialog.setMsgText(R.string.is_save_draw);
            customDialog.setPositiveText(R.string.save);
            customDialog.setNegativeText(R.string.not_save);
            customDialog.setHasAD(true);
            customDialog.setActivity(this);
            customDialog.setClickListener(new CustomAdDialogView.ClickListener() {
                @Override
                public void onViewClick(int i) {
                    if (i == R.id.dialog_positive) {
                        handler.sendEmptyMessage(9);
                    } else if (i == R.id.dialog_negative) {
                        MobclickAgent.onEvent(PaintingActivity.this, "exit_without_save");
                        // Calls the superclass directly, because calling this override would show
                        // the save dialog again.
                        PaintingActivity.super.onBackPressed();
                    }
                }
            });
            customDialog.show();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (coloring) {
            MobclickAgent.onEvent(this, "back_to_draw");
            // A non-negative hintCount makes the next showColorButton call show the icon and not
            // restart the hint sequence.
            hintCount = 1000;
            setColoringMode(false);
            paintingView.backToDraw();
            showColorButton();
        } else {
            // Stops the hint loop and drops the click listener, so the hidden button cannot
            // trigger a second mode switch.
            hintEnabled = false;
            setColoringMode(true);
            MobclickAgent.onEvent(this, "to_color");
            findViewById(R.id.nextstep).setOnClickListener(null);
            findViewById(R.id.nextstep).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_painting, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view's resources after the activity has been torn down.
        paintingView.release();
    }

    @SuppressWarnings("unused")
    public void onHeadIconClick(View v) {
        String eventId = null;
        switch (v.getId()) {
            case R.id.nextstep:
                // The first tap turns the start button into a next-step button and ends the
                // initial hint loop. Each tap hides the button until showNextStepButton shows it
                // again.
                if (isFirstStep) {
                    isFirstStep = false;
                    ((TextView) findViewById(R.id.nextstep)).setText(R.string.next_step);
                    eventId = "start_draw";
                    hintEnabled = false;
                } else {
                    eventId = "next_step";
                }
                findViewById(R.id.skip_to_end).setVisibility(View.VISIBLE);
                v.setVisibility(View.INVISIBLE);
                paintingView.nextStep();
                break;
            case R.id.skip_to_end:
                v.setVisibility(View.INVISIBLE);
                findViewById(R.id.nextstep).setVisibility(View.INVISIBLE);
                // Hides both step controls before the view jumps straight to the finished drawing.
                paintingView.skipToEnd();
                break;
        }
        if (eventId != null) {
            MobclickAgent.onEvent(this, eventId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_undo:
                // The menu flags are updated from the returned code: 1 disables undo, 2 disables
                // undo and enables redo, 3 enables redo. Any other code leaves both flags as they
                // were. Redo mirrors this with the roles swapped.
                switch (paintingView.undo()) {
                    case 1:
                        undoEnabled = false;
                        break;
                    case 2:
                        undoEnabled = false;
                        redoEnabled = true;
                        break;
                    case 3:
                        redoEnabled = true;
                        break;

                }
                invalidateOptionsMenu();
                break;
            case R.id.menu_redo:
                switch (paintingView.redo()) {
                    case 1:
                        redoEnabled = false;
                        break;
                    case 2:
                        redoEnabled = false;
                        undoEnabled = true;
                        break;
                    case 3:
                        undoEnabled = true;
                        break;
                }
                invalidateOptionsMenu();
                break;
            case R.id.menu_save:
                startSave(false);
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_redo).setEnabled(redoEnabled);
        menu.findItem(R.id.menu_undo).setEnabled(undoEnabled);
        menu.findItem(R.id.menu_save).setEnabled(saveEnabled);
        return true;
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // Re-reveals the current pen one second after returning to the screen.
        if (selectedPen != null) {
            selectedPen.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectedPen.forceRevealPen();
                }
            }, 1000);
        }
        super.onResume();
    }

    /**
     * Selects the first pen and the color selector for the given mode and flips the tool switcher.
     * The selector's listener is re-registered each time, because each mode has its own selector
     * view.
     */
    private void setupToolsForMode(boolean colorMode) {
        ViewSwitcher viewSwitcher = findViewById(R.id.tools);
        selectedPen = findViewById(colorMode ? R.id.color_pen_1: R.id.draw_pen_1);
        colorSelector = findViewById(colorMode ? R.id.color_selector : R.id.color_selector_draw);
        colorSelector.setOnColorChangeListener(this);
        if (colorMode) {
            // Assumes the switcher holds the drawing tools first and the coloring tools second, so
            // showNext and showPrevious move between the two sets.
            viewSwitcher.showNext();
            paintingView.setBrushName(selectedPen.getPenName());
        } else {
            paintingView.setBrushName(selectedPen.getPenName());
            viewSwitcher.showPrevious();
        }
        paintingView.setBucketMode(false);
        paintingView.setColor(selectedPen.getColor());
        // The delayed click runs the pen's own click handling one second later, which goes back
        // through onPenRequested.
        viewSwitcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectedPen.onClick(null);
            }
        }, 1000);
    }

    @Override
    public void showColorButton() {
        // The first time the drawing is completed from a template, the next-step button becomes a
        // go-coloring button with a hint loop from hintCount 0. After three runs,
        // animateToColorButton calls this method again; hintCount is then 3, so the else branch
        // shows the icon.
        if (hintCount < 0 && svgRecord != null) {
            TextView nextstep = findViewById(R.id.nextstep);
            findViewById(R.id.skip_to_end).setVisibility(View.INVISIBLE);
            nextstep.setText(R.string.go_coloring);
            nextstep.setOnClickListener(this);
            nextstep.setVisibility(View.VISIBLE);
            hintEnabled = true;
            hintCount = 0;
            startHintAnimation();
        } else {
            ImageView toColor = findViewById(R.id.tocolor);
            toColor.setVisibility(View.VISIBLE);
            toColor.setOnClickListener(this);
        }
    }

    @Override
    public void showNextStepButton() {
        findViewById(R.id.nextstep).setVisibility(View.VISIBLE);
    }

    @Override
    public void resetMenuFlags() {
        // Clearing saved makes back ask about saving again once the drawing has changed.
        saved = false;
        // Any new stroke makes undo possible and clears redo, because redo history no longer
        // applies.
        undoEnabled = true;
        redoEnabled = false;
        saveEnabled = true;
        invalidateOptionsMenu();
    }

    @Override
    public void initViews() {
        // Loads the picture record before initPenViews and setupToolsForMode, because those read
        // the pens and the painting view this record configures.
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_forward_black));
        paintingView = findViewById(R.id.painting_view);
        colorMode = getIntent().getBooleanExtra("colorMode", true);
        long imgId = getIntent().getLongExtra("iId", -1L);
        if (imgId != -1) {
            imageRecord = new SavedImageDao().findById(imgId);
        } else {
            long svgId = getIntent().getLongExtra("sId", -1L);
            svgRecord = new SvgDao().findById(svgId);
        }
        initPenViews();
        if (imageRecord == null && svgRecord == null) {
            finish();
        }
        // Coloring mode skips the step-by-step drawing, so isFirstStep is cleared and the step
        // button is hidden. A saved image is loaded into the view only here.
        if (colorMode) {
            isFirstStep = false;
            if (imageRecord != null) {
                paintingView.setImage(imageRecord);
            }
            findViewById(R.id.nextstep).setVisibility(View.GONE);
        }
        if (svgRecord != null) {
            paintingView.setSvgResId(svgRecord.getSvgResId());
        }
        setupToolsForMode(colorMode);
        paintingView.setColorMode(colorMode);
        paintingView.setPaintingListener(this);
        if (colorMode) {
            setColoringMode(true);
        }

        if (svgRecord == null) {
            findViewById(R.id.nextstep).setVisibility(View.GONE);
        } else {
            // The initial hint loop only makes sense for a template with drawing steps; saved
            // images hide the step button.
            handler.sendEmptyMessageDelayed(5, 1000);
        }

        // An interstitial is shown only when ads are allowed and the configured interval has
        // passed. Example: an interval of 60 seconds compares against 60000 ms since the last one.
        if (!AppState.noAds && !AppState.purchasePending && !AppState.bannerHidden) {
            long time = System.currentTimeMillis();
            if (time - AppState.lastInterstitialTime > AppState.interstitialIntervalSeconds * 1000L) {
                SDKAgent.showInterstitial("main");
                Adjust.trackEvent(new AdjustEvent(getString(R.string.adjust_interstitial)));
                AppState.lastInterstitialTime = time;
            }
        }
    }

    @Override
    public void setupToolbarTitle() {
        toolbar.setTitle("");
    }

    /**
     * isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
     */
    public boolean isFinishingOrDestroyed() {
        if (isFinishing()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyed();
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_painting;
    }

    @Override
    public void onColorSelected(int color) {
        // Every pen receives the selected color, not just the current one.
        for (PenView view : penViews) {
            view.setColor(color);
        }
        paintingView.setColor(color);
    }

    /**
     * Runs file and database work off the main thread and reports back with message 7 when
     * exiting, otherwise 4, followed by 8 in either case. It writes imageRecord from the worker
     * thread, and the handler reads it afterwards.
     */
    public void saveDrawing(final boolean exit) {
        (new Thread(new Runnable() {
            public void run() {
                long time = System.currentTimeMillis();
                // 创建用户文件夹
                File parentDir = new File(getFilesDir(), "images");
                if (!parentDir.exists()) parentDir.mkdir();
                // 存储状态信息
                SavedImageDao dao = new SavedImageDao();
                if (imageRecord == null) {
                    // 新增存储，写入新的图片记录信息
                    imageRecord = new Image();
                    // A new save names all four files after one timestamp. Example: time 1234
                    // gives 1234.png, 1234a, 1234b and 1234c in the images folder.
                    imageRecord.setThumbnailPath(parentDir.getAbsolutePath() + File.separator + time + ".png");
                    imageRecord.setColorsPath(parentDir.getAbsolutePath() + File.separator + time + "a");
                    imageRecord.setTrackPath(parentDir.getAbsolutePath() + File.separator + time + "b");
                    imageRecord.setChartletPath(parentDir.getAbsolutePath() + File.separator + time + "c");
                    imageRecord.setSvgId(svgRecord.getId());
                    imageRecord.setUpdateTime(time);
                    long id = dao.insert(imageRecord);
                    // Re-read after insert, so the record carries its generated id.
                    imageRecord = dao.findById(id);
                } else {
                    // 存储修改，写入更新数据
                    imageRecord.setUpdateTime(time);
                    // 更新图片记录信息
                    dao.update(imageRecord);
                }
                if (imageRecord.getChartletPath() == null) {
                    // Records without a chartlet path get one derived from the thumbnail:
                    // ".../1234.png" becomes ".../1234c", the same name a new save would use.
                    imageRecord.setChartletPath(imageRecord.getThumbnailPath().replace(".png", "c"));
                }
                // 写文件到文件夹
                ImageSaver.saveBitmap(paintingView.getThumbnail(coloring), imageRecord.getThumbnailPath());//保存缩略图
                ImageSaver.saveBitmap(paintingView.getChartletBitmap(), imageRecord.getChartletPath());//保存贴图层

                final String colorsPath = imageRecord.getColorsPath();

                final String trackPath = imageRecord.getTrackPath();

                // In coloring mode the two layers are written to swapped files: the color bitmap
                // to the track path, and the track bitmap to the colors path.
                ImageSaver.saveBitmap(paintingView.getColorBitmap(), coloring ? trackPath : colorsPath);
                if (coloring || paintingView.getTrackBitmap() != null) {
                    ImageSaver.saveBitmap(paintingView.getTrackBitmap(), coloring ? colorsPath : trackPath);
                } else {
                    // When drawing left no track bitmap, a blank ARGB_8888 bitmap of the color
                    // layer's size is written, so the track file always exists.
                    ImageSaver.saveBitmap(Bitmap.createBitmap(paintingView.getColorBitmap().getWidth(), paintingView.getColorBitmap().getHeight(), Bitmap.Config.ARGB_8888), trackPath);
                }
                // Refreshes the loader's entry for the thumbnail path so screens show the new
                // thumbnail.
                ImageLoader.getInstance().refresh(PaintingActivity.this, imageRecord.getThumbnailPath());
                handler.sendEmptyMessage(exit ? 7 : 4);
                // 通知自己的应用更新界面
                handler.sendEmptyMessage(8);
            }
        })).start();
    }

    @Override
    public void onColorChanged(int prevColor, int color) {
        // Passes both colors to every pen, so each pen can react to the change from the old color.
        for (PenView view : penViews) {
            view.setColor(prevColor, color);
        }
        paintingView.setColor(color);
    }

    @Override
    public boolean onPenRequested(PenEnum type, PenView penView) {
        boolean eraser = false;
        // Mode and brush are applied before the early return below, so tapping the selected magic
        // pen again still updates the view's brush.
        if (type == PenEnum.Eraser) {
            eraser = true;
            paintingView.setEraserMode(true);
            paintingView.setBrushName(Eraser.class.getName());
        } else {
            if (type == PenEnum.Bucket) {
                paintingView.setBucketMode(true);
            } else {
                paintingView.setBrushName(type.getClsName());
                paintingView.setBucketMode(false);
            }
        }
        // Tapping the pen that is already selected, when it is the magic pen, stops here, without
        // hiding the pens or revealing it again.
        if (selectedPen == penView && type == PenEnum.Magic_Pen) {
            return false;
        }
        for (PenView view : penViews) {
            view.hidePen();
        }
        selectedPen = penView;
        // The eraser keeps the previous color; every other pen pushes its color to the view and
        // the selector.
        if (!eraser) {
            paintingView.setColor(selectedPen.getColor());
            colorSelector.selectColor(selectedPen.getColor());
        }
        selectedPen.revealPen();
        return false;
    }

    public void startSave(boolean exit) {
        // Decided before the save starts; the handler reads the flag in case 4.
        AppState.evaluateAfterSave = shouldShowEvaluateByCounter();
        // The same field is dismissed later by the handler in cases 4, 6 and 7.
        savingDialog = new ProgressDialog(this);
        savingDialog.setMessage(getResources().getString(R.string.saving));
        savingDialog.setCanceledOnTouchOutside(false);
        savingDialog.show();
        saveDrawing(exit);
    }

    @Override
    public void hideSkipButton() {
        findViewById(R.id.skip_to_end).setVisibility(View.INVISIBLE);
    }

    public void setColoringMode(boolean coloring) {
        // Undo and redo are reset because history from the previous mode no longer applies.
        undoEnabled = false;
        redoEnabled = false;
        invalidateOptionsMenu();
        this.coloring = coloring;
        ImageView toColor = findViewById(R.id.tocolor);
        toColor.setVisibility(View.VISIBLE);
        toColor.setOnClickListener(this);
        if (coloring) {
            toColor.setImageResource(R.drawable.ic_learntodraw_icon);
        } else {
            toColor.setImageResource(R.drawable.ic_coloring_icon_2);
        }
        setupToolsForMode(coloring);
        if (coloring) {
            // Coloring starts through the handler, not directly, so it runs after the tools set up
            // above are in place.
            handler.sendEmptyMessage(3);
        }
    }
}
