/*
 * Builds a rating prompt with a custom layout and two buttons, like and feedback. Both buttons
 * call the same DialogInterface.OnClickListener, which tells them apart by its which argument.
 * Building an instance resets the shared static evaluated flag to false, and show recolors both
 * buttons after the dialog is shown.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;

public class EvaluateDialog extends AlertDialog.Builder {

    private AlertDialog dialog;

    public EvaluateDialog(Context context, DialogInterface.OnClickListener listener) {
        super(context, R.style.DarkDialog);
        init(context, listener);
    }

    private void init(Context context, final DialogInterface.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View layout = inflater.inflate(R.layout.evaluate_dialog, null);
        setView(layout);

        setPositiveButton(
                R.string.like,
                listener
        );

        setNegativeButton(
                R.string.feedback,
               listener
        );

        // Every new instance clears this flag, because it is shared by all instances, regardless
        // of what an earlier dialog set.
        evaluated = false;
    }

    @Override
    public AlertDialog show() {
        dialog = create();
        dialog.show();
        // The buttons are read after dialog.show because AlertDialog creates them only when it is
        // first shown, and getButton can return null before then.
        Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (btn != null) btn.setTextColor(getContext().getResources().getColor(R.color.color_primary));
        btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btn != null) btn.setTextColor(getContext().getResources().getColor(R.color.color_primary));
        return dialog;
    }

    /**
     * Being static, the value is shared by every instance and outlives any single dialog.
     */
    public static boolean evaluated;
}
