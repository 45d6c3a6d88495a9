/*
 * Shows a fixed privacy explanation as a vertical list of four cards. onCreate builds
 * privacyItem_1 entries, each tagged with view type 1, 2 or 3. MyAdapter maps each type to its own
 * layout and fills only the views that layout contains. A light grey divider separates the cards,
 * and the back button closes the screen.
 */
package com.wellatec.ihome.mobile.release;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import javabeans.privacyItem_1;

import tool.BaseActivity;

public class privacy_descript extends BaseActivity {
    private TextView title;
    private RecyclerView recycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_descript);
        findviewbyid();
        title.setText(R.string.title_privacy);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle.setLayoutManager(mLayoutManager);
        List<privacyItem_1> data = new ArrayList<>();

        // The last argument is the view type that picks the layout. Type 1 has an image and a
        // description, type 2 has a title and a description and is used twice, and type 3 has an
        // image, titles and a note. The order of adds is the order shown.
        data.add(new privacyItem_1(R.drawable.privacy_descript, getString(R.string.msg_privacy), 1));
        data.add(new privacyItem_1(getString(R.string.title_real_name), getString(R.string.msg_real_name), 2));
        data.add(new privacyItem_1(R.drawable.warning, getString(R.string.only_self), getString(R.string.title_privacy_who), getString(R.string.msg_privacy_who), getString(R.string.msg_privacy_note), 3));
        data.add(new privacyItem_1(getString(R.string.visitor_notify_me), getString(R.string.msg_privacy_), 2));
        MyAdapter mAdapter = new MyAdapter(data);
        // Uses a solid #EFEFEF ColorDrawable as the divider, so the 40 set below gives a plain
        // grey gap between cards rather than a line image.
        DividerItemDecoration divider = new DividerItemDecoration(this, 1,
                new ColorDrawable(Color.parseColor("#EFEFEF")));
        divider.setHeight(40);
        recycle.addItemDecoration(divider);
        recycle.setAdapter(mAdapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each type number passed to addItemType must match the number given when the items were
     * built, or that item finds no layout.
     */
    public class MyAdapter extends BaseMultiItemQuickAdapter<privacyItem_1, BaseViewHolder> {
        MyAdapter(List<privacyItem_1> data) {
            super(data);
            addItemType(1, R.layout.privacy_descript_1);
            addItemType(2, R.layout.privacy_descript_2);
            addItemType(3, R.layout.privacy_descript_3);
        }

        @Override
        protected void convert(BaseViewHolder holder, privacyItem_1 item) {
            // Each branch sets only view ids that exist in its layout: type 1 has no title, and
            // type 2 has no image.
            switch (holder.getItemViewType()) {
                case 1:
                    //set image
                    holder.setImageResource(R.id.image_icon, item.getImage_icon());
                    holder.setText(R.id.text_descript, item.getText_descript());
                    break;
                case 2:
                    holder.setText(R.id.text_title, item.getText_title());
                    holder.setText(R.id.text_descript, item.getText_descript());
                    break;
                case 3:
                    holder.setText(R.id.text_title, item.getText_title());
                    holder.setText(R.id.text_title_main, item.getText_title_main());
                    holder.setText(R.id.text_title_descript_main, item.getText_title_descript_main());
                    holder.setText(R.id.text_note, item.getText_note());
                    holder.setImageResource(R.id.image_icon, item.getImage_icon());
                    break;

            }
        }
    }

    /**
     * Caches the title and list views; this must run after setContentView and before onCreate uses
     * either field.
     */
    private void findviewbyid() {
        title = (TextView) findViewById(R.id.title);
        recycle = (RecyclerView) findViewById(R.id.recycle);
    }
}
