/*
 * Lists visitor reservations in three tabs (pending, appointment and history) fetched with
 * Retrofit for the comid, iintid and custid saved in shared preferences. onCreate reads those ids
 * and an optional theme colour, builds the tabs and the Retrofit client, and each onResume reloads
 * two per-id counter JSON objects from preferences before calling getData. getData flattens the
 * response into one string map per reservation, kept in three lists, plus id-keyed maps of image
 * lists and weekdays. It then installs the adapter for the current tabType, and tab taps swap
 * adapters over the same lists. next_page sends a tapped row, or the row whose id arrived in the
 * "theid" extra, to the matching detail screen.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javabeans.reservation_visitor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tool.BaseActivity;
import tool.FnToolBar;
import tool.FnToolString;

/**
 * One screen serves all three states; tabType selects which of the three lists the RecyclerView
 * shows, and the tab bar and getData both keep it up to date.
 */
public class VisitorListRecord extends BaseActivity {

    /**
     * Built once in onCreate and reused by every getData call, so onResume may only run after
     * onCreate has assigned it.
     */
    private Retrofit retrofit;
    /**
     * Static and replaced by each successful response body, so other code can read the latest
     * reservation payload; it stays null or stale until the first response arrives.
     */
    public static reservation_visitor reservation_visitor;

    private RecyclerView recyclerView;
    private TabLayout tlTabTitle;

    private SharedPreferences settings;
    /**
     * Sent as query parameters on every list request; an absent preference becomes an empty string
     * rather than null.
     */
    private String comid = "";
    private String iintid = "";
    private String custid = "";

    /**
     * Deep-link target taken from the launching intent; a row is opened automatically only when
     * both type and theid are non-empty and theid equals that row's id.
     */
    private String type = "";
    private String theid = "";

    /**
     * Rows for the appointment tab; mList_history and mList_pending below hold the history and
     * pending tabs. Each element maps field names to string values, and adapters keep references
     * to these same list objects.
     */
    private ArrayList<HashMap<String,String>> mList = new ArrayList<>();
    private ArrayList<HashMap<String,String>> mList_history = new ArrayList<>();
    private ArrayList<HashMap<String,String>> mList_pending = new ArrayList<>();
    /**
     * Keyed by reservation id, each value is a List.toString() of image URLs, for example "[a.jpg,
     * b.jpg]", which the adapter strips and splits back apart.
     */
    private HashMap<String,String> hash_imgs = new HashMap<>();
    /**
     * Keyed by reservation id, holding the toString() of that reservation's weekday list, passed
     * on unchanged to the detail screens.
     */
    private HashMap<String,String> hash_r_weekdays = new HashMap<>();
    /**
     * Reused as the row currently being built; each loop pass assigns a fresh map, so rows already
     * added to a list never share an instance.
     */
    private HashMap<String,String> map = new HashMap<>();
    /**
     * "0", "1" or "2" for the pending, appointment and history tabs. It starts at "0", which is
     * why the pending list is shown after the first load.
     */
    private String tabType = "0";

    private int xno62;
    /**
     * Loaded on every onResume; the adapter reads an integer stored under each reservation id and
     * shows a warning icon when it is above zero.
     */
    private JSONObject visit_arrive, visit;

    private TextView add;
    private ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_visitor_list);

        // All saved state sits in this preferences file in private mode (0); getData and the
        // adapter both depend on values read from it here and in onResume.
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        comid = settings.getString("comid", "");
        iintid = settings.getString("iintid", "");
        custid = settings.getString("custid", "");

        Intent intent = getIntent();
        // hasExtra is checked first, so a missing extra leaves an empty string instead of null,
        // which keeps the deep-link test in getData false.
        type = intent.hasExtra("type") ? intent.getStringExtra("type") : "";
        theid = intent.hasExtra("theid") ? intent.getStringExtra("theid") : "";

        // Views are looked up before initTab, because initTab and the tab listener both use
        // tlTabTitle and recyclerView.
        findView();
        // The listener is attached before the tabs are added, so adding the first tab selects it,
        // sets tabType to "0" and installs an empty pending adapter until data arrives.
        initTab();

        // The shared footer helper returns the inflated bar, and the toolbar below is looked up
        // inside it so it can receive the same theme colour.
        View view = new FnToolBar().footer(VisitorListRecord.this, (ConstraintLayout) findViewById(R.id.linearlayout), this);

        ConstraintLayout constraintLayout2 = findViewById(R.id.constraintLayout2);
        ConstraintLayout toolbar = view.findViewById(R.id.toolbar);
        // The colour is applied only when a value is stored. Color.parseColor throws
        // IllegalArgumentException for text it cannot parse, so the preference must hold a form
        // such as "#RRGGBB".
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            constraintLayout2.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
            toolbar.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
            tlTabTitle.setSelectedTabIndicatorColor(Color.parseColor(settings.getString("background_color", "")));
            // Unselected tabs use the fixed black1 resource and the selected tab uses the theme
            // colour.
            tlTabTitle.setTabTextColors(getResources().getColor(R.color.black1), Color.parseColor(settings.getString("background_color", "")));
        }

        // Responses are mapped to reservation_visitor by Gson, and the ApiService path below is
        // resolved against this base.
        retrofit = new Retrofit.Builder().baseUrl("https://portal.ezplus.com.tw").addConverterFactory(GsonConverterFactory.create()).build();
        // Opens the add screen without finishing this one; the list is refreshed anyway when this
        // screen resumes.
        add.setOnClickListener(view1 -> startActivity(new Intent(this, VisitorAdd.class)));
        // Back starts MyfareActivity explicitly and then finishes, so this screen does not stay
        // under it.
        back.setOnClickListener(view1 -> {
            startActivity(new Intent(this, MyfareActivity.class));
            this.finish();
        });
    }

    private void findView()
    {
        tlTabTitle = findViewById(R.id.tlTabTitle);
        recyclerView = findViewById(R.id.recyclerView);
        back = findViewById(R.id.back);
        add = findViewById(R.id.textView92);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try {
            // Both counter objects fall back to an empty JSONObject when the stored text is not
            // JSON, so has() simply returns false for every id.
            visit_arrive = FnToolString.isJSON(settings.getString("visit_arrive", "")) ? new JSONObject(settings.getString("visit_arrive", "")) : new JSONObject();
            visit = FnToolString.isJSON(settings.getString("visit", "")) ? new JSONObject(settings.getString("visit", "")) : new JSONObject();
            // A missing preference yields "0", so parseInt yields 0.
            xno62 = Integer.parseInt(settings.getString("xno62", "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reloading on every resume means changes made on the add or detail screens show up when
        // the user returns.
        getData();
    }

    private void initTab()
    {
        // The listener must be registered before addTab, or the automatic selection of the first
        // tab would not install an adapter.
        tlTabTitle.addOnTabSelectedListener(tabSelectedListener);
        tlTabTitle.setTabMode(TabLayout.MODE_FIXED);
        // Each tab's tag matches its position, and the tabType values mirror those positions.
        tlTabTitle.addTab(tlTabTitle.newTab().setText(R.string.待審核).setTag(0));
        tlTabTitle.addTab(tlTabTitle.newTab().setText(
                getString(R.string.預約中)).setTag(1));
        tlTabTitle.addTab(tlTabTitle.newTab().setText(getString(R.string.歷史)).setTag(2));
    }
    
    private void getData()
    {
        // Asynchronous; Retrofit delivers onResponse and onFailure on the Android main thread, so
        // views can be changed directly in the callback.
        retrofit.create(ApiService.class).get_list(comid, iintid, custid).enqueue(new Callback<reservation_visitor>() {
            @Override
            public void onResponse(Call<reservation_visitor> call, Response<reservation_visitor> response) {
                // Assigned before the success check, so an unsuccessful response sets the static
                // field to null.
                reservation_visitor = response.body();
                // The three lists and both maps are cleared even when the response turns out to be
                // an error, so a failed reload leaves the tabs empty.
                mList.clear();
                mList_history.clear();
                hash_r_weekdays.clear();
                mList_pending.clear();
                hash_imgs.clear();
                // The current adapter holds a reference to one of the lists just emptied, so it is
                // told to refresh now, before the view asks for rows that no longer exist.
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }

                // Two id collections: visitor_list collects history ids, and visitor_list2
                // collects pending and appointment ids; both are handed to FnClearVisitorRead once
                // all rows are built.
                List<String> visitor_list = new ArrayList<>(); //歷史訪客
                List<String> visitor_list2 = new ArrayList<>(); //預約及審核訪客

                // Non-2xx responses and bodies that Gson could not produce both end in the log
                // branch with no rows shown.
                if (response.isSuccessful() && reservation_visitor!= null) {
                    // Any status other than the literal "success" is treated as an error.
                    if (TextUtils.equals(reservation_visitor.getStatus(), "success")) {

                        //待審核
                        for (int i = 0; i < reservation_visitor.getData().getPending().size(); i++) {
                            visitor_list2.add(String.valueOf(reservation_visitor.getData().getPending().get(i).getId()));
                            // The pending, appointment and history loops build identical maps and
                            // differ only in the "status" value and the list the row goes into.
                            map = new HashMap<>();
                            map.put("status", "pending");
                            // "0" marks a reservation with exactly one visitor record but v_num
                            // above one, meaning one representative stands for a group. For
                            // example, 1 record with v_num 4 gives "0"; 3 records with v_num 3
                            // give "1".
                            map.put("type", reservation_visitor.getData().getPending().get(i).getVisitors().size() == 1 && reservation_visitor.getData().getPending().get(i).getV_num() > 1 ? "0" :"1");
                            map.put("id", String.valueOf(reservation_visitor.getData().getPending().get(i).getId()));
                            map.put("i_name", reservation_visitor.getData().getPending().get(i).getI_name());
                            map.put("v_type", reservation_visitor.getData().getPending().get(i).getV_type());
                            map.put("r_type", String.valueOf(reservation_visitor.getData().getPending().get(i).getR_type()));
                            // Uses the same test as "type": a representative row reports v_num,
                            // while other rows count their visitor records. So 1 record with v_num
                            // 4 gives "4", and 2 records with v_num 5 give "2".
                            map.put("v_num", String.valueOf(reservation_visitor.getData().getPending().get(i).getVisitors().size() == 1 && reservation_visitor.getData().getPending().get(i).getV_num() > 1 ? reservation_visitor.getData().getPending().get(i).getV_num() : reservation_visitor.getData().getPending().get(i).getVisitors().size()));
                            map.put("r_s_datetime", reservation_visitor.getData().getPending().get(i).getR_s_datetime());
                            map.put("r_e_datetime", reservation_visitor.getData().getPending().get(i).getR_e_datetime());
                            map.put("i_remarks", reservation_visitor.getData().getPending().get(i).getI_remarks());
                            map.put("uuid", String.valueOf(reservation_visitor.getData().getPending().get(i).getUuid()));
                            map.put("visitor_custid", String.valueOf(reservation_visitor.getData().getPending().get(i).getVisitor_custid()));
                            map.put("visitor_audit", String.valueOf(reservation_visitor.getData().getPending().get(i).getVisitor_audit()));
                            map.put("qrcode", String.valueOf(reservation_visitor.getData().getPending().get(i).getQrcode()));
                            map.put("qrcode_issue", String.valueOf(reservation_visitor.getData().getPending().get(i).getQrcode_issue()));
                            map.put("qrcode_issue_count", String.valueOf(reservation_visitor.getData().getPending().get(i).getQrcode_issue_count()));

                            // Contact and vehicle fields come only from the first visitor; with no
                            // visitors these keys stay absent, and map.get returns null for them.
                            if (reservation_visitor.getData().getPending().get(i).getVisitors().size() > 0) {
                                map.put("name", reservation_visitor.getData().getPending().get(i).getVisitors().get(0).getName());
                                map.put("cellphone", reservation_visitor.getData().getPending().get(i).getVisitors().get(0).getCellphone());
                                map.put("parkType", reservation_visitor.getData().getPending().get(i).getVisitors().get(0).getParkType());
                                map.put("parkid", reservation_visitor.getData().getPending().get(i).getVisitors().get(0).getParkid());
                                map.put("carId", reservation_visitor.getData().getPending().get(i).getVisitors().get(0).getCarId());
                                map.put("carLabel", reservation_visitor.getData().getPending().get(i).getVisitors().get(0).getCarLabel());
                                map.put("carColor", reservation_visitor.getData().getPending().get(i).getVisitors().get(0).getCarColor());
                            }
                            // The map is added to the list before the deep-link check, and
                            // next_page receives this same instance.
                            mList_pending.add(map);
                            // Keyed by id, so a later reservation in any of the three lists with
                            // the same id overwrites this weekday entry.
                            hash_r_weekdays.put(String.valueOf(reservation_visitor.getData().getPending().get(i).getId()), reservation_visitor.getData().getPending().get(i).getR_weekdays().toString());
                            // Each pass writes the first visitor's image list under the id, so it
                            // matches the name and phone shown on the row.
                            for (int ii = 0; ii < reservation_visitor.getData().getPending().get(i).getVisitors().size(); ii++) {
                                hash_imgs.put(String.valueOf(reservation_visitor.getData().getPending().get(i).getId()), reservation_visitor.getData().getPending().get(i).getVisitors().get(0).getImgs().toString());
                            }
                            // On a match, next_page clears theid and type, so at most one row is
                            // opened per deep link.
                            if (!TextUtils.isEmpty(theid) && !TextUtils.isEmpty(type) && TextUtils.equals(theid, String.valueOf(reservation_visitor.getData().getPending().get(i).getId()))) {
                                next_page(map);
                            }
                        }
                        //預約中
                        for (int i = 0; i < reservation_visitor.getData().getAppointment().size(); i++) {
                            // Appointment ids join visitor_list2 together with the pending ids.
                            visitor_list2.add(String.valueOf(reservation_visitor.getData().getAppointment().get(i).getId()));
                            map = new HashMap<>();
                            map.put("status", "appointment");
                            map.put("type", reservation_visitor.getData().getAppointment().get(i).getVisitors().size() == 1 && reservation_visitor.getData().getAppointment().get(i).getV_num() > 1 ? "0" : "1");
                            map.put("id", String.valueOf(reservation_visitor.getData().getAppointment().get(i).getId()));
                            map.put("i_name", reservation_visitor.getData().getAppointment().get(i).getI_name());
                            map.put("v_type", reservation_visitor.getData().getAppointment().get(i).getV_type());
                            map.put("r_type", String.valueOf(reservation_visitor.getData().getAppointment().get(i).getR_type()));
                            map.put("v_num", String.valueOf(reservation_visitor.getData().getAppointment().get(i).getVisitors().size() == 1 && reservation_visitor.getData().getAppointment().get(i).getV_num() > 1 ? reservation_visitor.getData().getAppointment().get(i).getV_num() : reservation_visitor.getData().getAppointment().get(i).getVisitors().size()));
                            map.put("r_s_datetime", reservation_visitor.getData().getAppointment().get(i).getR_s_datetime());
                            map.put("r_e_datetime", reservation_visitor.getData().getAppointment().get(i).getR_e_datetime());
                            map.put("i_remarks", reservation_visitor.getData().getAppointment().get(i).getI_remarks());
                            map.put("uuid", String.valueOf(reservation_visitor.getData().getAppointment().get(i).getUuid()));
                            map.put("visitor_custid", String.valueOf(reservation_visitor.getData().getAppointment().get(i).getVisitor_custid()));
                            map.put("visitor_audit", String.valueOf(reservation_visitor.getData().getAppointment().get(i).getVisitor_audit()));
                            map.put("qrcode", String.valueOf(reservation_visitor.getData().getAppointment().get(i).getQrcode()));
                            map.put("qrcode_issue", String.valueOf(reservation_visitor.getData().getAppointment().get(i).getQrcode_issue()));
                            map.put("qrcode_issue_count", String.valueOf(reservation_visitor.getData().getAppointment().get(i).getQrcode_issue_count()));

                            if (reservation_visitor.getData().getAppointment().get(i).getVisitors().size() > 0) {
                                map.put("name", reservation_visitor.getData().getAppointment().get(i).getVisitors().get(0).getName());
                                map.put("cellphone", reservation_visitor.getData().getAppointment().get(i).getVisitors().get(0).getCellphone());
                                map.put("parkType", reservation_visitor.getData().getAppointment().get(i).getVisitors().get(0).getParkType());
                                map.put("parkid", reservation_visitor.getData().getAppointment().get(i).getVisitors().get(0).getParkid());
                                map.put("carId", reservation_visitor.getData().getAppointment().get(i).getVisitors().get(0).getCarId());
                                map.put("carLabel", reservation_visitor.getData().getAppointment().get(i).getVisitors().get(0).getCarLabel());
                                map.put("carColor", reservation_visitor.getData().getAppointment().get(i).getVisitors().get(0).getCarColor());
                            }

                            // Appointment rows go to mList, which backs tab 1.
                            mList.add(map);
                            hash_r_weekdays.put(String.valueOf(reservation_visitor.getData().getAppointment().get(i).getId()), reservation_visitor.getData().getAppointment().get(i).getR_weekdays().toString());
                            // Each pass overwrites the same id key with the visitor at index ii,
                            // so the last visitor's image list is the one kept.
                            for (int ii = 0; ii < reservation_visitor.getData().getAppointment().get(i).getVisitors().size(); ii++) {
                                hash_imgs.put(String.valueOf(reservation_visitor.getData().getAppointment().get(i).getId()), reservation_visitor.getData().getAppointment().get(i).getVisitors().get(ii).getImgs().toString());
                            }
                            if (!TextUtils.isEmpty(theid) && !TextUtils.isEmpty(type) && TextUtils.equals(theid, String.valueOf(reservation_visitor.getData().getAppointment().get(i).getId()))) {
                                next_page(map);
                            }
                        }

                        //歷史
                        for (int i = 0; i < reservation_visitor.getData().getHistory().size(); i++) {
                            // History ids go to a separate collection from the pending and
                            // appointment ids.
                            visitor_list.add(String.valueOf(reservation_visitor.getData().getHistory().get(i).getId()));
                            map = new HashMap<>();
                            map.put("status", "history");
                            map.put("type", reservation_visitor.getData().getHistory().get(i).getVisitors().size() == 1 && reservation_visitor.getData().getHistory().get(i).getV_num() > 1 ? "0" : "1");
                            map.put("id", String.valueOf(reservation_visitor.getData().getHistory().get(i).getId()));
                            map.put("i_name", reservation_visitor.getData().getHistory().get(i).getI_name());
                            map.put("v_type", reservation_visitor.getData().getHistory().get(i).getV_type());
                            map.put("r_type", String.valueOf(reservation_visitor.getData().getHistory().get(i).getR_type()));
                            map.put("v_num", String.valueOf(reservation_visitor.getData().getHistory().get(i).getVisitors().size() == 1 && reservation_visitor.getData().getHistory().get(i).getV_num() > 1 ? reservation_visitor.getData().getHistory().get(i).getV_num() : reservation_visitor.getData().getHistory().get(i).getVisitors().size()));
                            map.put("r_s_datetime", reservation_visitor.getData().getHistory().get(i).getR_s_datetime());
                            map.put("r_e_datetime", reservation_visitor.getData().getHistory().get(i).getR_e_datetime());
                            map.put("i_remarks", reservation_visitor.getData().getHistory().get(i).getI_remarks());
                            map.put("uuid", String.valueOf(reservation_visitor.getData().getHistory().get(i).getUuid()));
                            map.put("visitor_custid", String.valueOf(reservation_visitor.getData().getHistory().get(i).getVisitor_custid()));
                            map.put("visitor_audit", String.valueOf(reservation_visitor.getData().getHistory().get(i).getVisitor_audit()));
                            map.put("qrcode", String.valueOf(reservation_visitor.getData().getHistory().get(i).getQrcode()));
                            map.put("qrcode_issue", String.valueOf(reservation_visitor.getData().getHistory().get(i).getQrcode_issue()));
                            map.put("qrcode_issue_count", String.valueOf(reservation_visitor.getData().getHistory().get(i).getQrcode_issue_count()));
                            
                            if (reservation_visitor.getData().getHistory().get(i).getVisitors().size() > 0) {
                                map.put("name", reservation_visitor.getData().getHistory().get(i).getVisitors().get(0).getName());
                                map.put("cellphone", reservation_visitor.getData().getHistory().get(i).getVisitors().get(0).getCellphone());
                                map.put("parkType", reservation_visitor.getData().getHistory().get(i).getVisitors().get(0).getParkType());
                                map.put("parkid", reservation_visitor.getData().getHistory().get(i).getVisitors().get(0).getParkid());
                                map.put("carId", reservation_visitor.getData().getHistory().get(i).getVisitors().get(0).getCarId());
                                map.put("carLabel", reservation_visitor.getData().getHistory().get(i).getVisitors().get(0).getCarLabel());
                                map.put("carColor", reservation_visitor.getData().getHistory().get(i).getVisitors().get(0).getCarColor());
                            }

                            // History rows back tab 2.
                            mList_history.add(map);
                            hash_r_weekdays.put(String.valueOf(reservation_visitor.getData().getHistory().get(i).getId()), reservation_visitor.getData().getHistory().get(i).getR_weekdays().toString());
                            // As in the appointment loop, the last visitor's image list stays
                            // under the id.
                            for (int ii = 0; ii < reservation_visitor.getData().getHistory().get(i).getVisitors().size(); ii++) {
                                hash_imgs.put(String.valueOf(reservation_visitor.getData().getHistory().get(i).getId()), reservation_visitor.getData().getHistory().get(i).getVisitors().get(ii).getImgs().toString());
                            }
                            if (!TextUtils.isEmpty(theid) && !TextUtils.isEmpty(type) && TextUtils.equals(theid, String.valueOf(reservation_visitor.getData().getHistory().get(i).getId()))) {
                                next_page(map);
                            }
                        }

                        // Called only after all three lists are built, so it receives the complete
                        // id sets.
                        FnToolString.FnClearVisitorRead(VisitorListRecord.this, visitor_list2, visitor_list);
                        
                        // A fresh layout manager and adapter are installed on each successful load
                        // instead of reusing the old adapter.
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(VisitorListRecord.this);
                        recyclerView.setLayoutManager(layoutManager);
                        // tabType survives reloads, so returning from a detail screen keeps the
                        // tab that was open. For example, with tabType "2" the history list is
                        // shown.
                        recyclerView.setAdapter(new RecyclerViewAdapter(TextUtils.equals(tabType, "0") ? mList_pending : TextUtils.equals(tabType, "1") ? mList : mList_history));
                        // This makes the tab bar match the adapter; reselecting the current tab
                        // goes to onTabReselected, which does nothing, so the adapter set above is
                        // kept.
                        tlTabTitle.getTabAt(TextUtils.equals(tabType, "0") ? 0 : TextUtils.equals(tabType, "1") ? 1 : 2).select();
                    }
                    else {
                        // Reached when the body exists but its status is not "success"; the lists
                        // stay empty.
                        Log.v("getStatus ", "response error ");
                    }
                } else {
                    Log.v("response error ", " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<reservation_visitor> call, Throwable t) {
                // Network or conversion failures are only logged, and the lists keep whatever they
                // held before this call.
                Log.v("response onFailure ", " " + t.getMessage());
            }
        });
    }

    /**
     * A single GET with three query parameters that returns the pending, appointment and history
     * groups in one response.
     */
    private interface ApiService {
        @GET("/icmc/api/reservation-visitor/history")
        Call<reservation_visitor> get_list(@Query("comid") String comid, @Query("iintid") String iintid, @Query("custid") String custid);
        
    }

    /**
     * Renders one row map per item, choosing layout details from the "status" and "type" keys and
     * reading images and counters from the activity's shared maps.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        private ArrayList<HashMap<String ,String>> list;

        private RecyclerViewAdapter(ArrayList<HashMap<String,String>> ls)
        {
            list = ls;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Every row uses the same layout, so the type argument of onCreateViewHolder is
            // ignored.
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int Type)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_visitor_list_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            // The click listener below captures pos, which is the adapter position at bind time.
            int pos = holder.getAdapterPosition();

            // Pending rows show the first visitor's name and phone with a phone icon; other rows
            // show either the representative's name or a blank name, plus the head count from
            // v_num.
            if (TextUtils.equals(list.get(pos).get("status"), "pending")) {
                ((ItemViewHolder) holder).text_name.setText(list.get(pos).get("name"));
                ((ItemViewHolder) holder).text_type.setText("");
                ((ItemViewHolder) holder).textView101.setVisibility(View.GONE);
                ((ItemViewHolder) holder).text_count.setText(list.get(pos).get("cellphone"));
                ((ItemViewHolder) holder).imageView74.setImageResource(R.drawable.phone);
            }
            else {
                ((ItemViewHolder) holder).text_name.setText(TextUtils.equals(list.get(pos).get("type"), "0") ? list.get(pos).get("name") : "");
                ((ItemViewHolder) holder).text_type.setText(TextUtils.equals(list.get(pos).get("type"), "0") ? "代表" : "全部");
                ((ItemViewHolder) holder).textView101.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).text_count.setText(list.get(pos).get("v_num"));
                ((ItemViewHolder) holder).imageView74.setImageResource(R.drawable.see_user_3x);
            }

            // A photo or initial is shown only for pending or representative rows; group rows
            // always show the R.string.全 text badge.
            if (TextUtils.equals(list.get(pos).get("type"), "0") || TextUtils.equals(list.get(pos).get("status"), "pending")) {
                // Removing the brackets from "[a.jpg, b.jpg]" leaves "a.jpg, b.jpg", so an empty
                // list "[]" becomes "" and falls through to the text badge.
                if (hash_imgs.containsKey(list.get(pos).get("id")) && !TextUtils.isEmpty(hash_imgs.get(list.get(pos).get("id")).replaceAll("\\[", "").replaceAll("\\]", ""))) {
                    ((ItemViewHolder) holder).img_icon.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).text_icon.setVisibility(View.INVISIBLE);
                    // Only the first URL before a comma is loaded; error() falls back to the
                    // visitor_image drawable when loading fails.
                    Glide.with(VisitorListRecord.this)
                            .load(hash_imgs.get(list.get(pos).get("id")).replaceAll("\\[", "").replaceAll("\\]", "").split(",")[0])
                            .apply(new RequestOptions().transform(new RoundedCorners(10)).placeholder(R.drawable.progress_animation).error(R.drawable.visitor_image).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(((ItemViewHolder) holder).img_icon);
                }
                else {
                    ((ItemViewHolder) holder).img_icon.setVisibility(View.INVISIBLE);
                    ((ItemViewHolder) holder).text_icon.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).text_icon.setText(TextUtils.equals(list.get(pos).get("type"), "0") ? list.get(pos).get("name").substring(0, 1) : getString(R.string.全));
                }
            }
            else {
                ((ItemViewHolder) holder).img_icon.setVisibility(View.INVISIBLE);
                ((ItemViewHolder) holder).text_icon.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).text_icon.setText(getString(R.string.全));
            }

            // cc comes from visit_arrive and ccc from visit, both read under this row's id; any
            // JSONException resets both to zero.
            int cc = 0, ccc = 0;
            try {
                // Stored values are strings parsed as integers. For example, {"12":"3"} gives cc =
                // 3 for the row whose id is "12".
                if (visit_arrive.has(list.get(pos).get("id"))) {
                    cc = Integer.parseInt(visit_arrive.getString(list.get(pos).get("id")));
                }
                if (visit.has(list.get(pos).get("id"))) {
                    ccc = Integer.parseInt(visit.getString(list.get(pos).get("id")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                cc = 0;
                ccc = 0;
            }

            // && binds tighter than ||, so the icon shows when either counter is positive. For
            // example, cc 0 and ccc 2 shows it, and both 0 hide it.
            if (visit_arrive.has(list.get(pos).get("id")) && cc > 0 || visit.has(list.get(pos).get("id")) && ccc > 0) {
                ((ItemViewHolder) holder).img_warn.setVisibility(View.VISIBLE);
            }
            else {
                ((ItemViewHolder) holder).img_warn.setVisibility(View.GONE);
            }

            ((ItemViewHolder) holder).text_enter_time.setText(TextUtils.isEmpty(list.get(pos).get("r_s_datetime")) ? getString(R.string.nothing) : list.get(pos).get("r_s_datetime"));
            ((ItemViewHolder) holder).text_leave_time.setText(TextUtils.isEmpty(list.get(pos).get("r_e_datetime")) ? getString(R.string.nothing) : list.get(pos).get("r_e_datetime"));

            ((ItemViewHolder) holder).itemView.setOnClickListener( (v)-> next_page(list.get(pos)) );
        }

        /**
         * Reads the live list, so clearing it in getData shrinks the count at the next notify.
         */
        @Override
        public int getItemCount()
        {
            return list.size();
        }

        /**
         * Caches the row's views once per inflation so onBindViewHolder never repeats
         * findViewById.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView text_icon, text_type;

            ImageView imageView74, img_icon;
            TextView text_name, text_count;
            TextView text_enter_time, text_leave_time;
            ImageView img_warn;
            TextView textView101;

            /**
             * The constructor parameter is named View and shadows the View class inside this body.
             */
            ItemViewHolder(View View) {
                super(View);
                text_icon = View.findViewById(R.id.text_icon);
                img_icon = View.findViewById(R.id.img_icon);
                img_warn = View.findViewById(R.id.img_warn);
                text_type = View.findViewById(R.id.text_type);
                text_name = View.findViewById(R.id.text_name);
                text_count = View.findViewById(R.id.text_count);
                text_enter_time = View.findViewById(R.id.text_enter_time);
                text_leave_time = View.findViewById(R.id.text_leave_time);
                textView101 = View.findViewById(com.wellatec.portal.mobile.release.R.id.textView101);
                imageView74 = View.findViewById(R.id.imageView74);
            }
        }
    }

    /**
     * theid and type are cleared first, so a later reload never reopens this entry. Pending rows
     * open VisitorWaitRecord with only the id. Other rows route on type: "0" (one representative)
     * opens VisitorDescRecord with the whole row, and "1" (visitors listed one by one) opens
     * VisitorDescRecordList.
     */
    private void next_page(HashMap<String, String> map) {
        type = "";
        theid = "";

        // Routing relies on the "status" and "type" values that getData wrote into the row map.
        Log.d("TAG", "next_page: " + map.get("status"));
        if(TextUtils.equals(map.get("status"), "pending")){
            Intent intent = new Intent(this, VisitorWaitRecord.class);
            intent.putExtra("id", map.get("id"));
            startActivity(intent);
        }else if (TextUtils.equals(map.get("type"), "0")){
            Intent intent = new Intent(this, VisitorDescRecord.class);
            intent.putExtra("status", map.get("status"));
            intent.putExtra("id", map.get("id"));
            // Only the representative route sends the whole row; HashMap is Serializable, so this
            // overload of putExtra carries it.
            intent.putExtra("data", map);
            intent.putExtra("tabType", tabType);
            // Both detail routes receive the raw bracketed image-list and weekday strings; they
            // are null when the id has no entry.
            intent.putExtra("images", hash_imgs.get(map.get("id")));
            intent.putExtra("weekdays", hash_r_weekdays.get(map.get("id")));
            startActivity(intent);
        }else if (TextUtils.equals(map.get("type"), "1")){
            Intent intent = new Intent(this, VisitorDescRecordList.class);
            intent.putExtra("status", map.get("status"));
            intent.putExtra("id", map.get("id"));
            intent.putExtra("tabType", tabType);
            intent.putExtra("images", hash_imgs.get(map.get("id")));
            intent.putExtra("weekdays", hash_r_weekdays.get(map.get("id")));
            startActivity(intent);
        }
    }

    /**
     * Swaps in a new adapter over the chosen list and records tabType, so getData can restore the
     * same tab after a reload.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Positions match the order of the addTab calls in initTab, and other positions are
            // ignored.
            switch (tab.getPosition()) {
                case 0: // 待審核
                    tabType = "0";
                    recyclerView.setAdapter(new RecyclerViewAdapter(mList_pending));
                    break;

                case 1: // 已預約
                    tabType = "1";
                    recyclerView.setAdapter(new RecyclerViewAdapter(mList));
                    break;

                case 2: // 歷史
                    tabType = "2";
                    recyclerView.setAdapter(new RecyclerViewAdapter(mList_history));
                    break;
            }
        }
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

}
