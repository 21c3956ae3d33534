/*
 * Confirms an unlock with a preview image and a single button. Tapping the button dismisses the
 * dialog first and then calls UnlockListener.onConfirm. show keeps the created dialog so that the
 * click can dismiss it, and loadImage fills the preview.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.image.ImageLoader;

public class UnlockDialog extends AlertDialog.Builder implements View.OnClickListener {

    private UnlockListener listener;
    private AlertDialog dialog;
    /**
     * The preview target that loadImage draws into, looked up once while the builder is set up.
     */
    private ImageView image;

    public UnlockDialog(Context context) {
        super(context, R.style.DarkDialog);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View layout = inflater.inflate(R.layout.unlock_success_dialog, null);
        image = layout.findViewById(R.id.purchase_img);

        layout.findViewById(R.id.purchase_img_button).setOnClickListener(this);

        setView(layout);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs. Without show, dialog is null, and the
        // click only notifies.
        if (dialog != null) dialog.dismiss();
        if (listener != null) listener.onConfirm();
    }

    @Override
    public AlertDialog show() {
        dialog = create();
        dialog.show();
        return dialog;
    }

    public void setListener(UnlockListener listener) {
        this.listener = listener;
    }

    public void loadImage(String name) {
        // Requests the image at 100dp square, passing Color.BLACK as the last loader argument.
        ImageLoader.getInstance().displayImageWithSize(name, image, getContext().getResources().getDimensionPixelSize(R.dimen.dimen_100dp), getContext().getResources().getDimensionPixelSize(R.dimen.dimen_100dp), 0, Color.BLACK);
    }

    /**
     * A single callback, fired from the button click after the dismiss.
     */
    public interface UnlockListener {
        void onConfirm();
    }
}
