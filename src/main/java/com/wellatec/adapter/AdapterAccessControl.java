/*
 * Feeds a RecyclerView from a flat list of string maps. Rows that carry a "header" key are section
 * titles, and all other rows are devices. Callers pass the list to the constructor and may prepend
 * headers with setType. They add or remove single devices with setItem, which keeps one header per
 * device_type_name and re-sorts so rows group by device_type. getItemViewType picks the layout
 * from the header key, onBindViewHolder fills either kind of row, and tapping a device calls
 * openDoor on the hosting AccessControlListActivity.
 */
package com.wellatec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.AccessControlListActivity;
import com.wellatec.ihome.mobile.release.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AdapterAccessControl extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Stored by reference, not copied, so setType, setItem and clearData change the caller's list,
     * and getData returns that same list.
     */
    private ArrayList<HashMap<String, String>> data;

    /**
     * Holds a copy of the last list given to setType, where each map goes from a type name to its
     * device_type code.
     */
    private List<HashMap<String, String>> type = new ArrayList<>();

    public AdapterAccessControl(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    public ArrayList<HashMap<String, String>> getData() {
        return data;
    }

    /**
     * Each key/value pair becomes a header row with that name and code and every other field
     * empty, the same shape setItem builds for comparison.
     */
    public void setType(List<HashMap<String, String>> data) {
        type.clear();
        type.addAll(data);
        for (HashMap<String, String> map : data) {
            for (String key : map.keySet()) {

                // This local shadows the type field, so from here on type means the key string.
                String type = key;
                String code = map.get(type);
                HashMap<String, String> map2 = new HashMap<>();
                map2.put("header", type);
                map2.put("person_order_id", "");
                map2.put("company_id", "");
                map2.put("comid", "");
                map2.put("person_id", "");
                map2.put("device_id", "");
                map2.put("device_name", "");
                map2.put("device_number", "");
                map2.put("device_type", code);
                map2.put("device_type_name", type);
                map2.put("bluetooth_uid", "");
                map2.put("start_date", "");
                map2.put("end_date", "");
                map2.put("created_at", "");
                map2.put("updated_at", "");
                // Inserting at index 0 reverses the order, so maps {A=113} then {B=114} leave the
                // list starting B, A. Nothing is notified here, so the view changes only after a
                // later notifying call.
                this.data.add(0, map2);
            }
        }
    }

    /**
     * Adds or removes one device row and then keeps headers and sort order in step. is_remove is
     * unboxed, so a null Boolean throws here. A null data list skips all work but still notifies.
     */
    public void setItem(HashMap<String, String> list, Boolean is_remove) {
        if (data != null) {
            if (!is_remove) {
                data.add(list);
                // Iterates over a snapshot because data.add inside the loop would otherwise break
                // the iteration over data itself.
                for (HashMap<String, String> map : new ArrayList<>(data)) {
                    HashMap<String, String> new_map = new HashMap<>();
                    new_map.put("header", map.get("device_type_name"));
                    new_map.put("person_order_id", "");
                    new_map.put("company_id", "");
                    new_map.put("comid", "");
                    new_map.put("person_id", "");
                    new_map.put("device_id", "");
                    new_map.put("device_name", "");
                    new_map.put("device_number", "");
                    new_map.put("device_type", map.get("device_type"));
                    new_map.put("device_type_name", map.get("device_type_name"));
                    new_map.put("bluetooth_uid", "");
                    new_map.put("start_date", "");
                    new_map.put("end_date", "");
                    new_map.put("created_at", "");
                    new_map.put("updated_at", "");
                    // HashMap equality compares every entry, so contains finds an existing header
                    // only when both device_type and device_type_name match. Header rows
                    // themselves never spawn headers.
                    if (!map.containsKey("header") && !data.contains(new_map)) {
                        data.add(0, new_map);
                    }
                }
            } else {
                // Removes the first row equal to the given map, entry by entry, not by identity.
                data.remove(list);

                String type = list.get("device_type_name");
                boolean is_remove_header = true;
                // Header rows share the name, so only a non-header row of the same type keeps the
                // header alive.
                for (HashMap<String, String> map : data) {
                    if (TextUtils.equals(map.get("device_type_name"), type)) {
                        if (!map.containsKey("header")) {
                            is_remove_header = false;
                        }
                    }
                }

                if (is_remove_header) {
                    HashMap<String, String> new_map = new HashMap<>();
                    new_map.put("header", type);
                    new_map.put("person_order_id", "");
                    new_map.put("company_id", "");
                    new_map.put("comid", "");
                    new_map.put("person_id", "");
                    new_map.put("device_id", "");
                    new_map.put("device_name", "");
                    new_map.put("device_number", "");
                    new_map.put("device_type", list.get("device_type"));
                    new_map.put("device_type_name", type);
                    new_map.put("bluetooth_uid", "");
                    new_map.put("start_date", "");
                    new_map.put("end_date", "");
                    new_map.put("created_at", "");
                    new_map.put("updated_at", "");
                    // Drops the header only if it equals one built from this device, so its stored
                    // device_type must match the removed device's.
                    data.remove(new_map);
                }
            }

            // Sorts by device_type in descending string order, so "114" rows precede "113" rows.
            // Collections.sort is stable, so a header inserted before its devices stays above them
            // when the keys tie.
            Collections.sort(data, new Comparator<HashMap<String, String>>() {
                @Override
                public int compare(HashMap<String, String> p1, HashMap<String, String> p2) {
                    int i = 0;
                    try {
                        i = p2.get("device_type").compareTo(p1.get("device_type"));
                        if (i == 0) {
                            // Compares the lengths as decimal text, not as numbers. Lengths 9 and
                            // 10 give "9" versus "10", which puts the length-10 name first.
                            i = String.valueOf(p1.get("device_type_name").length()).compareTo(String.valueOf(p2.get("device_type_name").length()));
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    return i;
                }
            });
        }
        // Redraws the whole list, because inserts, removals and the re-sort can move any row.
        notifyDataSetChanged();
    }

    /**
     * Returns true when any row's bluetooth_uid matches the argument, ignoring case by
     * upper-casing both sides.
     */
    public boolean compare(String bluetooth_uid) {
        for (HashMap<String, String> map : data) {
            // Header rows carry an empty bluetooth_uid, so they are skipped, and an empty argument
            // can never match.
            if (!map.get("bluetooth_uid").isEmpty()) {
                if (TextUtils.equals(map.get("bluetooth_uid").toUpperCase(), bluetooth_uid.toUpperCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 comes from getItemViewType for header rows, and every other value gets the
        // device layout.
        if (viewType == 0) {
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.access_control_header_items, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.access_control_items, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // Uses the holder's current adapter position instead of the bound parameter. The click
            // listener below keeps this value.
            final int pos = holder.getAdapterPosition();
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder temp = (ItemViewHolder) holder;
                temp.textName.setText(data.get(pos).get("device_name"));
                int icon;

                // Maps the device_type code to an icon index: 113, 114 and 112 give 0, 1 and 2,
                // and any other code gives -1.
                switch (data.get(pos).get("device_type")) {
                    case "113": {
                        icon = 0;
                        break;
                    }
                    case "114": {
                        icon = 1;
                        break;
                    }
                    case "112": {
                        icon = 2;
                        break;
                    }
                    default: {
                        icon = -1;
                        break;
                    }
                }

                // Index -1 matches no case below, so unknown codes keep this default drawable.
                int img = R.drawable.ele_lock;
                switch (icon) {
                    case 0: {
                        img = R.drawable.cardreadlock;
                        break;
                    }
                    case 1: {
                        img = R.drawable.elevator_2x;

                        break;
                    }
                    case 2: {
                        img = R.drawable.ele_lock;
                        break;
                    }
                }

                // Scales the drawable to 100×100 with a circular crop and caches the transformed
                // resource on disk.
                Glide.with(context).load(img).apply(new RequestOptions().override(100, 100).circleCrop().placeholder(R.drawable.progress_animation)).
                        diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(temp.imgIcon);


                // The listener keeps pos from this bind, so it reads the row that was at that
                // index when it was bound.
                temp.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof AccessControlListActivity) {
                            ((AccessControlListActivity) context).openDoor(data.get(pos).get("device_id"), data.get(pos).get("device_name"));
                        }
                    }
                });
            } else if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder temp = (HeaderViewHolder) holder;

                // Sets the title's top margin: 8 on the first row, and 48 on later headers to
                // leave a gap after the previous group.
                int h = 0;
                if (pos != 0) {
                    h = 40 + 8;
                } else {
                    h = 8;
                }

                // Copies the layout's current constraints and swaps only the title's top anchor
                // for one to the parent top with the new margin.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(temp.con);
                constraintSet.clear(R.id.textType, ConstraintSet.TOP);
                constraintSet.connect(temp.textType.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, h);
                constraintSet.applyTo(temp.con);

                temp.textType.setText(data.get(pos).get("header"));
            }

        } catch (Exception e) {
            // Any failure while binding is printed and swallowed, which can leave the row partly
            // filled.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the presence of the header key decides the type, whatever its value.
        return data.get(position).containsKey("header") ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView textName;

        ItemViewHolder(View view) {
            super(view);
            imgIcon = view.findViewById(R.id.imgIcon);
            textName = view.findViewById(com.wellatec.portal.mobile.release.R.id.textName);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView textType;
        ConstraintLayout con;

        HeaderViewHolder(View view) {
            super(view);
            textType = view.findViewById(R.id.textType);
            con = view.findViewById(R.id.con);
        }
    }
}
