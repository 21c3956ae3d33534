/*
 * Offers actions for an existing drawing whose image is loaded from path into a preview: edit,
 * new, save, share, and a mask area. Every one of these views routes to onClick, which passes the
 * clicked view to the single external listener and then dismisses. Callers therefore tell the
 * actions apart by view id.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.image.ImageLoader;

public class NewOrContinueDialog extends AlertDialog.Builder implements View.OnClickListener {

    private AlertDialog dialog;
    private View.OnClickListener clickListener;

    public NewOrContinueDialog(Context context, String path) {
        super(context);
        init(context, path);
    }

    private void init(Context context, String path) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View layout = inflater.inflate(R.layout.new_or_continue, null);

        ImageView imageView = layout.findViewById(R.id.img);
        // The image load is requested while the builder is being set up, before any dialog exists.
        ImageLoader.getInstance().displayImage(path, imageView, 0, 0);

        // The mask is registered like the action buttons, so tapping it also notifies the listener
        // and closes the dialog.
        layout.findViewById(R.id.mask).setOnClickListener(this);
        layout.findViewById(R.id.dialog_edit).setOnClickListener(this);
        layout.findViewById(R.id.dialog_new).setOnClickListener(this);
        layout.findViewById(R.id.dialog_save).setOnClickListener(this);
        layout.findViewById(R.id.dialog_share).setOnClickListener(this);

        setView(layout);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) clickListener.onClick(v);
        // dialog is null until show runs, so a click in a dialog built with create() alone is
        // forwarded but does not dismiss it.
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public AlertDialog show() {
        dialog = create();
        // The dim is set on the window before showing, and 0.9 leaves the backdrop mostly dark.
        dialog.getWindow().setDimAmount(.9f);
        dialog.show();
        return dialog;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
