/*
 * Lists attachments in a RecyclerView from string maps with name, path and a "file" flag, all
 * shown with one thumbnail layout. The constructor and setItem both move the first row flagged "1"
 * to index 0, then store the caller's list itself, so edits are shared both ways. Rows flagged "0"
 * load the image at path, and other rows show a fixed file icon. Each row's delete button removes
 * it and raises delete_file when index 0 is removed.
 */
package com.wellatec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterDayPlainADD extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<HashMap<String, String>> items;
    /**
     * Set to true once the row at index 0 is deleted. It is never reset within this class.
     */
    public Boolean delete_file = false;


    public AdapterDayPlainADD(Context context, final ArrayList<HashMap<String, String>> items) {
        this.context = context;
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).get("file"), "1")) {

                // Adding at 0 shifts the match to i+1, which the next line removes. For [a, b(file
                // 1), c] the list becomes [b, a, b, c] and then [b, a, c].
                items.add(0, items.get(i));
                items.remove(i + 1);
                break;
            }
        }
        this.items = items;
    }

    public ArrayList<HashMap<String, String>> getData() {
        return items;
    }

    /**
     * Applies the same move-to-front step as the constructor, then swaps in the new list and
     * redraws.
     */
    public void setItem(final ArrayList<HashMap<String, String>> items) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).get("file"), "1")) {

                items.add(0, items.get(i));
                items.remove(i + 1);
                break;
            }
        }

        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.palette_image_items, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            if (holder instanceof ItemViewHolder) {
                final int pos = holder.getAdapterPosition();
                ItemViewHolder temp = (ItemViewHolder) holder;

                temp.textbackground.setText(items.get(pos).get("name"));
                // 128 of 255 makes the label background about half transparent.
                temp.textbackground.getBackground().setAlpha(128);
                if (TextUtils.equals(items.get(pos).get("file"), "0")) {
                    // Bypasses both the memory and disk caches, so each bind reads the path
                    // afresh.
                    Glide.with(context).load(items.get(pos).get("path")).apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(temp.img_background);
                } else {
                    Glide.with(context).load(R.drawable.file_icon).apply(new RequestOptions().placeholder(R.drawable.progress_animation).fitCenter()).
                            diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(temp.img_background);

                }
                temp.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the index captured at bind time. notifyDataSetChanged rebinds
                        // every row, so later clicks use the new indices.
                        items.remove(pos);
                        notifyDataSetChanged();
                        // Index 0 is where a row flagged "1" is moved, though it holds any first
                        // row when no such flag exists.
                        if (pos == 0) {
                            delete_file = true;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same holder and layout.
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView img_background;
        ImageView imgDelete;
        TextView textbackground;

        ItemViewHolder(View view) {
            super(view);
            img_background = view.findViewById(R.id.img_background);
            imgDelete = view.findViewById(R.id.img_delete);
            textbackground = view.findViewById(R.id.textbackground);
        }
    }


}
