/*
 * Shows a full-screen tutorial overlay that points a hand at a color in a ColorSelectorView and
 * previews a random color in a ColorPicker. Callers set the base color and the scroll offset
 * before show. show then calls updateHand, which selects the base color, places the hand from the
 * returned index and seeds the picker. Tapping the hand dismisses the dialog and then notifies the
 * TipClickListener.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.view.ColorSelectorView;
import com.ixtafen.learn_to_draw.widget.ColorPicker;

import java.util.Random;

public class ColorTipDialog extends AlertDialog.Builder {

    private AlertDialog dialog;

    private View handView;
    private ColorSelectorView selectorView;
    private ColorPicker picker;
    private int baseColor;
    /**
     * Horizontal scroll offset in pixels, defaulting to 0. It is passed to the selector and also
     * subtracted from the hand's x position.
     */
    private int selectorOffset;
    private TipClickListener listener;

    public ColorTipDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        init();
    }

    public void setOffset(int selectorOffset) {
        this.selectorOffset = selectorOffset;
    }

    @Override
    public AlertDialog show() {
        // Runs before create on every show, so the layout reflects the current baseColor and
        // offset each time.
        updateHand();

        dialog = create();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = .9f;
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    public void setListener(TipClickListener listener) {
        this.listener = listener;
    }

    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.color_picker_tip_dialog, null);
        selectorView = view.findViewById(R.id.color_selector);

        picker = view.findViewById(R.id.color_picker);

        handView = view.findViewById(R.id.hand);
        handView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss comes before the callback, and both null checks let the hand work
                // with no listener or before show.
                if (dialog != null) dialog.dismiss();
                if (listener != null) listener.onClick();
            }
        });
        setView(view);
    }

    private void updateHand() {
        int pos = selectorView.selectColorAndScroll(baseColor, selectorOffset);
        // Each selector item is counted as 40dp wide. The hand's x is index times that width,
        // minus the offset, plus a 10dp inset. For example, with 40dp = 120px, 10dp = 30px, index
        // 3 and offset 100: 360 - 100 + 30 = 290.
        int handX = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_40dp) * pos - selectorOffset;
        handX += getContext().getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
        handView.setTranslationX(handX);

        picker.setIndicatorCircleOnly(true);
        picker.setPrevColor(baseColor);
        // Alpha is fully opaque. Each channel comes from nextInt(0xff), so it ranges from 0 to
        // 254.
        picker.setCurrentColor(Color.argb(0xff, new Random().nextInt(0xff), new Random().nextInt(0xff), new Random().nextInt(0xff)));
    }

    public interface TipClickListener {
        void onClick();
    }
}
