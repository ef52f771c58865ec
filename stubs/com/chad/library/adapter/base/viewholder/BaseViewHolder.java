// Stand-in for BaseRecyclerViewAdapterHelper 3's BaseViewHolder: view lookups and chained setters.
package com.chad.library.adapter.base.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // Unlike the library's BaseViewHolder, which caches each view it finds, this stub runs
        // findViewById on every call.
        T view = (T) itemView.findViewById(id);
        if (view == null) throw new IllegalStateException("No view found with id " + id);
        return view;
    }

    public BaseViewHolder setText(int id, CharSequence value) {
        ((TextView) getView(id)).setText(value);
        return this;
    }

    public BaseViewHolder setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
        return this;
    }

    public BaseViewHolder setBackgroundColor(int id, int color) {
        getView(id).setBackgroundColor(color);
        return this;
    }

    public BaseViewHolder setGone(int id, boolean isGone) {
        getView(id).setVisibility(isGone ? View.GONE : View.VISIBLE);
        return this;
    }

    public BaseViewHolder setVisible(int id, boolean isVisible) {
        getView(id).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }
}
