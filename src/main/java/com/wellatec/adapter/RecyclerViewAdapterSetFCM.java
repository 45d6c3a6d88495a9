/*
 * Binds each fcmSetEntity to a row with its name and a switch, and writes the switch position
 * straight back into the entity, so the list itself holds the current choices. get_setResult then
 * maps the entities by index onto the fixed KEYS order.
 */
package com.wellatec.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.R;
import com.wellatec.sqlite.entity.fcmSetEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Push category switches of firebase_push_set, one row per category in the order the screen adds
 * them; get_setResult gives the notify_setting object sent to the server.
 */
public class RecyclerViewAdapterSetFCM extends RecyclerView.Adapter<RecyclerViewAdapterSetFCM.ViewHolder> {
    /**
     * Index i pairs with KEYS[i], so the entity order must match this array, e.g. entity 0 goes to
     * set_comm_push.
     */
    private static final String[] KEYS = {"set_comm_push", "set_pub_push", "set_mail_push", "set_repair_push",
            "set_pushmsg_push", "set_visitor_push", "set_housekeeper_push"};
    private final List<fcmSetEntity> item;

    public RecyclerViewAdapterSetFCM(List<fcmSetEntity> item) {
        this.item = item;
    }

    public JSONObject get_setResult() {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < item.size(); i++) {
                // The modulo wraps extra entities: an eighth entity maps to KEYS[0] again and
                // overwrites the first value.
                object.put(KEYS[i % KEYS.length], item.get(i).getOpen());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fcm_set_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final fcmSetEntity entity = item.get(position);
        holder.feature_name.setText(entity.getFeature_name());
        // The listener is cleared first so that setChecked on a recycled switch does not write
        // into the previous row's entity.
        holder.open.setOnCheckedChangeListener(null);
        holder.open.setChecked(entity.getOpen());
        // The switch changes the entity only; nothing is sent until get_setResult is called.
        holder.open.setOnCheckedChangeListener((buttonView, isChecked) -> entity.setOpen(isChecked));
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView feature_name;
        Switch open;

        ViewHolder(View itemView) {
            super(itemView);
            feature_name = itemView.findViewById(R.id.feature_name);
            open = itemView.findViewById(R.id.open);
        }
    }
}
