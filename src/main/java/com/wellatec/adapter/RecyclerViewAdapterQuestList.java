/*
 * Fills each survey row from its map, marking it done only when survey is exactly "true", and
 * opens the matching page in MyfareQuestWebview on tap.
 */
package com.wellatec.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.MyfareQuestWebview;
import com.wellatec.ihome.mobile.release.R;

import java.util.HashMap;
import java.util.List;

/** 問卷列表: 標題/日期/內容/是否已填寫, 點選以 MyfareQuestWebview 開啟問卷 (無問卷網址時開活動網址). */
public class RecyclerViewAdapterQuestList extends RecyclerView.Adapter<RecyclerViewAdapterQuestList.ViewHolder> {
    private List<HashMap<String, String>> list;
    private Context context;

    public RecyclerViewAdapterQuestList(List<HashMap<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context, which also starts the web view activity.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.quest_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HashMap<String, String> item = list.get(position);
        holder.textTitle.setText(item.get("title"));
        holder.textDate.setText(item.get("send_date"));
        holder.textContext.setText(item.get("context"));
        // Any other value, including a missing key or "false", shows the to-do text.
        holder.textState.setText(TextUtils.equals(item.get("survey"), "true") ? R.string.quest_done : R.string.quest_todo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A survey_url that is empty or missing falls back to event_url; if both are
                // missing, a null url extra is sent.
                String url = TextUtils.isEmpty(item.get("survey_url")) ? item.get("event_url") : item.get("survey_url");
                Intent intent = new Intent(context, MyfareQuestWebview.class);
                intent.putExtra("url", url);
                intent.putExtra("title", item.get("title"));
                intent.putExtra("desc", item.get("context"));
                // Started without a result, so this list does not update its done state when the
                // survey page closes.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textTitle, textDate, textContext, textState;

        ViewHolder(View view) {
            super(view);
            textTitle = view.findViewById(R.id.text_title);
            textDate = view.findViewById(R.id.text_date);
            textContext = view.findViewById(R.id.text_context);
            textState = view.findViewById(R.id.text_state);
        }
    }
}
