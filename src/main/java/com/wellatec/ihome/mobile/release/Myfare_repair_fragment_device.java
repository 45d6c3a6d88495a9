/*
 * Shows the second repair-detail tab, a list of devices stored by the first tab's fragment in its
 * static device_List. The adapter keeps no copy and reads the count and rows from that shared list
 * on every call. The list therefore shows current data whenever the tab becomes visible and the
 * adapter is notified.
 */
package com.wellatec.ihome.mobile.release;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * 報修明細第 1 頁: 列出 Myfare_repair_fragment_recycle 載入後存在 device_List 的設備。
 */
public class Myfare_repair_fragment_device extends Fragment {
    /**
     * Null until onCreateView runs. The visibility hint can arrive before the view exists, which
     * is why it is checked.
     */
    private RecyclerView recycle;

    public Myfare_repair_fragment_device() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.repair_descript_itemheader, container, false);
        recycle = view.findViewById(R.id.recycle);
        recycle.setLayoutManager(new LinearLayoutManager(getContext()));
        recycle.setAdapter(new DeviceAdapter());
        return view;
    }

    // 明細是在第 0 頁載入的, 切到本頁時重畫
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Redraws only when the tab becomes visible and its view is built, since the first tab may
        // have filled the list after this page was created.
        if (isVisibleToUser && recycle != null) {
            recycle.getAdapter().notifyDataSetChanged();
        }
    }

    private class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ItemViewHolder> {
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.repair_device_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            HashMap<String, String> item = Myfare_repair_fragment_recycle.device_List.get(position);
            // Map.get returns null for a missing key, and concatenation prints it as the word
            // null. For example, a name of Pump with no spec shows "Pump null".
            holder.name.setText(item.get("name") + " " + item.get("spec"));
            holder.place.setText(item.get("buildno") + " " + item.get("floor") + " " + item.get("area") + " " + item.get("pos"));
            holder.condition.setText(item.get("e_condition") + " " + item.get("e_desc"));
            // With no image URL, the holder's pending load is cancelled and the image cleared. A
            // recycled row then neither keeps nor later receives another device's picture.
            if (item.get("e_pics1") != null) {
                Picasso.get().load(item.get("e_pics1")).into(holder.e_pics);
            } else {
                Picasso.get().cancelRequest(holder.e_pics);
                holder.e_pics.setImageDrawable(null);
            }
        }

        @Override
        public int getItemCount() {
            // Read on every call, so the count follows whatever the first tab last loaded.
            return Myfare_repair_fragment_recycle.device_List.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView name, place, condition;
            ImageView e_pics;

            ItemViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
                place = view.findViewById(R.id.place);
                condition = view.findViewById(R.id.condition);
                e_pics = view.findViewById(R.id.e_pics);
            }
        }
    }
}
