/*
 * Presents a shop with two choices, buying everything or unlocking the shown image, and reports
 * the choice through ShopListener. The image button is enabled and wired only when SDKAgent
 * reports a video for the main slot while the dialog is being built. Before show, callers may set
 * the price label, load the preview image and hide the per-image purchase views. show must run
 * before any click, because onClick dismisses through the dialog that show stores.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ew.sdk.SDKAgent;
import com.ixtafen.learn_to_draw.image.ImageLoader;

public class ShopDialog extends AlertDialog.Builder implements View.OnClickListener {

    private AlertDialog dialog;
    private ShopListener listener;
    private ImageView image;
    private View purchaseView;
    private View imageText;
    private TextView purchaseAllButton;

    public ShopDialog(Context context) {
        super(context, R.style.DarkDialog);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View layout = inflater.inflate(R.layout.shop_dialog, null);

        image = layout.findViewById(R.id.purchase_img);
        purchaseView = layout.findViewById(R.id.purchase_view);
        imageText = layout.findViewById(R.id.purchase_img_text);
        purchaseAllButton = layout.findViewById(R.id.purchase_all_button);

        layout.findViewById(R.id.purchase_all_button).setOnClickListener(this);

        // Video availability is read once here, so the image button keeps this state for the life
        // of the dialog.
        if (SDKAgent.hasVideo("main")) {
            layout.findViewById(R.id.purchase_img_button).setEnabled(true);
            layout.findViewById(R.id.purchase_img_button).setOnClickListener(this);
        } else {
            layout.findViewById(R.id.purchase_img_button).setEnabled(false);
        }

        setView(layout);
    }

    public void setPrice(String price) {
        // Sets the label on the buy-everything button with the given text, unchanged.
        purchaseAllButton.setText(price);
    }

    @Override
    public void onClick(View v) {
        // A click on any other view skips the callbacks but still dismisses. With no listener set,
        // every click only closes the dialog.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.purchase_all_button:
                    listener.onPurchaseAll();
                    break;
                case R.id.purchase_img_button:
                    listener.onPurchaseImage();
                    break;
            }
        }
        dialog.dismiss();
    }

    @Override
    public AlertDialog show() {
        dialog = create();
        dialog.show();
        return dialog;
    }

    public void setListener(ShopListener listener) {
        this.listener = listener;
    }

    /**
     * Hides only these two views; every other view keeps its current state.
     */
    public void hidePurchase() {
        purchaseView.setVisibility(View.GONE);
        imageText.setVisibility(View.GONE);
    }

    public void loadImage(String path) {
        // Requests the preview decoded at 100dp on each side into the image view found during
        // init.
        ImageLoader.getInstance().displayImageWithSize(path, image, getContext().getResources().getDimensionPixelSize(R.dimen.dimen_100dp), getContext().getResources().getDimensionPixelSize(R.dimen.dimen_100dp), 0, -1);
    }

    public interface ShopListener {
        void onPurchaseAll();
        void onPurchaseImage();
    }
}
