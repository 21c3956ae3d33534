/*
 * Shows a palette as a scrolling list of swatches: position 0 is a multicolor entry and positions
 * 1 to n are the palette colors, which are loaded from ColorPaletteDao when the view is built. The
 * selection is kept as an adapter position in selectedIndex, so colors[i] sits at position i + 1
 * and position 0 reports color 0. Each ColorHolder the adapter creates is kept in colorHolders, so
 * a selection change can update the check marks on all of them without rebinding. Tapping the
 * already selected color opens ColorPickerDialog with this view as its listener. The picked color
 * replaces the palette entry, is written back through the DAO and is reported through
 * onColorChanged.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.dao.ColorPaletteDao;
import com.ixtafen.learn_to_draw.dialog.ColorPickerDialog;
import com.ixtafen.learn_to_draw.dialog.ColorTipDialog;
import com.ixtafen.learn_to_draw.image.PrefsHelper;
import com.ixtafen.learn_to_draw.model.Color2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ColorSelectorView extends RecyclerView implements ColorPickerDialog.ColorSelectListener {

    /**
     * Reads the palette once during init and stores each edited color.
     */
    private ColorPaletteDao colorStore;

    /**
     * Callback for the host: onColorSelected fires when a tap changes the selection, and
     * onColorChanged fires after the picker edits a palette entry.
     */
    public interface OnColorChangeListener {
        void onColorSelected(int color);

        void onColorChanged(int prevColor, int currColor);
    }

    private OnColorChangeListener colorChangeListener;

    private LayoutManager layoutManager;
    private RecyclerView.Adapter colorAdapter;
    /**
     * Holds every holder the adapter has created. Recycled holders are reused, so the set grows
     * only when views are inflated, not when they are bound.
     */
    private Set<ColorHolder> colorHolders;
    /**
     * colors and colorIds are parallel arrays: colorIds[i] is the DAO id of colors[i], used when
     * an edit is saved.
     */
    private int[] colors = {};
    private long[] colorIds = {};
    /**
     * Adapter position of the checked item: 0 for the multicolor entry and i + 1 for colors[i].
     */
    private int selectedIndex = 0;

    private boolean horizontal = false;

    /**
     * Either 0 or 1, passed to the DAO for both reading and updating.
     */
    private int paletteType;

    public ColorSelectorView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The horizontal branch keeps the size that super measured.
        if(horizontal){
            int height = MeasureSpec.getSize(heightMeasureSpec);
        }else{
            // Two rows of dimen-sized cells for the colors and the multicolor entry, so 10 colors
            // at 132px take 6 columns: 792px wide and 264px high.
            int dimen = getResources().getDimensionPixelSize(R.dimen.dimen_44dp);
            setMeasuredDimension(dimen * ((colors.length + 2) / 2), dimen * 2);
        }
    }

    public void setOnColorChangeListener(OnColorChangeListener colorChangeListener) {
        this.colorChangeListener = colorChangeListener;
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Selection by adapter position after a tap. It updates the check marks on every live holder,
     * then reports index 0 as color 0 and any other index as colors[index - 1]; for example, index
     * 3 reports colors[2].
     */
    private void selectIndex(int index) {
        selectedIndex = index;
        for(ColorHolder holder: colorHolders){
            holder.updateChecked(selectedIndex);
        }
        if(colorChangeListener != null){
            colorChangeListener.onColorSelected(index == 0? 0 : colors[index - 1]);
        }
    }

    /**
     * Selects by color value without notifying the listener. A zero color selects the multicolor
     * entry. A color that isn't in the palette leaves selectedIndex unchanged, skips the scroll
     * and clears every check mark by passing -1, which no holder position equals. If a color
     * appears twice, the first match wins.
     */
    public void selectColor(int color) {

        boolean matched = false;

        if(color != 0){
            for(int i = 0; i < colors.length; i++){
                if(color == colors[i]){
                    selectedIndex = i + 1;
                    matched = true;
                    break;
                }
            }
        }else {
            selectedIndex = 0;
            matched = true;
        }
        if(matched){
            smoothScrollToPosition(selectedIndex);
        }
        for(ColorHolder holder: colorHolders){
            holder.updateChecked(matched? selectedIndex: -1);
        }
    }

    public ColorSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);

    }

    /**
     * Runs from the constructor, so colors is filled before the first measure or bind.
     */
    private void initAttributes(final Context context, AttributeSet attrs, int defStyleAttr) {
        paletteType = 0;

        // The styleable comes from com.ixtafen.learn_to_draw.R, while the layouts, ids and
        // drawables come from the imported R class.
        TypedArray a = context.obtainStyledAttributes(attrs, com.ixtafen.learn_to_draw.R.styleable.ColorSelectorView, defStyleAttr, 0);
        if(a != null){
            int count = a.getIndexCount();
            for(int i = 0; i < count; i++){
                if(a.getIndex(i) == com.ixtafen.learn_to_draw.R.styleable.ColorSelectorView_horizontal){
                    horizontal = a.getBoolean(a.getIndex(i), false);
                }else if(a.getIndex(i) == com.ixtafen.learn_to_draw.R.styleable.ColorSelectorView_first_palette){
                    // first_palette true selects palette 0 and false selects palette 1; without
                    // the attribute, paletteType stays 0.
                    paletteType = a.getBoolean(a.getIndex(i), false)? 0 : 1;
                }
            }
        }
        a.recycle();
        colorStore = new ColorPaletteDao();
        // colors and colorIds are filled from the DAO list in the same order, so index i refers to
        // the same entry in both.
        List<Color2> colorSets = colorStore.getColors(paletteType);
        colors = new int[colorSets.size()];
        colorIds = new long[colorSets.size()];
        for(int i = 0; i< colorSets.size(); i++){
            colors[i] = colorSets.get(i).getColor();
            colorIds[i] = colorSets.get(i).getId();
        }
        if(horizontal){
            LinearLayoutManager lm = new LinearLayoutManager(getContext());
            lm.setOrientation(HORIZONTAL);
            layoutManager = lm;
            setLayoutManager(lm);
        }else{
            // With HORIZONTAL orientation the span count counts rows, so items fill two-row
            // columns that scroll sideways; for example, positions 0 and 1 form the first column.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            gridLayoutManager.setSpanCount(2);

            gridLayoutManager.setOrientation(HORIZONTAL);
            layoutManager = gridLayoutManager;
            setLayoutManager(gridLayoutManager);
        }
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Created before the adapter is set so that onCreateViewHolder can add to it.
        colorHolders = new HashSet<>(colors.length);
        colorAdapter = new ColorAdapter();
        setAdapter(colorAdapter);
    }

    /**
     * Uses the same matching as selectColor. Instead of scrolling to the selected item, it scrolls
     * to the start shifted by -scroll pixels, then returns selectedIndex, which is the previous
     * value when the color is not found. The cast holds for both layouts because GridLayoutManager
     * extends LinearLayoutManager.
     */
    public int selectColorAndScroll(int color, int scroll){
        boolean matched = false;

        if(color != 0){
            for(int i = 0; i < colors.length; i++){
                if(color == colors[i]){
                    selectedIndex = i + 1;
                    matched = true;
                    break;
                }
            }
        }else {
            selectedIndex = 0;
            matched = true;
        }

        for(ColorHolder holder: colorHolders){
            holder.updateChecked(matched? selectedIndex: -1);
        }
        ((LinearLayoutManager)layoutManager).scrollToPositionWithOffset( 0, -scroll);

        return selectedIndex;
    }

    /**
     * Seeds the picker with colors[selectedIndex - 1]. The holder calls this only for positions
     * above 0.
     */
    public void showColorPicker() {
        ColorPickerDialog cpd = new ColorPickerDialog(getContext());
        cpd.setPrevColor(colors[selectedIndex - 1]);
        cpd.setListener(this);
        cpd.show();
    }

    /**
     * Handles the picker result: it replaces the selected entry in memory, stores it under its DAO
     * id and redraws only that item. The range check skips the multicolor entry; for example,
     * selectedIndex 3 with 10 colors edits colors[2].
     */
    @Override
    public void onColorSelected(int color) {
        if(selectedIndex > 0 && selectedIndex <= colors.length){
            int prevColor = colors[selectedIndex - 1];
            colors[selectedIndex - 1] = color;
            colorStore.updateColor(paletteType, colorIds[selectedIndex - 1], color);
            // The adapter position equals selectedIndex, not the array index.
            colorAdapter.notifyItemChanged(selectedIndex);
            if(colorChangeListener != null){
                colorChangeListener.onColorChanged(prevColor, color);
            }
        }
    }

    private class ColorAdapter extends RecyclerView.Adapter<ColorHolder> {

        @Override
        public void onBindViewHolder(ColorHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // One extra item for the multicolor entry ahead of the colors.
            return colors.length + 1;
        }

        @Override
        public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.color_item, parent, false);
            if(horizontal){
                view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }else{
                view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            // The multicolor item shows the ic_colors image and hides the swatch; color items keep
            // the layout's defaults.
            if(viewType == 2){
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_colors);
                ((ImageView)view.findViewById(R.id.colorful_view)).setImageBitmap(bitmap);
                view.findViewById(R.id.color_view).setVisibility(INVISIBLE);
                view.findViewById(R.id.colorful_view).setVisibility(VISIBLE);
            }
            ColorHolder holder = new ColorHolder(view);
            // Registered here so that selectIndex, selectColor and selectColorAndScroll can reach
            // every holder.
            colorHolders.add(holder);
            return holder;
        }

        // Position 0 is the multicolor entry, the rest are palette colors
        @Override
        public int getItemViewType(int position) {
            if(position == 0){
                return 2;
            }else {
                return 1;
            }
        }
    }

    private class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView checkedView;
        private ColorView colorView;

        /**
         * Adapter position from the last bind, compared with the selection to show or hide the
         * check mark.
         */
        private int position;

        public ColorHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            colorView = itemView.findViewById(R.id.color_view);
            checkedView = itemView.findViewById(R.id.color_checked);
        }

        public void bind(int position) {
            this.position = position;
            // Position 0 has no palette color and keeps the image it was given at creation.
            if(position != 0){
                colorView.setColor(colors[position - 1]);
            }
            checkedView.setVisibility(position == selectedIndex? VISIBLE: INVISIBLE);
        }

        public void updateChecked(int index){
            checkedView.setVisibility(position == index? VISIBLE: INVISIBLE);
        }

        /**
         * Tapping the checked item opens the picker for a palette color and does nothing for the
         * multicolor entry. Tapping any other item selects it. While the "showPickTip" preference
         * is unset or true, selecting a palette color also shows a tip dialog at the current
         * scroll offset, and tapping that tip opens the picker. The flag is then stored as false,
         * so the tip appears only once.
         */
        @Override
        public void onClick(View v) {
            if(position == selectedIndex){
                if(position != 0) {
                    showColorPicker();
                }
            }else {
                selectIndex(position);
                if(position != 0 && PrefsHelper.getBoolean(getContext(), "showPickTip", true)){
                    final ColorTipDialog ctd = new ColorTipDialog(getContext());
                    ctd.setOffset(computeHorizontalScrollOffset());
                    ctd.setBaseColor(colors[position - 1]);
                    ctd.show();
                    ctd.setListener(new ColorTipDialog.TipClickListener() {
                        @Override
                        public void onClick() {
                            showColorPicker();
                        }
                    });
                    PrefsHelper.putBoolean(getContext(), "showPickTip", false);
                }
            }
        }
    }
}
