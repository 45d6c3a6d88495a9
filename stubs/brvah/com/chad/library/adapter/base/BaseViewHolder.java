/*
 * Local stand-in for the BaseRecyclerViewAdapterHelper 2.x API (com.github.CymChad:
 * BaseRecyclerViewAdapterHelper 2.9.x), which no reachable registry serves (only 3.x is served, with
 * another API). It is not the library; it holds only the members this app uses.
 */
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        ((TextView) itemView.findViewById(viewId)).setText(value);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ((ImageView) itemView.findViewById(viewId)).setImageResource(imageResId);
        return this;
    }
}
