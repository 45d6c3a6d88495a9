package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import tool.BaseActivity;
import tool.FnToolBar;
import tool.UIUtil;

public class Myfare_Projectivestigation extends BaseActivity {
    private RecyclerView recycle_view;
    private ImageView back;
    private String[] title;
    private String stitle;
    private SharedPreferences settings;
    private int[] drawable_Image = {R.drawable.pro_info2x, R.drawable.my_pro2x};
    private int[] unread_count = new int[2];
    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner =new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key ) {
            setRecyclerData(false);
        }
    };
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.main_life );
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        stitle=getString(R.string.td_menu_3);
        ((TextView)findViewById(R.id.title)).setText(stitle);
        unread_count[0] = 0;
        unread_count[1] = 0;
        ((ConstraintLayout)findViewById( R.id.main )).setBackgroundColor(Color.parseColor("#ffffff"));
        title = new String[]{getString(R.string.專案資訊), getString(R.string.我的專案)};
        findviewbyid();
        View view=new FnToolBar().footer(this,(ConstraintLayout)findViewById(R.id.linearlayout),this);
        ConstraintLayout constraintLayout =findViewById(R.id.constraintLayout);
        ConstraintLayout linearLayout=view.findViewById(R.id.toolbar);
        if(!TextUtils.isEmpty(Objects.requireNonNull( settings.getString("background_color", "" )))){
            constraintLayout.setBackgroundColor(Color.parseColor( settings.getString("background_color", "" ) ));
            linearLayout.setBackgroundColor(Color.parseColor( settings.getString("background_color", "" ) ));
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void findviewbyid() {
        back = findViewById(R.id.back);
        recycle_view = findViewById(R.id.recycle_view);
    }
    private void setRecyclerData(Boolean isFirst) {
        if(recycle_view!=null) {
            unread_count[0] = Integer.parseInt(Objects.requireNonNull(settings.getString("actinfo", "0")));
            unread_count[1] = Integer.parseInt(Objects.requireNonNull(settings.getString("actmy", "0")));
            GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
            List<HashMap<String, String>> list = new ArrayList<>();
            for (int i = 0; i < drawable_Image.length; i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("image", "" + drawable_Image[i]);
                map.put("title", "" + title[i]);
                map.put("unread", "" + unread_count[i]);
                list.add(map);
            }
            recycle_view.setLayoutManager(mLayoutManager);
            recycle_view.setAdapter(new MainAdapter(this, list));
            if (isFirst) {
                DividerItemDecoration decoration = new DividerItemDecoration(this, 1, new ColorDrawable(Color.parseColor("#FFFFFF")));
                decoration.setHeight(10);
                recycle_view.addItemDecoration(decoration);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        settings.registerOnSharedPreferenceChangeListener(myPrefListner);
        setRecyclerData(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);
    }

    public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private List<HashMap<String, String>> itemList;

        MainAdapter(Context context, List<HashMap<String, String>> itemList) {
            this.context = context;
            this.itemList = itemList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView;
            itemView = LayoutInflater.from(context).inflate(R.layout.td_itemview, parent, false);
            return new BodyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            BodyViewHolder bodyViewHolder = (BodyViewHolder) holder;
            bodyViewHolder.image_icon.setImageResource(Integer.parseInt(itemList.get(position).get("image")));
            bodyViewHolder.text_title.setText(itemList.get(position).get("title"));
            if (Integer.parseInt(itemList.get(position).get("unread")) > 0) {
                bodyViewHolder.unread.setVisibility(View.VISIBLE);
                bodyViewHolder.unread.setText(itemList.get(position).get("unread"));
            }
            ViewGroup.LayoutParams params = bodyViewHolder.textIcon.getLayoutParams();
            params.width = (int) (UIUtil.getScreenWidth(context) * 0.45);
            params.height = (int) (UIUtil.getScreenHeight(context) * 0.25) - 16;
            bodyViewHolder.textIcon.setLayoutParams(params);
            bodyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                Intent intent = new Intent();
                SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);

                @Override
                public void onClick(View v) {
                    if (TextUtils.equals(itemList.get(position).get("title"), getString(R.string.專案資訊))) {
                        intent.setClass(Myfare_Projectivestigation.this, projectInvestigation.class);
                        intent.putExtra("type", "crm_app_web/activity/index.html?type=1");
                        intent.putExtra("title", getString(R.string.專案資訊));
                    } else if (TextUtils.equals(itemList.get(position).get("title"), getString(R.string.我的專案))) {
                        intent.setClass(Myfare_Projectivestigation.this, projectInvestigation.class);
                        intent.putExtra("type", "crm_app_web/activity/index.html?type=2");
                        intent.putExtra("title", getString(R.string.我的專案));
                    }
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        class BodyViewHolder extends RecyclerView.ViewHolder {
            ImageView image_icon;
            TextView text_title;
            Button unread;
            TextView textIcon;

            BodyViewHolder(View view) {
                super(view);
                image_icon = view.findViewById(R.id.image_icon);
                text_title = view.findViewById(R.id.text_title);
                textIcon = view.findViewById(R.id.textIcon);
                unread = view.findViewById(R.id.unread);
            }
        }
    }
}
