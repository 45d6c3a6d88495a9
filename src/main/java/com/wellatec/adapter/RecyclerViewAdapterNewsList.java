package com.wellatec.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.wellatec.ihome.mobile.release.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tool.FnToolString;

/**
 * 最新消息列表：點選後清除該則未讀並開啟內容連結
 */
public class RecyclerViewAdapterNewsList extends RecyclerView.Adapter<RecyclerViewAdapterNewsList.ViewHolder> {

    private List<HashMap<String, String>> data = new ArrayList<>();
    private Context context;

    public RecyclerViewAdapterNewsList(List<HashMap<String, String>> data, Context context) {
        this.data.addAll(data);
        this.context = context;
    }

    public void setItem(List<HashMap<String, String>> data) {
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HashMap<String, String> item = data.get(position);
        holder.text_type.setText(item.get("type"));
        holder.text_desc.setText(item.get("desc"));
        holder.text_date.setText(item.get("date"));
        holder.img_unread.setVisibility(TextUtils.equals(item.get("unread"), "1") ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(item.get("image_url"))) {
            Glide.with(context).load(item.get("image_url")).into(holder.img_news);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                read(item.get("uuid"));
                item.put("unread", "0");
                notifyDataSetChanged();
                if (!TextUtils.isEmpty(item.get("url"))) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.get("url"))));
                }
            }
        });
    }

    // 從 ShareNews 移除這則消息的未讀數，並從 xnoShareNews 扣除
    private void read(String uuid) {
        SharedPreferences settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        try {
            if (!FnToolString.isJSON(settings.getString("ShareNews", ""))) {
                return;
            }
            JSONObject shareNews = new JSONObject(settings.getString("ShareNews", ""));
            if (uuid == null || !shareNews.has(uuid)) {
                return;
            }
            int xnoShareNews = Integer.parseInt(settings.getString("xnoShareNews", "0")) - shareNews.getInt(uuid);
            shareNews.remove(uuid);
            settings.edit()
                    .putString("ShareNews", shareNews.toString())
                    .putString("xnoShareNews", String.valueOf(xnoShareNews))
                    .apply();
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_type, text_desc, text_date;
        ImageView img_news, img_unread;

        ViewHolder(View itemView) {
            super(itemView);
            text_type = itemView.findViewById(R.id.text_type);
            text_desc = itemView.findViewById(R.id.text_desc);
            text_date = itemView.findViewById(R.id.text_date);
            img_news = itemView.findViewById(R.id.img_news);
            img_unread = itemView.findViewById(R.id.img_unread);
        }
    }
}
