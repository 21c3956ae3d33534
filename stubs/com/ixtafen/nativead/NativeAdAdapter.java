/*
 * Stand-in for the native ad list wrapper, which is not served here: it shows the wrapped rows
 * unchanged, since no native ad is ever ready.
 */
package com.ixtafen.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Passes item count, view types, holder creation and binding to the wrapped adapter, so rows show
 * unchanged; setEnabled does nothing and the Builder ignores its activity and layout id.
 */
public class NativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;

    private NativeAdAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped) {
        this.wrapped = wrapped;
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }
        });
    }

    public void setEnabled(boolean enabled) {
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrapped.onBindViewHolder(holder, position);
    }

    public static class Builder {
        private final RecyclerView.Adapter adapter;

        public Builder(Activity activity, RecyclerView.Adapter adapter, int layoutId) {
            this.adapter = adapter;
        }

        @SuppressWarnings("unchecked")
        public NativeAdAdapter build() {
            return new NativeAdAdapter(adapter);
        }
    }
}
