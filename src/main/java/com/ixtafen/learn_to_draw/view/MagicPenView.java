/*
 * A horizontal strip of pen choices built from the MagicPenEnum values, which slides down to hide
 * and up to show. The current pen is a PenEnum object that the caller passes in through
 * setPenEnum. A tap writes the chosen pen's class name into that object, logs an analytics event,
 * rebinds all items and hides the strip. An entry counts as selected when the current class name
 * ends with that entry's class name. setPenEnum must run before items are bound, because binding
 * reads selectedPen.
 */
package com.ixtafen.learn_to_draw.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.widget.MagicPenEnum;
import com.ixtafen.learn_to_draw.widget.PenEnum;
import com.ixtafen.learn_to_draw.widget.SimpleAnimatorListener;
import com.umeng.analytics.MobclickAgent;

public class MagicPenView extends RecyclerView {

    private MagicPenEnum[] pens;
    private PenAdapter penAdapter;
    private int itemSpacing;
    /**
     * Called when the hide animation ends. hide() calls it with no null check, so it must be set
     * before hide() runs.
     */
    private OnHideListener listener;
    /**
     * Owned by the caller. A tap changes its class name instead of replacing the object, so the
     * caller sees the new choice through its own reference.
     */
    private PenEnum selectedPen;

    public MagicPenView(Context context) {
        this(context, null);
    }

    public interface OnHideListener{
        void onHidden();
    }

    public void setListener(OnHideListener listener) {
        this.listener = listener;
    }

    public MagicPenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
        pens = MagicPenEnum.values();
        penAdapter = new PenAdapter();
        setAdapter(penAdapter);
        setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
        addItemDecoration(new SpacingDecoration());
    }

    public MagicPenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Scrolls to the first pen that matches the selected pen's class name by suffix and stops
     * there. With no match nothing scrolls, but the pen is stored either way.
     */
    public void setPenEnum(PenEnum pen) {
        selectedPen = pen;
        for(int i = 0; i < pens.length; i++){
            if(selectedPen.getClsName().endsWith(pens[i].getClsName())){
                scrollToPosition(i);
                return;
            }
        }
    }

    /**
     * Gives each item itemSpacing on both sides and twice that at the strip's outer ends, top and
     * bottom. For example, with 10dp spacing the first item gets 20dp on the left, and neighbors
     * end up 20dp apart.
     */
    public class SpacingDecoration extends ItemDecoration{

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            int pos = parent.getChildAdapterPosition(view);
            if(pos == 0){
                outRect.left = itemSpacing * 2;
            }else{
                outRect.left = itemSpacing;
            }
            if(pos == penAdapter.getItemCount() - 1){
                outRect.right = itemSpacing * 2;
            }else{
                outRect.right = itemSpacing;
            }

            outRect.top = itemSpacing * 2;
            outRect.bottom = itemSpacing * 2;
        }
    }

    private class PenAdapter extends RecyclerView.Adapter<PenHolder>{


        @Override
        public void onBindViewHolder(PenHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return pens.length;
        }

        @Override
        public PenHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item root's layout params from XML are not applied.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.magic_pen_item, null);
            return new PenHolder(view);
        }
    }

    private class PenHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView penImage;
        private View selectedIcon;
        private int position;

        public PenHolder(View itemView) {
            super(itemView);
            penImage = itemView.findViewById(R.id.img);
            selectedIcon = itemView.findViewById(R.id.selected_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            penImage.setImageResource(pens[position].getResId());
            // Uses the same suffix match as setPenEnum.
            if(selectedPen.getClsName().endsWith(pens[position].getClsName())){
                selectedIcon.setVisibility(VISIBLE);
            }else{
                selectedIcon.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            // Changes the shared pen object in place.
            selectedPen.setClsName(pens[position].getClsName());
            MobclickAgent.onEvent(getContext(), pens[position].getUmengId());
            // Rebinds every item so that only the new choice shows the selected icon.
            penAdapter.notifyDataSetChanged();
            hide();
        }
    }

    /**
     * Slides the strip down by its own measured height over 200 ms, then makes it invisible and
     * notifies the listener.
     */
    public void hide(){
        ObjectAnimator animator = ObjectAnimator.ofFloat(MagicPenView.this, "translationY", 0, getMeasuredHeight());
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                MagicPenView.this.setVisibility(INVISIBLE);
                listener.onHidden();
            }
        });
        animator.start();
    }

    /**
     * The reverse slide. When the animation starts, the view becomes visible at the lowered offset
     * and then moves up to 0.
     */
    public void show() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(MagicPenView.this, "translationY", getMeasuredHeight(), 0);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
                setTranslationY(getMeasuredHeight());
            }
        });
        animator.start();
    }
}
