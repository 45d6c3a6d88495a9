package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tool.BaseActivity;

/**
 * 郵件包裹選單: 未領取 / 已領取 (Myfare_mail_date), 交託物品 (itemExchange), 交託現金 (zenyExchange)。
 * 帶 type (推播 gototype 3/30) 時直接開該類的 Myfare_mail_date, 返回後回到本選單。
 */
public class Myfare_mail_tao extends BaseActivity {
    private final int[] drawable_Image = {R.drawable.noget_3x, R.drawable.okget_3x, R.drawable.package_b_2x, R.drawable.package_s_2x};
    private final int[] title = {R.string.not_receive_mail, R.string.already_receive_mail, R.string.交託物品, R.string.交託現金};
    private SharedPreferences settings;
    private String goback;
    private RecyclerView recycle_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_life);
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        goback = getIntent().getStringExtra("goback");
        ((TextView) findViewById(R.id.title)).setText(R.string.mail_tao_title);
        if (!TextUtils.isEmpty(settings.getString("background_color", ""))) {
            findViewById(R.id.constraintLayout).setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }
        recycle_view = findViewById(R.id.recycle_view);
        recycle_view.setLayoutManager(new GridLayoutManager(this, 2));
        findViewById(R.id.back).setOnClickListener(v -> goBack());
        String type = getIntent().getStringExtra("type");
        if (type != null) {
            startActivity(new Intent(this, Myfare_mail_date.class).putExtra("type", type).putExtra("goback", goback));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        recycle_view.setAdapter(new MainAdapter());
    }

    private void goBack() {
        startActivity(new Intent(this, MyfareActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;
    }

    private int unread(int position) {
        int item = Integer.parseInt(settings.getString("unreaditem", "0"));
        int zeny = Integer.parseInt(settings.getString("unreadzeny", "0"));
        int received = Integer.parseInt(settings.getString("alreadyreadMail", "0"));
        switch (position) {
            case 0:
                return Integer.parseInt(settings.getString("xno3", "0")) - item - zeny - received;
            case 1:
                return received;
            case 2:
                return item;
            default:
                return zeny;
        }
    }

    private class MainAdapter extends RecyclerView.Adapter<MainAdapter.BodyViewHolder> {
        class BodyViewHolder extends RecyclerView.ViewHolder {
            ImageView image_icon;
            TextView text_title;
            Button unread;

            BodyViewHolder(View views) {
                super(views);
                image_icon = views.findViewById(R.id.image_icon);
                text_title = views.findViewById(R.id.text_title);
                unread = views.findViewById(R.id.unread);
                views.findViewById(R.id.type).setVisibility(View.GONE);
            }
        }

        @Override
        public BodyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BodyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.life_itemview, parent, false));
        }

        @Override
        public void onBindViewHolder(BodyViewHolder holder, final int position) {
            holder.image_icon.setImageResource(drawable_Image[position]);
            holder.text_title.setText(title[position]);
            int count = unread(position);
            holder.unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            holder.unread.setText(String.valueOf(count));
            holder.image_icon.setOnClickListener(v -> {
                Intent i = new Intent();
                switch (position) {
                    case 0:
                        i.setClass(Myfare_mail_tao.this, Myfare_mail_date.class).putExtra("type", "unreceived").putExtra("goback", goback);
                        break;
                    case 1:
                        i.setClass(Myfare_mail_tao.this, Myfare_mail_date.class).putExtra("type", "received").putExtra("goback", goback);
                        break;
                    case 2:
                        i.setClass(Myfare_mail_tao.this, itemExchange.class);
                        break;
                    default:
                        i.setClass(Myfare_mail_tao.this, zenyExchange.class);
                        break;
                }
                startActivity(i);
            });
        }

        @Override
        public int getItemCount() {
            return title.length;
        }
    }
}
