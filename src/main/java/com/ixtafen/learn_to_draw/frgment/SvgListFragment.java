/*
 * Shows the drawings of one group, chosen by the "id" argument, as a two-column grid and sends
 * taps to painting, unlock or saved-image dialogs. onViewCreated fills svgItems from SvgDao and a
 * same-indexed savedImages array from SavedImageDao, then builds the grid. The grid's adapter adds
 * one full-width AdvView footer after the drawings. Taps on locked items open a ShopDialog with
 * this fragment as its listener, and a closed video ad calls openPainting, which unlocks the tile
 * at clickedPosition. A registered broadcast receiver reloads one saved image when a drawing is
 * saved, and setHidden with showList controls a staggered slide-in of the grid.
 */
package com.ixtafen.learn_to_draw.frgment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ew.sdk.AdListener;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.ads.model.AdBase;
import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.activity.GroupsActivity;
import com.ixtafen.learn_to_draw.activity.PaintingActivity;
import com.ixtafen.learn_to_draw.activity.ShareActivity;
import com.ixtafen.learn_to_draw.dao.SavedImageDao;
import com.ixtafen.learn_to_draw.dao.SvgDao;
import com.ixtafen.learn_to_draw.dialog.NewOrContinueDialog;
import com.ixtafen.learn_to_draw.dialog.ShopDialog;
import com.ixtafen.learn_to_draw.dialog.UnlockDialog;
import com.ixtafen.learn_to_draw.image.ImageLoader;
import com.ixtafen.learn_to_draw.image.ImageSaver;
import com.ixtafen.learn_to_draw.image.PermissionHelper;
import com.ixtafen.learn_to_draw.manager.AdItemProvider;
import com.ixtafen.learn_to_draw.billing.BillingManager;
import com.ixtafen.learn_to_draw.model.Image;
import com.ixtafen.learn_to_draw.model.Svg2;
import com.ixtafen.learn_to_draw.utils.billing.BillingInventory;
import com.ixtafen.learn_to_draw.utils.billing.BillingPurchase;
import com.ixtafen.learn_to_draw.view.AdvView;
import com.ixtafen.nativead.NativeAdAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * svg gridRecyclerView
 */

public class SvgListFragment extends Fragment implements ShopDialog.ShopListener {
    private static final String TAG = "SvgListFragment";
    private RecyclerView recyclerView;
    /**
     * Indexed by the same positions as savedImages and the adapter's item positions; the single
     * adapter position past its end is the footer.
     */
    private List<Svg2> svgItems;
    /**
     * Entry i is the saved drawing for svgItems.get(i), or null when there is none; a non-null
     * entry switches the tile to the saved thumbnail and the NewOrContinueDialog path.
     */
    private Image[] savedImages;
    private ImageLoader imageLoader;
    /**
     * Read from the "colorMode" argument and passed to PaintingActivity; it also picks the
     * "color_" or "learn_" prefix of the analytics event.
     */
    private boolean colorMode;
    //adapter
    private SvgListAdapter adapter;
    private GridLayoutManager layoutManager;

    private BroadcastReceiver saveReceiver;
    /**
     * Set by setHidden whether or not the view exists yet; initViews and setHidden hide the grid,
     * and only the end of showList's animation clears it.
     */
    private boolean hidden;
    /**
     * Set by SvgViewHolder.onClick just before showing the ShopDialog, and read later by
     * openPainting to pick the tile to unlock.
     */
    private int clickedPosition;
    /**
     * Stays true from showVideo until the ad closes, none is found or it fails. SvgViewHolder ignores
     * clicks while it is set.
     */
    private boolean adShowing;
    /**
     * Side length in pixels of each tile image, computed in loadData.
     */
    private int imageSize;
    /**
     * Side length of the small original-drawing preview shown on a tile that has a saved image.
     */
    private int previewSize;
    private AdItemProvider adProvider;
    /**
     * Maps an adapter position to the ad index that AdViewHolder passes to adProvider.
     */
    private Map<Integer, Integer> positionMap;
    /**
     * Top offset that SpacingItemDecoration gives to the first row.
     */
    private int spacing;

    public SvgListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_recyclerview_layout, null);
        // The layout's root view is the RecyclerView itself, so the inflated view is cast and kept
        // as the list.
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only if initViews ran. Context.unregisterReceiver throws
        // IllegalArgumentException for a receiver it does not hold, so the call is wrapped and a
        // failure is only printed.
        if (saveReceiver != null) {
            try {
                getContext().unregisterReceiver(saveReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadData();
        initViews();
    }

    private void initViews() {
        spacing = getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
        // getArguments() must be non-null here and in loadData; a missing "colorMode" means
        // learning mode (false).
        colorMode = getArguments().getBoolean("colorMode", false);
        layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Gives the footer both columns; see GridSpanSizeLookup.
        layoutManager.setSpanSizeLookup(new GridSpanSizeLookup());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new SvgListAdapter();
        // The native-ad wrapper is used only when ads are not removed, no purchase is pending and
        // the banner is not hidden; otherwise the plain adapter is set directly.
        if (!AppState.noAds && !AppState.purchasePending && !AppState.bannerHidden) {
            NativeAdAdapter adAdapter = new NativeAdAdapter.Builder(getActivity(), adapter, R.layout.ad_item_view).build();
            adAdapter.setEnabled(true);
            recyclerView.setAdapter(adAdapter);
        } else {
            recyclerView.setAdapter(adapter);
        }
        recyclerView.setHasFixedSize(true);
        imageLoader = ImageLoader.getInstance();
        // Applies a setHidden(true) call that came before the view existed.
        if (hidden) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
        // Registered once, with the first view, and unregistered only in onDestroy. The receiver
        // refreshes savedImages when a drawing is saved elsewhere.
        if (saveReceiver == null) {
            saveReceiver = new SaveBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.learn_to_draw.save_action");
            getContext().registerReceiver(saveReceiver, filter);
        }
    }

    private void loadData() {
        // Drawings of the group whose id is passed in the "id" argument.
        long svgListId = getArguments().getLong("id");
        svgItems = new SvgDao().findByGroupId(svgListId);
        savedImages = new Image[svgItems.size()];
        SavedImageDao dao = new SavedImageDao();
        // One DAO lookup per drawing, so savedImages[i] always pairs with svgItems.get(i).
        for (int i = 0; i < svgItems.size(); i++) {
            savedImages[i] = dao.findBySvgId(svgItems.get(i).getId());
        }
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        // Half the screen width minus a 12dp margin; for example, a 1080-pixel-wide screen at
        // density 3 gives 540 − 36 = 504 pixels per tile.
        imageSize = point.x / 2 - getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        previewSize = getResources().getDimensionPixelSize(R.dimen.dimen_60dp);
    }

    /**
     * Unlocks the drawing at clickedPosition. lockState 1 is written through SvgDao and the tile
     * is rebound so its lock icon hides. An UnlockDialog then previews the image and, on confirm,
     * starts PaintingActivity with the drawing id and colorMode.
     */
    private void openPainting() {
        final Svg2 svg = svgItems.get(clickedPosition);
        svg.setLockState(1);
        new SvgDao().update(svg);
        adapter.notifyItemChanged(clickedPosition);


        UnlockDialog unlockDialog = new UnlockDialog(getContext());
        unlockDialog.loadImage(svg.getImagePath());
        unlockDialog.setListener(new UnlockDialog.UnlockListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(getContext(), PaintingActivity.class);
                intent.putExtra("sId", svg.getId());
                intent.putExtra("colorMode", colorMode);
                startActivity(intent);
            }
        });
        unlockDialog.show();
    }


    /**
     * Rebinds every tile from the current svgItems and savedImages; it does not reload them from
     * the DAOs.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Slides the grid in when it was hidden and already laid out. Otherwise it only makes the grid
     * visible, and if the view does not exist yet it retries once on the current thread's looper.
     */
    public void showList() {
        if (hidden && layoutManager != null) {
            // A child index, not an adapter position: once the list is scrolled, positions run
            // past the laid-out children.
            final int lastVisible = layoutManager.getChildCount() - 1;
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Children are moved below the list before it becomes visible, so a child
                    // whose delayed animator has not started yet is not drawn at rest for a few
                    // frames.
                    for (int i = 0; i <= lastVisible; i++) {
                        layoutManager.getChildAt(i).setTranslationY(recyclerView.getHeight());
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cleared only on end, so a cancelled animation leaves hidden true.
                    hidden = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            for (int i = 0; i <= lastVisible; i++) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layoutManager.getChildAt(i), "translationY", new float[]{recyclerView.getHeight(), 0});
                objectAnimator.setInterpolator(new DecelerateInterpolator(2));
                objectAnimator.setDuration(500);
                // Each child starts 40 ms after the one before it and moves from the list height
                // to 0 in 500 ms; with 6 children the last one starts at 200 ms and all finish by
                // 700 ms.
                animatorSet.play(objectAnimator).after(40 * i);
            }
            animatorSet.start();
        } else if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // retry later in case the view is not created yet
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onPurchaseImage() {
        MobclickAgent.onEvent(getContext(), "unlock_by_ad");
        if (SDKAgent.hasVideo("main")) {
            adShowing = true;
            SDKAgent.setAdListener(new AdListener() {
                @Override
                public void onAdClosed(AdBase adBase) {
                    // The unlock is tied to the close callback, not to onAdViewEnd, so every close
                    // leads to openPainting.
                    super.onAdClosed(adBase);
                    adShowing = false;
                    openPainting();
                }

                @Override
                public void onAdViewEnd(AdBase adBase) {
                    super.onAdViewEnd(adBase);
                }

                @Override
                public void onAdLoadSucceeded(AdBase adBase) {

                }

                @Override
                public void onAdNoFound(AdBase adBase) {
                    // If no video is found or an error occurs, the flag is cleared and nothing is
                    // unlocked.
                    adShowing = false;
                }

                @Override
                public void onAdError(AdBase adBase, String errorCode, Exception ext) {
                    adShowing = false;
                }
            });
            SDKAgent.showVideo("main");
        }
    }

    /**
     * Only hiding takes effect at once; passing false just records the state, and the grid becomes
     * visible through showList.
     */
    public void setHidden(boolean b) {
        hidden = b;
        if (b && recyclerView != null) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPurchaseAll() {
        MobclickAgent.onEvent(getContext(), "buy_all");
        ((GroupsActivity) getActivity()).purchaseVip();
    }


    /**
     * Tile for a list ad. bindAd looks up the ad index for its adapter position in positionMap and
     * shows that ad's image from adProvider, and a tap on the mask reports the same index.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView image;
        private int position;

        public AdViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.native_ad_image);
            itemView.findViewById(R.id.mask).setOnClickListener(this);
        }

        public void bindAd(int position) {
            this.position = position;

            Integer adIndex = positionMap.get(position);
            String path = adProvider.getImagePath(adIndex);
            imageLoader.displayFitXY(path, image, imageSize, imageSize);
        }

        @Override
        public void onClick(View v) {
            Log.i(TAG, "onClick: " + positionMap.get(position));
            MobclickAgent.onEvent(getContext(), "list_ad");
            adProvider.onAdClicked(positionMap.get(position));
        }
    }

    /**
     * Keeps the adapter position given to bind; onClick uses it to index svgItems and savedImages.
     */
    private class SvgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView image, preview;
        private View lockIcon;
        private int position;


        public SvgViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            preview = itemView.findViewById(R.id.preview);
            lockIcon = itemView.findViewById(R.id.lock);
            itemView.findViewById(R.id.mask).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while a video ad started by onPurchaseImage is pending or playing.
            if (adShowing) {
                return;
            }
            // Must match the lock test in bind, so the tiles that show the lock icon are exactly
            // the ones that open the ShopDialog.
            if (svgItems.get(position).getLockState() == 0 &&
                    !AppState.noAds && !AppState.purchasePending && AppState.retryCount != 1) {
                clickedPosition = position;
                BillingInventory inventory = BillingManager.getInventory();
                ShopDialog dialog = new ShopDialog(getContext());
                // The price label is set only when the billing inventory is loaded and holds a
                // "vip" purchase.
                if (inventory != null) {
                    BillingPurchase purchase = inventory.getPurchase("vip");
                    if (purchase != null) {
                        dialog.setPrice(purchase.getPrice());
                    }
                }
                dialog.setListener(SvgListFragment.this);
                // The preview image is loaded when sound is enabled or the online parameter
                // "switch_video_ad" is "1"; otherwise hidePurchase is called instead.
                if (AppState.soundEnabled || "1".equals(SDKAgent.getOnlineParam("switch_video_ad"))) {
                    dialog.loadImage(svgItems.get(position).getImagePath());
                } else {
                    dialog.hidePurchase();
                }
                dialog.show();
                return;
            }

            // A drawing with a saved image offers start new, continue, save or share; a drawing
            // without one goes straight to PaintingActivity.
            if (savedImages[position] != null) {
                NewOrContinueDialog dialog = new NewOrContinueDialog(getContext(), savedImages[position].getThumbnailPath());
                dialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_new:
                                MobclickAgent.onEvent(getContext(), "dialog_new");
                                Intent intent = new Intent(getContext(), PaintingActivity.class);
                                intent.putExtra("sId", svgItems.get(position).getId());
                                intent.putExtra("colorMode", colorMode);
                                SvgListFragment.this.startActivityForResult(intent, 292);
                                break;
                            // Continuing opens the saved image by "iId" and always in color mode,
                            // whatever colorMode is; a tap on the dialog's mask does the same.
                            case R.id.dialog_edit:
                            case R.id.mask:
                                MobclickAgent.onEvent(getContext(), "dialog_edit");
                                Intent intent2 = new Intent(getContext(), PaintingActivity.class);
                                intent2.putExtra("iId", savedImages[position].getId());
                                intent2.putExtra("colorMode", true);
                                SvgListFragment.this.startActivityForResult(intent2, 292);
                                break;
                            case R.id.dialog_save:
                                MobclickAgent.onEvent(getContext(), "dialog_save");
                                // If permission is not granted yet, nothing is saved now; the
                                // thumbnail path is stored in savePath on the GroupsActivity host
                                // instead.
                                boolean granted = PermissionHelper.requestStoragePermission(getActivity());
                                if (granted) {
                                    ImageSaver.save(getContext(), savedImages[position].getThumbnailPath(), true);
                                    Toast.makeText(getContext(), R.string.success_save, Toast.LENGTH_SHORT).show();
                                } else {
                                    ((GroupsActivity) getActivity()).savePath = savedImages[position].getThumbnailPath();
                                }
                                break;
                            case R.id.dialog_share:
                                MobclickAgent.onEvent(getContext(), "dialog_share");
                                Intent intent1 = new Intent(getContext(), ShareActivity.class);
                                intent1.putExtra("imgPath", savedImages[position].getThumbnailPath());
                                startActivity(intent1);
                                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                break;
                        }
                    }
                });
                dialog.show();
            } else {
                // The event name is the prefix plus the 1-based position, e.g. "learn_1" for the
                // first tile in learning mode.
                MobclickAgent.onEvent(getContext(), (colorMode ? "color_" : "learn_") + (position + 1));
                Intent intent = new Intent(getContext(), PaintingActivity.class);
                intent.putExtra("sId", svgItems.get(position).getId());
                intent.putExtra("colorMode", colorMode);
                SvgListFragment.this.startActivityForResult(intent, 292);
            }
        }

        /**
         * A saved drawing shows its thumbnail at full size, with the original as a small preview
         * and no lock icon. An unsaved drawing shows the original, and shows the lock icon under
         * the same condition that onClick uses.
         */
        public void bind(int position) {
            this.position = position;
            if (savedImages[position] != null) {
                preview.setVisibility(View.VISIBLE);
                imageLoader.displayImageWithSize(svgItems.get(position).getImagePath(), preview,
                                previewSize, previewSize, 0, 0);
                imageLoader.displayImage(savedImages[position].getThumbnailPath(), image,
                                imageSize, imageSize);
                lockIcon.setVisibility(View.INVISIBLE);
            } else {
                imageLoader.displayImageWithSize(svgItems.get(position).getImagePath(), image,
                                imageSize, imageSize, 1, 0);
                preview.setVisibility(View.INVISIBLE);
                if (svgItems.get(position).getLockState() == 0 && !AppState.noAds && !AppState.purchasePending && AppState.retryCount != 1) {
                    lockIcon.setVisibility(View.VISIBLE);
                } else {
                    lockIcon.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Positions 0 to size − 1 are drawings and position size is the AdvView footer; the three type
     * values are just distinct ints.
     */
    private class SvgListAdapter extends RecyclerView.Adapter {

        public static final int TYPE_ITEM = 526;
        public static final int TYPE_AD = 582;
        public static final int TYPE_ADVIEW = 354;

        @Override
        public int getItemCount() {
            // Example: 10 drawings give 11 items, with the footer at position 10.
            return svgItems.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == svgItems.size() ? TYPE_ADVIEW : TYPE_ITEM;
        }

        @Override
        @SuppressLint("RestrictedApi")
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_ADVIEW:
                    AdvView advView = new AdvView(getContext());
                    // The footer needs no binding, so an empty anonymous holder is enough, and
                    // onBindViewHolder skips it.
                    return new RecyclerView.ViewHolder(advView) {
                    };
                case TYPE_ITEM:
                    return new SvgViewHolder(getLayoutInflater(null).inflate(R.layout.svg_item_view,
                            parent, false));
                case TYPE_AD:
                    return new AdViewHolder(getLayoutInflater(null).inflate(R.layout.ad_item_view,
                            parent, false));
                default:
                    break;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case TYPE_AD:
                    ((AdViewHolder) holder).bindAd(position);
                    break;
                case TYPE_ITEM:
                    ((SvgViewHolder) holder).bind(position);
                    break;
            }
        }
    }


    /**
     * Counts the adapter actually set on the list, which is the native-ad wrapper when ads are on,
     * and gives that adapter's last item both columns. With 11 items, position 10 spans 2 and
     * positions 0 to 9 span 1 each.
     */
    public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return position == recyclerView.getAdapter().getItemCount() - 1 ? 2 : 1;
        }
    }

    /**
     * Handles "com.learn_to_draw.save_action" broadcasts that carry "cId" and "sId". A broadcast
     * without cId (read as −1) applies to every list, and the −2 default means a fragment without
     * an "id" argument matches only those broadcasts.
     */
    public class SaveBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long cId = intent.getLongExtra("cId", -1);
            long sId = intent.getLongExtra("sId", -1);
            if (cId == getArguments().getLong("id", -2) || cId == -1) {
                for (int i = 0; i < svgItems.size(); i++) {
                    if (sId == svgItems.get(i).getId()) {
                        // n counts down from i as j advances, so with no positions skipped it
                        // reaches 0 exactly when j equals i: for i = 3, the image at index 3 is
                        // reloaded and position 3 is notified.
                        for (int j = 0, n = i; j < svgItems.size(); j++) {
                            if (n == 0) {
                                savedImages[i] = new SavedImageDao().findBySvgId(sId);
                                adapter.notifyItemChanged(j);
                            }
                            n--;
                        }
                    }
                }
            }
        }
    }

    /**
     * recyclerView margin decoration
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public SpacingItemDecoration() {
            super();
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Only the first row, adapter positions 0 and 1, gets a top offset;
            // getChildAdapterPosition returns −1 (NO_POSITION) for a view without a position, and
            // that also passes the test.
            if (parent.getChildAdapterPosition(view) < 2) {
                outRect.top = spacing;
            }
        }
    }
}
