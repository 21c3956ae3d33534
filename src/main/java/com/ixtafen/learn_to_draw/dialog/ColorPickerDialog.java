/*
 * Wraps a ColorPicker view in an AlertDialog builder. init inflates the layout and registers this
 * builder as the picker's change listener, and onColorChanged caches each reported color. The
 * confirm button hands the last cached color to the ColorSelectListener and then dismisses. Open
 * it with show, because only show stores the created dialog that the confirm handler dismisses.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.widget.ColorChangeListener;
import com.ixtafen.learn_to_draw.widget.ColorPicker;

public class ColorPickerDialog extends AlertDialog.Builder implements ColorChangeListener {

    private ColorPicker picker;
    private AlertDialog dialog;
    /**
     * Holds 0 until onColorChanged first runs, so confirming before any change reports 0.
     */
    private int selectedColor;
    private ColorSelectListener listener;

    public interface ColorSelectListener {
        void onColorSelected(int color);
    }


    public ColorPickerDialog(Context context) {
        super(context);
        init(context);
    }

    @Override
    public AlertDialog show() {
        dialog = create();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Assigning flags replaces every other window flag with just the dim flag, and a dimAmount
        // of 0.9 darkens the screen behind almost fully.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = .9f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }

    private void init(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.color_picker_dialog, null);
        picker = layout.findViewById(R.id.color_picker);
        picker.setIndicatorCircleOnly(true);
        picker.setListener(this);

        layout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified before the dismiss; with no listener set, the click
                // only closes the dialog.
                if (listener != null) listener.onColorSelected(selectedColor);
                if (dialog != null) dialog.dismiss();
            }
        });

        setView(layout);
    }

    /**
     * The picker is created in the constructor, so this can be called at any point before show.
     */
    public void setPrevColor(int color) {
        picker.setPrevColor(color);
    }

    @Override
    public void onColorChanged(int color) {
        selectedColor = color;
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }
}
