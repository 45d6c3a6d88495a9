package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tool.BaseActivity;

/**
 * 社區服務選單 (主畫面社區格): 社區文件 (類別 1~7), 公設預約, 議題, 問卷, 專案活動, 訪客,
 * 各格的未讀數取自主畫面合計的同一組偏好設定.
 */
public class Myfare_comm_tao extends BaseActivity {
    private SharedPreferences settings;
    private RecyclerView recycle_view;
    private final List<Object[]> items = new ArrayList<>();   // {title, Intent, unread keys...}

    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (recycle_view.getAdapter() != null) recycle_view.getAdapter().notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_life);
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.comm_tao));
        recycle_view = findViewById(R.id.recycle_view);
        String comid = settings.getString("comid", "");
        String[] doc = getResources().getStringArray(R.array.comm_doc_types);
        for (int i = 1; i <= doc.length; i++) {
            Intent intent = new Intent(this, Myfare_comm_webdoc.class);
            intent.putExtra("comid", comid);
            intent.putExtra("dtype", "" + i);
            items.add(new Object[]{doc[i - 1], intent, "xno5" + i});
        }
        items.add(new Object[]{getString(R.string.公設預約), new Intent(this, Myfare_comm_webpublic.class)});
        items.add(new Object[]{getString(R.string.社區議題), new Intent(this, Myfare_comm_agendum.class), "xno41"});
        items.add(new Object[]{getString(R.string.我的議題), new Intent(this, Myfare_comm_agendum_user.class), "xno42"});
        items.add(new Object[]{getString(R.string.問卷調查), new Intent(this, MyfareQuest.class), "xno64"});
        items.add(new Object[]{getString(R.string.td_menu_3), new Intent(this, Myfare_Projectivestigation.class), "actinfo", "actmy"});
        items.add(new Object[]{getString(R.string.訪客管理), new Intent(this, VisitorListRecord.class), "xno61"});
        recycle_view.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        recycle_view.setAdapter(new MenuAdapter(this, settings, items));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Myfare_comm_tao.this, MyfareActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        settings.registerOnSharedPreferenceChangeListener(myPrefListner);
        recycle_view.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MyfareActivity.class));
            finish();
        }
        return false;
    }

    /** 選單格: 標題, 未讀數 (各偏好設定值相加), 點選開啟該格的畫面. 共享服務選單 Myfare_td_tao 也用它. */
    static class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.BodyViewHolder> {
        private final Context context;
        private final SharedPreferences settings;
        private final List<Object[]> items;

        MenuAdapter(Context context, SharedPreferences settings, List<Object[]> items) {
            this.context = context;
            this.settings = settings;
            this.items = items;
        }

        int unread(Object[] item) {
            int count = 0;
            for (int i = 2; i < item.length; i++) {
                try {
                    count += Integer.parseInt(settings.getString((String) item[i], "0"));
                } catch (NumberFormatException e) {
                    // 空字串視為 0
                }
            }
            return count;
        }

        @NonNull
        @Override
        public BodyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BodyViewHolder(LayoutInflater.from(context).inflate(R.layout.td_itemview, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BodyViewHolder holder, int position) {
            final Object[] item = items.get(position);
            holder.text_title.setText((String) item[0]);
            int count = unread(item);
            holder.unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            holder.unread.setText("" + count);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity((Intent) item[1]);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class BodyViewHolder extends RecyclerView.ViewHolder {
            ImageView image_icon;
            TextView text_title;
            Button unread;

            BodyViewHolder(View view) {
                super(view);
                image_icon = view.findViewById(R.id.image_icon);
                text_title = view.findViewById(R.id.text_title);
                unread = view.findViewById(R.id.unread);
            }
        }
    }
}
