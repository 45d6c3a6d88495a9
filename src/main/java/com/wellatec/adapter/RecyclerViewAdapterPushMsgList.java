/*
 * Binds group entities to rows showing a title built from the members JSON, the message text, the
 * date, an unread badge and an icon. A tap on a joined group starts Myfare_pushmsgdetail for
 * result with request code 1, passing the group's id, mode, icon and title. A tap on any other
 * group asks the hosting Myfare_pushmsg to fetch that group's members through getData, passing the
 * entity along. The token given to the constructor is sent as the Authorization header when icons
 * are loaded, and setItem replaces the stored member records.
 */
package com.wellatec.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.Myfare_pushmsg;
import com.wellatec.ihome.mobile.release.Myfare_pushmsgdetail;
import com.wellatec.ihome.mobile.release.R;
import com.wellatec.sqlite.entity.pushMsgListEntity;
import com.wellatec.sqlite.entity.pushMsgMemberListEntity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 群組列表：已加入的群組點選進入對話，未加入的點選先加入群組
 */
public class RecyclerViewAdapterPushMsgList extends RecyclerView.Adapter<RecyclerViewAdapterPushMsgList.ViewHolder> {

    private List<pushMsgListEntity> data;
    private Myfare_pushmsg activity;
    private String token;
    private List<pushMsgMemberListEntity> self = new ArrayList<>();

    public RecyclerViewAdapterPushMsgList(List<pushMsgListEntity> data, Myfare_pushmsg activity, String token) {
        this.data = data;
        this.activity = activity;
        this.token = token;
    }

    // 自己在各群組的成員資料
    public void setItem(List<pushMsgMemberListEntity> self) {
        this.self = self;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pushmsg_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final pushMsgListEntity item = data.get(position);
        // Computed once per bind and reused in the intent, so the detail screen shows the same
        // text as the row.
        final String title = title(item);
        holder.text_title.setText(title);
        holder.text_context.setText(item.getContext());
        holder.text_date.setText(item.getCreate_date());
        // The text is set even when the badge is hidden; a badge of 0 or less is gone and takes no
        // space.
        holder.text_badge.setText(String.valueOf(item.getBadge()));
        holder.text_badge.setVisibility(item.getBadge() > 0 ? View.VISIBLE : View.GONE);

        // An empty or null icon sets the default drawable directly, replacing whatever a recycled
        // row showed before.
        if (!TextUtils.isEmpty(item.getIcon())) {
            GlideUrl glideUrl = new GlideUrl(item.getIcon(), new LazyHeaders.Builder().addHeader("Authorization", token).build());
            // Icons are cropped to a circle, and a failed load falls back to the same default
            // drawable.
            Glide.with(activity).load(glideUrl).apply(new RequestOptions().circleCrop().error(R.drawable.sms_personal_2x)).into(holder.img_icon);
        } else {
            holder.img_icon.setImageResource(R.drawable.sms_personal_2x);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getIs_join is a Boolean; null counts as not joined, and the null check avoids an
                // unboxing NullPointerException.
                if (item.getIs_join() != null && item.getIs_join()) {
                    Intent intent = new Intent(activity, Myfare_pushmsgdetail.class);
                    intent.putExtra("group_id", item.getGroup_id());
                    intent.putExtra("mode", item.getMode());
                    intent.putExtra("icon", item.getIcon());
                    intent.putExtra("title", title);
                    activity.startActivityForResult(intent, 1);
                } else {
                    // The first argument is a tag naming the request; the group id is appended to
                    // the members URL.
                    activity.getData("device-group-members", "https://portal.example/laravel-push/api/device-group-members/" + item.getGroup_id(), item);
                }
            }
        });
    }

    // 一般群組顯示第一位成員名稱，其他群組加上人數
    private String title(pushMsgListEntity item) {
        try {
            // The JSON is parsed on every bind. Text that does not parse, or a first member
            // without name or total, ends in the catch and gives "".
            JSONArray array = new JSONArray(item.getGroup_members_data());
            if (array.length() == 0) {
                return "";
            }
            // Example: with first member {"name":"A","total":"5"} a mode containing "general"
            // shows "A", and any other mode shows "A(5)".
            if (item.getMode().contains("general")) {
                return array.getJSONObject(0).getString("name");
            }
            return array.getJSONObject(0).getString("name") + "(" + array.getJSONObject(0).getString("total") + ")";
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_icon;
        TextView text_title, text_context, text_date, text_badge;

        ViewHolder(View itemView) {
            super(itemView);
            img_icon = itemView.findViewById(R.id.img_icon);
            text_title = itemView.findViewById(R.id.text_title);
            text_context = itemView.findViewById(R.id.text_context);
            text_date = itemView.findViewById(R.id.text_date);
            text_badge = itemView.findViewById(R.id.text_badge);
        }
    }
}
