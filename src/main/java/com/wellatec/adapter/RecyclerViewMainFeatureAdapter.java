/*
 * Turns the counts list into a list of cell kinds, then binds each position with a title from
 * TITLES, an unread badge from the count at the same position, and a click that opens that kind's
 * screen. setCells starts from all seven kinds and, while the list is still longer than counts,
 * removes repair, then rescue, then share; repair and rescue are removed only when the software
 * map lacks their key. setItem repeats this and refreshes the row.
 */
package com.wellatec.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.ActivityReservationRecord;
import com.wellatec.ihome.mobile.release.MyfareActivity;
import com.wellatec.ihome.mobile.release.Myfare_comm_tao;
import com.wellatec.ihome.mobile.release.Myfare_new_myinfo;
import com.wellatec.ihome.mobile.release.Myfare_repair_tao;
import com.wellatec.ihome.mobile.release.Myfare_td_tao;
import com.wellatec.ihome.mobile.release.R;
import com.wellatec.ihome.mobile.release.VisitorListRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import tool.FnSoftwares;

/**
 * The home screen's feature row. counts comes from MyfareActivity in this cell order: my info,
 * booking, visitor booking (xno60), repair (only with software rsc), community, share, rescue
 * (only with resident-rescue, count 0). A shorter list drops the cells of the disabled modules.
 * Each cell is a quarter of the row width.
 */
public class RecyclerViewMainFeatureAdapter extends RecyclerView.Adapter<RecyclerViewMainFeatureAdapter.ViewHolder> {
    /**
     * The constants are cell ids and also indexes into TITLES, so the two orders must match.
     */
    private static final int INFO = 0, BOOKING = 1, VISITOR = 2, REPAIR = 3, COMMUNITY = 4, SHARE = 5, RESCUE = 6;
    private static final int[] TITLES = {R.string.feature_myinfo, R.string.feature_booking, R.string.feature_visitor,
            R.string.feature_repair, R.string.feature_community, R.string.feature_share, R.string.feature_rescue};

    private Context context;
    private ArrayList<Integer> counts;
    private List<Integer> cells = new ArrayList<>();
    private int width;

    public RecyclerViewMainFeatureAdapter(Context context, ArrayList<Integer> counts, int width) {
        this.context = context;
        this.width = width;
        // Needs context already set, because setCells reads the software map through it.
        setCells(counts);
    }

    public void setItem(ArrayList<Integer> counts) {
        setCells(counts);
        notifyDataSetChanged();
    }

    private void setCells(ArrayList<Integer> counts) {
        this.counts = counts;
        cells = new ArrayList<>(Arrays.asList(INFO, BOOKING, VISITOR, REPAIR, COMMUNITY, SHARE, RESCUE));
        HashMap<String, String> softwares = new HashMap<>();
        try {
            // If the lookup is interrupted, the map stays empty and both repair and rescue count
            // as absent.
            softwares = new FnSoftwares().FnGetSoftwares(context);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Example: 6 counts with rsc but without resident-rescue keeps repair, removes rescue, and
        // keeps share at 6 cells.
        if (cells.size() > counts.size() && !softwares.containsKey("rsc"))
            cells.remove(Integer.valueOf(REPAIR));
        if (cells.size() > counts.size() && !softwares.containsKey("resident-rescue"))
            cells.remove(Integer.valueOf(RESCUE));
        // Share is removed whatever the software map says. Example: 4 counts with neither key
        // removes repair, rescue and share, leaving info, booking, visitor and community.
        if (cells.size() > counts.size())
            cells.remove(Integer.valueOf(SHARE));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.main_feature_item, parent, false);
        // Example: a width of 1080 gives cells 270 wide.
        view.getLayoutParams().width = width / 4;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final int cell = cells.get(position);
        holder.text_title.setText(TITLES[cell]);
        // The count is taken by position, not by cell kind, so counts must already leave out the
        // dropped cells.
        int count = counts.get(position);
        if (count > 0) {
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText(String.valueOf(count));
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so titles line up across cells.
            holder.unread.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(view -> open(cell));
    }

    private void open(int cell) {
        Class<?> target;
        switch (cell) {
            case INFO:
                target = Myfare_new_myinfo.class;
                break;
            case BOOKING:
                target = ActivityReservationRecord.class;
                break;
            case VISITOR:
                target = VisitorListRecord.class;
                break;
            case REPAIR:
                target = Myfare_repair_tao.class;
                break;
            case COMMUNITY:
                target = Myfare_comm_tao.class;
                break;
            case SHARE:
                target = Myfare_td_tao.class;
                break;
            // Reached by RESCUE and by any other id; no screen starts and home is not finished.
            default:
                // The rescue cell asks for the GPS disclosure and permissions first.
                ((MyfareActivity) context).askGPS(false);
                return;
        }
        context.startActivity(new Intent(context, target));
        // The other screens go back by starting the home screen again; ActivityReservationRecord
        // only finishes, so home stays under it.
        if (cell != BOOKING)
            ((Activity) context).finish();
    }

    @Override
    public int getItemCount() {
        // The minimum stops either list from being indexed past its end, e.g. 3 counts against 4
        // cells shows 3 cells.
        return Math.min(cells.size(), counts.size());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_title;
        Button unread;

        ViewHolder(View view) {
            super(view);
            text_title = view.findViewById(R.id.text_title);
            unread = view.findViewById(R.id.unread);
        }
    }
}
