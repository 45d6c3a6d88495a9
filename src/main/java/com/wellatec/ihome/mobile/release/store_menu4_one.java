/*
 * Shows the shop's personal-data page as a one-entry list whose only row opens the delivery
 * address list in store_menu4_two2. It reuses the order list layout and the shared menu bar from
 * store_menu1_one, and hides the add button that layout carries.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import tool.BaseActivity;

/** 幸福居家商店 個人資料: 送貨地址 (store_menu4_two2) */
public class store_menu4_one extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_menu4_two2);
        // menuBar must run after setContentView because it looks up its container in this layout.
        store_menu1_one.menuBar(this);
        findViewById(R.id.add_address).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.list_contect_title1)).setText(R.string.個人資料);
        findViewById(R.id.bt_Previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listview = findViewById(R.id.listView);
        // There is a single fixed row, so any tap in the listener below opens the same screen.
        listview.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{getString(R.string.送貨地址)}));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(store_menu4_one.this, store_menu4_two2.class));
            }
        });
    }
}
