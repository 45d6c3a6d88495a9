/*
 * Lists the visitor names of one reservation and opens the detail screen for a tapped name. The
 * names come from the static reservation_visitor that VisitorListRecord holds, not from a new
 * request. Only the appointment and history entries whose id matches the "id" extra are read. The
 * tapped position is forwarded as the index, together with the extras this screen itself received.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javabeans.reservation_visitor;

import tool.BaseActivity;

/**
 * The visitors of one group reservation ("id"), read from the list screen's last answer. A visitor
 * opens VisitorDescRecord in its index mode (an empty "data" map and the visitor's "index").
 */
public class VisitorDescRecordList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_visitor_desc_list);
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");

        // Stays empty when VisitorListRecord holds no answer, which gives an empty list on screen.
        List<String> names = new ArrayList<>();
        reservation_visitor list = VisitorListRecord.reservation_visitor;
        // Ids are compared as strings because the extra is a String. For example, bean id 12
        // matches extra "12", and a missing extra matches nothing.
        if (list != null && list.getData() != null) {
            // VisitorDescRecord's index mode looks the reservation up in these two lists.
            for (reservation_visitor.DataBean.AppointmentBean bean : list.getData().getAppointment())
                if (TextUtils.equals(String.valueOf(bean.getId()), id))
                    for (reservation_visitor.DataBean.AppointmentBean.VisitorsBean v : bean.getVisitors()) names.add(v.getName());
            // History names are appended after appointment names, so a list position counts across
            // both groups in that order.
            for (reservation_visitor.DataBean.HistoryBean bean : list.getData().getHistory())
                if (TextUtils.equals(String.valueOf(bean.getId()), id))
                    for (reservation_visitor.DataBean.HistoryBean.VisitorsBeanX v : bean.getVisitors()) names.add(v.getName());
        }

        ListView list_view = findViewById(R.id.list_view);
        list_view.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list_view.setOnItemClickListener((parent, view, position, l) -> {
            Intent desc = new Intent(this, VisitorDescRecord.class);
            desc.putExtra("data", new HashMap<String, String>());
            desc.putExtra("index", position);
            desc.putExtra("id", id);
            // The remaining extras are copied from this screen's own intent as they came in; any
            // that were absent arrive as null.
            desc.putExtra("status", intent.getStringExtra("status"));
            desc.putExtra("tabType", intent.getStringExtra("tabType"));
            desc.putExtra("images", intent.getStringExtra("images"));
            desc.putExtra("weekdays", intent.getStringExtra("weekdays"));
            startActivity(desc);
        });
        findViewById(R.id.back).setOnClickListener(view -> finish());
    }
}
