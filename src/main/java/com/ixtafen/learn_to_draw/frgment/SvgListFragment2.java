/*
 * Keeps a drawing list, a same-indexed saved-image array and a per-position flags array for a
 * RecyclerView adapter. When "cId" matches the owner's "id" argument or is absent, its broadcast
 * receiver reloads the saved image of the drawing whose id equals "sId" and notifies the matching
 * adapter position. Both ShopListener callbacks do nothing.
 */
package com.ixtafen.learn_to_draw.frgment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.learn_to_draw.dao.SavedImageDao;
import com.ixtafen.learn_to_draw.dialog.ShopDialog;
import com.ixtafen.learn_to_draw.model.Image;
import com.ixtafen.learn_to_draw.model.Svg2;

import java.util.List;

public class SvgListFragment2 extends Fragment implements ShopDialog.ShopListener {

    private List<Svg2> items;
    private Image[] savedImages;
    private SvgListFragment2Adapter adapter;
    /**
     * A true entry marks an adapter position that the receiver skips when it turns a drawing index
     * into an adapter position.
     */
    private boolean[] flags;

    public SvgListFragment2() {
        // Required empty public constructor
    }

    @Override
    public void onPurchaseImage() {
    }

    @Override
    public void onPurchaseAll() {
    }

    private class SvgListFragment2Adapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    public class SaveBroadcastReceiver extends BroadcastReceiver {

        /**
         * Must be set before the first broadcast arrives; every field the receiver reads comes
         * from this instance.
         */
        SvgListFragment2  owner;

        @Override
        public void onReceive(Context context, Intent intent) {
            long cId = intent.getLongExtra("cId", -1);
            long sId = intent.getLongExtra("sId", -1);
            if (cId == owner.getArguments().getLong("id", -2) || cId == -1) {
                for (int i = 0; i < owner.items.size(); i++) {
                    if (sId == owner.items.get(i).getId()) {
                        // n counts down only on unflagged positions; with flags {false, true,
                        // false, false} and i = 2, n reaches 0 at j = 3, so drawing 2 refreshes
                        // position 3.
                        for (int j = 0, n = i; j < owner.flags.length; j++) {
                            if (!owner.flags[j]) {
                                if (n == 0) {
                                    owner.savedImages[i] = new SavedImageDao().findBySvgId(sId);
                                    owner.adapter.notifyItemChanged(j);
                                }
                                n--;
                            }
                        }
                    }
                }
            }
        }
    }
}
