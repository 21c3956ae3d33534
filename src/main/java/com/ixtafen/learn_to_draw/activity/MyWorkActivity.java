/*
 * Shows the user's saved drawings as a vertical list read from SavedImageDao, with one ad row
 * appended after the last drawing. The list is filled in initViews, then revealed once on the
 * first window focus, either by a snapshot reveal over a rectangle passed in the intent or by
 * sliding the rows up directly. Each row's menu button opens a popup to repaint, save, share or
 * delete the drawing, and tapping the row reopens it for coloring. Opening the painting screen
 * registers a receiver, once, that reloads the whole list when a save broadcast arrives; onDestroy
 * unregisters it.
 */
package com.ixtafen.learn_to_draw.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ew.sdk.SDKAgent;
import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.dialog.CustomAdDialogView;
import com.ixtafen.learn_to_draw.model.Image;
import com.ixtafen.learn_to_draw.dao.SavedImageDao;
import com.ixtafen.learn_to_draw.image.ImageLoader;
import com.ixtafen.learn_to_draw.image.ImageSaver;
import com.ixtafen.learn_to_draw.image.PermissionHelper;
import com.ixtafen.learn_to_draw.view.AdvView;
import com.ixtafen.learn_to_draw.view.AnimatorView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * 展示已保存画图
 */
public class MyWorkActivity extends BaseActivity implements AnimatorView.AnimationListener {

    /**
     * Backing list for the adapter. Rows index straight into it, and the receiver swaps in a
     * freshly loaded list, so holders must be rebound after any change to it.
     */
    private List<Image> works;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * 没有画图时，显示提示画面
     */
    private View emptyView;
    /**
     * Top offset in pixels that TopMarginDecoration applies only to the first row.
     */
    private int itemTopMargin;

    /**
     * Set in initViews and cleared on the next focus gain, so the direct slide-in runs at most
     * once from onWindowFocusChanged.
     */
    private boolean pendingReveal = false;

    private ImageLoader imageLoader;

    /**
     * Thumbnail path kept when the storage permission is not yet granted, so the save can be
     * retried in onRequestPermissionsResult.
     */
    String pendingSavePath = "";

    private RecyclerView.Adapter adapter;
    /**
     * Created and registered lazily the first time the painting screen is opened from here, so it
     * stays null until then and onDestroy has to check it.
     */
    private BroadcastReceiver workReceiver;

    private void readEvaluateExtra() {
        getIntent().getBooleanExtra("evaluate", false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Retries the save that was postponed in the dialog's positive branch, but only if the
            // file at pendingSavePath still exists.
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    File s = new File(pendingSavePath);
                    if (s.exists()) {
                        ImageSaver.save(this, pendingSavePath, true);
                        Toast.makeText(this, getString(R.string.success_save), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // permission denied
                    Toast.makeText(this, getString(R.string.fail_save), Toast.LENGTH_SHORT).show();

                }
                // Returning here keeps a handled request from also reaching the superclass in the
                // default branch.
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mywork;
    }

    @Override
    public void initViews() {

        // Converted once to whole pixels so the decoration does no resource lookup per layout
        // pass.
        itemTopMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);

        // Loaded before the adapter is attached because getItemCount reads works immediately.
        works = new SavedImageDao().loadAll();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WorkAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new TopMarginDecoration());
        imageLoader = ImageLoader.getInstance();

        readEvaluateExtra();
        // No reveal rectangle was passed (the extras default to -1, and 0 is treated the same), so
        // the content is shown at once; otherwise it stays hidden until the snapshot is taken on
        // focus.
        if (revealLeft <= 0) {
            findViewById(R.id.main_content).setVisibility(View.VISIBLE);
        }
        // The empty hint is hidden only when there are drawings; deleteWork shows it again when
        // the last one is removed.
        if (!works.isEmpty())
            emptyView.setVisibility(View.INVISIBLE);
        pendingReveal = true;

        // SDK
        if (!AppState.noAds && !AppState.purchasePending && !AppState.bannerHidden) {
            // Interstitial throttle: with an interval of 60 the limit is 60000 ms, so an ad shows
            // only if more time than that has passed since the last one, and the timestamp moves
            // only when an ad is actually shown.
            long l = System.currentTimeMillis();
            if (l - AppState.lastInterstitialTime > AppState.interstitialIntervalSeconds * 1000L) {
                SDKAgent.showInterstitial("main");
                //adjust event
                AdjustEvent event = new AdjustEvent(getString(R.string.adjust_interstitial));
                Adjust.trackEvent(event);
                AppState.lastInterstitialTime = l;
            }
        }

    }

    @Override
    public void findViews() {
        // initViews dereferences recyclerView and emptyView, so these lookups must have run before
        // it.
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_forward_black));
        recyclerView = findViewById(R.id.recycle_view);
        emptyView = findViewById(R.id.no_work_view);
    }

    @Override
    public void setupToolbarTitle() {
        toolbar.setTitle(getString(R.string.my_work));
    }


    @Override
    public void onBackPressed() {
        // A confirmation dialog lives in the view tree under this id while it is open, so back
        // closes it instead of leaving the screen.
        View customAdView = findViewById(R.id.custom_ad_dialog_view);
        if (customAdView != null) {
            ((CustomAdDialogView) customAdView).dismiss();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the receiver exists only if the painting screen was opened from this
        // list.
        if (workReceiver != null) {
            unregisterReceiver(workReceiver);
        }
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public void onAdStateChanged(boolean bannerHidden) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus loss is ignored; the reveal or slide-in is decided only when focus is gained.
        if (!hasFocus) return;
        // Reveal path: the content is drawn into a bitmap, hidden, and the bitmap plus the
        // rectangle from the intent go to AnimatorView, with this activity as its listener.
        if (revealLeft > 0) {
            final View view = findViewById(R.id.main_content);
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            view.setVisibility(View.INVISIBLE);
            AnimatorView aView = findViewById(R.id.animator_view);
            aView.setBitmap(bitmap);
            aView.setRect(revealLeft, revealTop, revealRight, revealBottom);
            aView.setListener(this);
            aView.startReveal();
            // Cleared so later focus gains, for example after a dialog closes, do not replay the
            // reveal.
            revealLeft = -1;
        } else if (pendingReveal) {
            animateItemsIn(true);
        }
        // Cleared after either branch, so neither animation repeats on later focus changes.
        pendingReveal = false;
    }

    /**
     * Reveal rectangle read from the intent extras in onPreCreate; -1 means none was given.
     */
    private int revealLeft, revealTop, revealRight, revealBottom;

    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        // initViews and onWindowFocusChanged both read these values to choose between the reveal
        // and the plain display.
        revealLeft = getIntent().getIntExtra("left", -1);
        revealRight = getIntent().getIntExtra("right", -1);
        revealTop = getIntent().getIntExtra("top", -1);
        revealBottom = getIntent().getIntExtra("bottom", -1);
    }

    @Override
    public void animateItemsIn(boolean showClose) {
        // Content is made visible first so the empty hint still appears when there is nothing to
        // animate.
        findViewById(R.id.main_content).setVisibility(View.VISIBLE);
        // With no drawings only the ad row exists, and it is not animated.
        if (works.isEmpty()) {
            return;
        }
        // Only rows up to the last visible position are animated; rows off screen appear normally
        // when scrolled in.
        final int last = layoutManager.findLastVisibleItemPosition();
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Each child is pushed down by the list height before the list becomes visible, so
                // the rows never flash in their final place before sliding.
                for (int i = 0; i <= last; i++) {
                    View child = layoutManager.getChildAt(i);
                    if (child != null) {
                        child.setTranslationY(recyclerView.getHeight());
                    }
                }
                recyclerView.setVisibility(View.VISIBLE);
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

        });

        // Each row slides from the list height to 0 over 500 ms, starting 40 ms after the previous
        // one, so with rows 0 to 3 the last row starts at 120 ms and the whole set ends at 620 ms.
        for (int i = 0; i <= last; i++) {
            View child = layoutManager.getChildAt(i);
            if (child != null) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(child, "translationY",
                        recyclerView.getHeight(), 0);
                animator.setInterpolator(new DecelerateInterpolator(2));
                animator.setDuration(500);
                animatorSet.play(animator).after(i * 40);
            }
        }
        animatorSet.start();
    }

    /**
     * Deletes the drawing's thumbnail, colors and track files, and the chartlet file when there is
     * one, then its DAO record, then the list entry; results of the file deletes are ignored.
     */
    private void deleteWork(int position) {
        Image work = works.get(position);
        File f = new File(work.getThumbnailPath());
        f.delete();
        f = new File(work.getColorsPath());
        f.delete();
        f = new File(work.getTrackPath());
        f.delete();
        if (work.getChartletPath() != null) {
            f = new File(work.getChartletPath());
            f.delete();
        }

        SavedImageDao dao = new SavedImageDao();
        dao.delete(work);
        works.remove(position);
        // The full refresh after the removal notice rebinds every holder, which is needed because
        // each WorkViewHolder keeps the position it was bound at and would otherwise point at the
        // wrong drawing.
        adapter.notifyItemRemoved(position);
        adapter.notifyDataSetChanged();
        // When the last drawing goes, the whole list is hidden, ad row included, and the empty
        // hint takes its place.
        if (works.size() == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row holder for one drawing; both the menu button and the mask overlay route their clicks to
     * onClick.
     */
    private class WorkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;
        private View moreButton;
        /**
         * Adapter position from the last bind; every click action reads works through it.
         */
        private int position;

        public WorkViewHolder(View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.work_more);
            thumbnail = itemView.findViewById(R.id.img);
            moreButton.setOnClickListener(this);
            itemView.findViewById(R.id.mask).setOnClickListener(this);
        }

        /**
         * Records the position before loading the thumbnail so clicks that come later act on this
         * row.
         */
        public void bind(int position) {
            this.position = position;
            imageLoader.displayImage(works.get(position).getThumbnailPath(), thumbnail, 0, 0);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.work_more: {
                    MobclickAgent.onEvent(MyWorkActivity.this, "more");
                    LayoutInflater inflater = getLayoutInflater();
                    View popupView = inflater.inflate(R.layout.more_popup_layout, null);
                    final PopupWindow popup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
                    // One listener serves all four popup entries, and the popup is dismissed after
                    // whichever entry ran.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.more_new: {
                                    MobclickAgent.onEvent(MyWorkActivity.this, "popup_new");
                                    Intent intent = new Intent(MyWorkActivity.this, PaintingActivity.class);
                                    // Starts a new painting from the same source id, not in color
                                    // mode, and registers the reload receiver if it is not yet
                                    // registered.
                                    intent.putExtra("sId", works.get(position).getSvgId());
                                    intent.putExtra("colorMode", false);
                                    startActivity(intent);
                                    if (workReceiver == null) {
                                        workReceiver = new WorkReloadReceiver();
                                        IntentFilter filter = new IntentFilter();
                                        filter.addAction("com.learn_to_draw.save_action");
                                        registerReceiver(workReceiver, filter);
                                    }
                                }
                                break;
                                case R.id.more_save:
                                    MobclickAgent.onEvent(MyWorkActivity.this, "popup_save");
                                    // Falls through: the confirmation below saves when isSave.
                                case R.id.more_delete: {
                                    MobclickAgent.onEvent(MyWorkActivity.this, "popup_delete");
                                    final boolean isSave = v.getId() == R.id.more_save;
                                    MobclickAgent.onEvent(MyWorkActivity.this, isSave ? "more_save" : "more_delete");
                                    CustomAdDialogView customAdDialogView =
                                            new CustomAdDialogView(MyWorkActivity.this, (FrameLayout) findViewById(R.id.root));
                                    customAdDialogView.setHasAD(true);
                                    customAdDialogView.setActivity(MyWorkActivity.this);
                                    customAdDialogView.setNegativeText(R.string.cancel);
                                    customAdDialogView.setPositiveText(isSave ? R.string.save : R.string.delete);
                                    customAdDialogView.setTitleText(isSave ? R.string.save : R.string.delete);
                                    customAdDialogView.setMsgText(isSave ? R.string.save_confirm : R.string.remove_confirm);
                                    customAdDialogView.show();
                                    customAdDialogView.setClickListener(new CustomAdDialogView.ClickListener() {
                                        @Override
                                        public void onViewClick(int clickId) {
                                            switch (clickId) {
                                                case R.id.dialog_positive:

                                                    // Saves at once if storage permission is already
                                                    // granted; otherwise the path is stored and the save
                                                    // happens in onRequestPermissionsResult once the
                                                    // permission is granted.
                                                    if (isSave) {
                                                        if (PermissionHelper.requestStoragePermission(MyWorkActivity.this)) {
                                                            ImageSaver.save(MyWorkActivity.this, works.get(position).getThumbnailPath(), true);

                                                            Toast.makeText(MyWorkActivity.this, getString(R.string.success_save), Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            pendingSavePath = works.get(position).getThumbnailPath();

                                                        }
                                                    } else {
                                                        deleteWork(position);
                                                    }
                                                    break;

                                            }
                                        }
                                    });
                                }
                                break;
                                case R.id.more_share: {
                                    MobclickAgent.onEvent(MyWorkActivity.this, "popup_share");
                                    Intent intent = new Intent(MyWorkActivity.this, ShareActivity.class);
                                    intent.putExtra("imgPath", works.get(position).getThumbnailPath());
                                    startActivity(intent);
                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }
                                break;

                            }
                            popup.dismiss();

                        }
                    };
                    View share = popupView.findViewById(R.id.more_share);
                    share.setOnClickListener(listener);
                    View save = popupView.findViewById(R.id.more_save);
                    save.setOnClickListener(listener);
                    View delete = popupView.findViewById(R.id.more_delete);
                    delete.setOnClickListener(listener);
                    View addNew = popupView.findViewById(R.id.more_new);
                    addNew.setOnClickListener(listener);

                    popup.setOutsideTouchable(true);
                    popup.setBackgroundDrawable(new BitmapDrawable());
                    // The walk below sums getTop of each ancestor onto v's bottom until the
                    // content view; v must sit inside content, or the loop runs past the root. For
                    // example bottom 40 in a row at top 300 in a list at top 56 gives 396.
                    View content = findViewById(android.R.id.content);
                    // bottom of the clicked view relative to the content view
                    int bottom = v.getBottom();
                    View parent = v;
                    while (parent != content) {
                        parent = (View) parent.getParent();
                        bottom += parent.getTop();
                    }

                    Point point = new Point();
                    getWindowManager().getDefaultDisplay().getSize(point);
                    int screenHeight = point.y;
                    // Expected popup height, four rows of 48dp.
                    int height = getResources().getDimensionPixelSize(R.dimen.dimen_48dp) * 4;
                    int width = getResources().getDimensionPixelSize(R.dimen.popup_width);
                    // If more than that height fits below the button, the popup is shifted up by
                    // the button height so it opens over the button; otherwise it is shifted up by
                    // its full height so it stays on screen.
                    if (screenHeight - bottom > height) {
                        if (point.x - itemView.getRight() > width) {
                            popup.showAsDropDown(v, 0, -v.getHeight());
                        } else
                            popup.showAsDropDown(v, 0, -v.getHeight());
                    } else if (point.x - itemView.getRight() > width) {
                        popup.showAsDropDown(v, 0, -height);
                    } else {
                        popup.showAsDropDown(v, 0, -height);
                    }
                }
                break;
                // Tapping the row reopens the saved drawing by its image id in color mode and
                // registers the reload receiver if needed.
                case R.id.mask:
                    Intent intent = new Intent(MyWorkActivity.this, PaintingActivity.class);
                    intent.putExtra("iId", works.get(position).getId());
                    intent.putExtra("colorMode", true);
                    startActivityForResult(intent, 130);
                    if (workReceiver == null) {
                        workReceiver = new WorkReloadReceiver();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("com.learn_to_draw.save_action");
                        registerReceiver(workReceiver, filter);
                    }
                    break;
            }
        }
    }

    /**
     * Adapter showing one row per drawing plus a final ad row; the two view types only need to be
     * distinct.
     */
    private class WorkAdapter extends RecyclerView.Adapter {
        private static final int VIEW_TYPE_WORK = 0x20e;
        private static final int VIEW_TYPE_AD = 0x162;

        @Override
        public int getItemCount() {
            // One extra item for the ad row: 3 drawings give 4 items with the ad at position 3,
            // and an empty list still has the ad at position 0.
            return works.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == works.size()) {
                return VIEW_TYPE_AD;
            }
            return VIEW_TYPE_WORK;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The ad row needs no binding; every other position binds a drawing.
            if (position != works.size()) {
                WorkViewHolder workHolder = (WorkViewHolder) holder;
                workHolder.bind(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_TYPE_WORK: {
                    View view = getLayoutInflater().inflate(R.layout.work_item_view, parent, false);
                    return new WorkViewHolder(view);
                }
                case VIEW_TYPE_AD: {
                    AdvView adv = new AdvView(MyWorkActivity.this);
                    return new RecyclerView.ViewHolder(adv) {
                    };
                }
            }
            // Only the two view types above are ever produced by getItemViewType.
            return null;
        }
    }

    /**
     * Reloads every saved drawing when a save broadcast arrives and refreshes every row, replacing
     * the list instead of merging into it.
     */
    private class WorkReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SavedImageDao dao = new SavedImageDao();
            works = dao.loadAll();
            adapter.notifyDataSetChanged();
        }
    }

    public class TopMarginDecoration extends RecyclerView.ItemDecoration {
        public TopMarginDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Positions below 1 get the margin: row 0, and also a view with no adapter position
            // (-1).
            if (parent.getChildAdapterPosition(view) < 1)
                outRect.top = itemTopMargin;
        }
    }

}
