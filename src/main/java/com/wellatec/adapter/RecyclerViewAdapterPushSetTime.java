/*
 * Each entry is split on "@@@" into start and end texts, which are shown in two TextViews. A tap
 * opens a 24-hour TimePickerDialog seeded from the current value and writes the chosen time back
 * into the same list entry. The delete button removes the entry in place. All edits go straight
 * into the held list, so there is no separate save step.
 */
package com.wellatec.adapter;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.R;

import java.util.List;
import java.util.Locale;

/**
 * One day's push time windows of push_msg_set, each "HH:mm@@@HH:mm". A tap on the start or the end
 * picks a new time; the delete button removes the window. getItem hands back the live list.
 */
public class RecyclerViewAdapterPushSetTime extends RecyclerView.Adapter<RecyclerViewAdapterPushSetTime.ViewHolder> {
    private final Context context;
    private List<String> item;

    public RecyclerViewAdapterPushSetTime(Context context, List<String> item) {
        this.context = context;
        this.item = item;
    }

    public List<String> getItem() {
        return item;
    }

    public void setItem(List<String> item) {
        this.item = item;
        // Rebinds every row, since the new list may differ in length and content.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.push_set_time_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // An entry without "@@@" gives a single part, e.g. "08:00" shows start "08:00" and an
        // empty end.
        String[] time = item.get(position).split("@@@");
        holder.starttime.setText(time[0]);
        holder.endtime.setText(time.length > 1 ? time[1] : "");
        // The position is read at tap time because deletions shift indices; pick ignores
        // NO_POSITION.
        holder.starttime.setOnClickListener(v -> pick(holder.getAdapterPosition(), 0));
        holder.endtime.setOnClickListener(v -> pick(holder.getAdapterPosition(), 1));
        holder.delete.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (p == RecyclerView.NO_POSITION) return;
            // The list itself shrinks, then every row rebinds so the later rows get their new
            // indices.
            item.remove(p);
            notifyDataSetChanged();
        });
    }

    /** side 0 = start, 1 = end; the window keeps the plain "HH:mm@@@HH:mm" form. */
    private void pick(final int position, final int side) {
        if (position == RecyclerView.NO_POSITION) return;
        final String[] parts = item.get(position).split("@@@");
        final String[] time = {parts[0], parts.length > 1 ? parts[1] : ""};
        // An empty side is seeded from the start time, so a new end time opens at the start value.
        String shown = time[side].isEmpty() ? time[0] : time[side];
        // Only the text after the last space is parsed, e.g. "Mon 08:30" gives hour 8 and minute
        // 30; with no space, lastIndexOf is -1 and the whole text is used.
        String[] hm = shown.substring(shown.lastIndexOf(' ') + 1).split(":");
        new TimePickerDialog(context, (view, hour, minute) -> {
            // Zero padding gives "09:05" for 9 and 5; Locale.US keeps ASCII digits.
            time[side] = String.format(Locale.US, "%02d:%02d", hour, minute);
            // Only the picked side is replaced, e.g. picking 09:05 as start on "08:00@@@" gives
            // "09:05@@@" and leaves the end empty.
            item.set(position, time[0] + "@@@" + time[1]);
            // The position was captured when the dialog opened, so the refresh targets that row.
            notifyItemChanged(position);
        }, Integer.parseInt(hm[0]), Integer.parseInt(hm[1]), true).show();
    }

    @Override
    public int getItemCount() {
        return item == null ? 0 : item.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView starttime, endtime;
        ImageView delete;

        ViewHolder(View itemView) {
            super(itemView);
            starttime = itemView.findViewById(R.id.starttime);
            endtime = itemView.findViewById(R.id.endtime);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
