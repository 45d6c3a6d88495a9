/*
 * Shows the shared-services menu as a two-column grid built by the shared MenuAdapter. Each grid
 * row holds a title, a target intent and one or more preference keys. While in the foreground, the
 * screen listens for any preference change and redraws the grid, so values stored under those keys
 * stay current. onResume also redraws once, since changes made while paused are not delivered.
 * Both back routes open the main screen and close this one.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tool.BaseActivity;

/**
 * 共享服務選單 (主畫面共享格, td_menu_*): 共享公設, 數位圖書館, 藝文活動, 共享停車, 最新消息, 問卷 (公司),
 * 各格的未讀數取自主畫面合計的同一組偏好設定.
 */
public class Myfare_td_tao extends BaseActivity {
    private SharedPreferences settings;
    private RecyclerView recycle_view;

    /**
     * Any key change triggers a full redraw, not only changes to the keys listed in the menu rows.
     */
    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            recycle_view.getAdapter().notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_life);
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.td_tao));
        recycle_view = findViewById(R.id.recycle_view);
        // Each row is a title, then an intent, then preference keys. The arts row carries three
        // keys and every other row one.
        List<Object[]> items = new ArrayList<>();
        items.add(new Object[]{getString(R.string.共享公設), new Intent(this, Myfare_comm_webpublic_td.class), "xnoSharePub"});
        items.add(new Object[]{getString(R.string.td_menu_2), new Intent(this, library.class), "library"});
        items.add(new Object[]{getString(R.string.td_menu_3), new Intent(this, culture.class).putExtra("type", "/index.html"), "xnoActinfo", "xnoActmy", "xnoActvideo"});
        items.add(new Object[]{getString(R.string.共享停車), new Intent(this, Myfare_td_parking.class), "xnoParking"});
        items.add(new Object[]{getString(R.string.最新消息), new Intent(this, ActivityNewsList.class), "xnoShareNews"});
        items.add(new Object[]{getString(R.string.問卷調查), new Intent(this, MyfareQuest.class).putExtra("company", true), "xno65"});
        recycle_view.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        recycle_view.setAdapter(new Myfare_comm_tao.MenuAdapter(this, settings, items));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Myfare_td_tao.this, MyfareActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause as a pair, so the listener is held only while the
        // screen is visible.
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
        // Returns false for every key, so no key is reported as handled here.
        return false;
    }
}
