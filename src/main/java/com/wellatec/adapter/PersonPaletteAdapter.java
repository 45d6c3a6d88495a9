/*
 * Shows the palette's image list and routes taps back to the hosting MyfarePersonPalette, which
 * context is cast to. Position 0 never reads its list entry and binds the add tile instead. Other
 * positions load their string with Glide: as a URL with the access token in an Authorization
 * header when it contains "https:", otherwise as a local file. setItem swaps the list without
 * notifying, so the caller has to refresh the adapter.
 */
package com.wellatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.MyfarePersonPalette;
import com.wellatec.ihome.mobile.release.R;

import java.io.File;
import java.util.List;

/**
 * Home background images of MyfarePersonPalette. Item 0 is the "add" placeholder (opens
 * take_picture); every other item shows its image, a tap makes it the background and its delete
 * button removes it (delete_image).
 */
public class PersonPaletteAdapter extends RecyclerView.Adapter<PersonPaletteAdapter.ViewHolder> {
    private final Context context;
    private List<String> item;

    public PersonPaletteAdapter(Context context, List<String> item) {
        this.context = context;
        this.item = item;
    }

    public void setItem(List<String> item) {
        this.item = item;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.person_palette_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The cast needs the context to be MyfarePersonPalette; any other context throws
        // ClassCastException on the first bind.
        final MyfarePersonPalette activity = (MyfarePersonPalette) context;
        // Entry 0 is counted by getItemCount but never displayed, so an empty list shows no add
        // tile either.
        if (position == 0) {
            // The delete button is hidden and the image listener replaced, so a recycled row keeps
            // no earlier image path.
            holder.delete.setVisibility(View.GONE);
            holder.image.setImageResource(R.drawable.user_addface_2x);
            holder.image.setOnClickListener(v -> activity.take_picture());
            return;
        }
        final String path = item.get(position);
        holder.delete.setVisibility(View.VISIBLE);
        // Example: a path beginning "https:" is fetched with the token header, while
        // "/sdcard/a.jpg" is read as a File.
        Object model = path.contains("https:")
                ? new GlideUrl(path, new LazyHeaders.Builder().addHeader("Authorization", MyfareApp.access_token).build())
                : new File(path);
        Glide.with(context).load(model).apply(new RequestOptions().centerCrop().error(R.drawable.no_image)).into(holder.image);
        holder.image.setOnClickListener(v -> activity.setBackground(path));
        // The whole list and the index at tap time are passed, so delete_image decides how the
        // list and adapter change.
        holder.delete.setOnClickListener(v -> activity.delete_image(item, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of failing.
        return item == null ? 0 : item.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image, delete;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
