/*
 * Shows a two-column grid menu of three location features (bodyguard tracking, emergency help,
 * permissions) and routes each tap to a permission screen or the map screen. setRecyclerData
 * rebuilds the grid on every onResume and on every preference change while the screen is resumed;
 * the listener is registered in onResume and removed in onPause. At bind time each cell's badge,
 * icon and dimming are worked out from the GPS settings JSON and whether gpsService is running.
 * While emergency mode is active and the service runs, the tracking cell is dimmed and tapping it
 * shows a dialog instead of opening the map. Both the on-screen and the hardware back button open
 * MyfareActivity and finish this screen.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.Context;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.FnToolBar;
import tool.FnToolString;
import tool.UIUtil;
import tool.gpsService;

public class MyfareGpsMenu extends BaseActivity{

    private SharedPreferences settings;
    private ImageView back;
    private String stitle;
    private HashMap<String, String> softwaresMap = new HashMap<>();
    private RecyclerView recycle_view;
    /**
     * The three lists are parallel: index i of each describes cell i, and setRecyclerData clears
     * and refills them together so their sizes always match.
     */
    private ArrayList<Integer> drawable_Image = new ArrayList<>();
    private ArrayList<String> title = new ArrayList<>();
    private ArrayList<Integer> unread_count = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_life);
        settings = getSharedPreferences("MYFARE_MOBILE", 0);

        stitle = getString(R.string.定位模組);

        TextView title = findViewById(R.id.title);
        title.setText(stitle);

        ConstraintLayout main = findViewById(R.id.main);
        main.setBackgroundColor(Color.parseColor("#ffffff"));

        findviewbyid();

        // The footer toolbar is inflated into the linearlayout container, and its toolbar view is
        // looked up in the returned root so it can be recoloured below.
        FnToolBar toolbar = new FnToolBar();
        View viewRoot =  toolbar.footer(MyfareGpsMenu.this,(ConstraintLayout) findViewById(R.id.linearlayout),MyfareGpsMenu.this);

        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout);
        ConstraintLayout toolbar_cl = viewRoot.findViewById(R.id.toolbar);

        // An optional stored theme colour is applied to the header and footer; the stored string
        // has to be a format Color.parseColor accepts, such as #RRGGBB.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))){
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
            toolbar_cl.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }
        // Back starts MyfareActivity explicitly rather than just popping this screen, then
        // finishes this one.
        back.setOnClickListener((v)-> {
            startActivity(new Intent(MyfareGpsMenu.this,MyfareActivity.class));
            finish();
        });

    }

    private void findviewbyid() {
        back = findViewById(R.id.back);
        recycle_view = findViewById(R.id.recycle_view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same route; the method returns false for every key, back
        // included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(MyfareGpsMenu.this,MyfareActivity.class));
            finish();
        }
        return false;
    }

    private void setRecyclerData(){
        // recycle_view is assigned in findviewbyid during onCreate, so it is set by the time
        // onResume calls this.
        if (null != recycle_view){

            // Cleared first because this runs on every resume and every preference change; without
            // it the grid would gain three more cells each time.
            drawable_Image.clear();
            title.clear();
            unread_count.clear();

            drawable_Image.add(R.drawable.gps_menu1);
            title.add(getString(R.string.定位保鑣));
            // Every count is 0, so the count-text branch in onBindViewHolder never shows a number
            // for these cells.
            unread_count.add(0);

            drawable_Image.add(R.drawable.gps_menu2);
            title.add(getString(R.string.緊急求救));
            unread_count.add(0);

            drawable_Image.add(R.drawable.gps_menu3);
            title.add(getString(R.string.允許權限));
            unread_count.add(0);

            // 設置滿版2columns
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
            // 圖片及文字為列表資料
            List<HashMap<String, String>> recyclerList = new ArrayList<>();
            // Each cell becomes a map of strings; the drawable id is turned into text here and
            // parsed back with Integer.parseInt in onBindViewHolder.
            for(int i=0 ; i < drawable_Image.size() ; i++) {
                HashMap<String, String> item = new HashMap<>();
                item.put("image", "" + drawable_Image.get(i));
                item.put("title", "" + title.get(i));
                item.put("unread", "" + unread_count.get(i));
                recyclerList.add(item);
            }

            recycle_view.setLayoutManager(gridLayoutManager);
            recycle_view.setHasFixedSize(true); // for performance;
            // A fresh adapter on each rebuild makes every cell bind again and reread the current
            // GPS state.
            recycle_view.setAdapter(new MainAdapter(MyfareGpsMenu.this, recyclerList));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any key change in the file rebuilds the grid, even keys unrelated to location.
        settings.registerOnSharedPreferenceChangeListener(myPrefListner);

        setRecyclerData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);
    }

    /**
     * Kept in a field so the same listener instance is registered in onResume and unregistered in
     * onPause.
     */
    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = (prefs, key) -> {
        setRecyclerData();
    };


    public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<HashMap<String, String>> items;
        private Context context;

        MainAdapter(Context context, List<HashMap<String, String>> items) {
            this.context = context;
            this.items = items;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflate the layout view you have created for the list rows here
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.gps_items, parent, false);
            return new BodyViewHolder(view);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // The click listener below captures this position, and the title at it decides where
            // the tap goes.
            final int pos = holder.getAdapterPosition();
            // Set the data to the views here
            ((BodyViewHolder) holder).text_title.setText(items.get(pos).get("title"));

            // 讀取定位設定
            JSONObject gpsData = FnToolString.FnGetGPSData(context);

            // The badge shows a number only when the count is above 0; the block below then sets
            // its visibility again.
            if(Integer.parseInt(items.get(pos).get("unread")) > 0) {
                ((BodyViewHolder) holder).unread.setVisibility(View.VISIBLE);
                ((BodyViewHolder) holder).unread.setText(items.get(pos).get("unread"));
            }

            try {
                // Here the badge is an "active" marker: cell 0 shows it when gpsService is true
                // and the service runs, cell 1 when gpsServiceUrgent is true and the service runs,
                // and every other case hides it. Example: gpsService true and service running
                // gives a visible badge at pos 0 and a hidden one at pos 2.
                if (gpsData.has("gpsService") && gpsData.getBoolean("gpsService") && ServiceUtils.isServiceRunning(gpsService.class) && pos == 0) {
                    ((BodyViewHolder) holder).unread.setVisibility(View.VISIBLE);
                } else if (gpsData.has("gpsServiceUrgent") && gpsData.getBoolean("gpsServiceUrgent") && ServiceUtils.isServiceRunning(gpsService.class) && pos == 1) {
                    ((BodyViewHolder) holder).unread.setVisibility(View.VISIBLE);
                } else {
                    ((BodyViewHolder) holder).unread.setVisibility(View.GONE);
                }

                // While emergency mode is on and the service runs, the tracking cell gets the
                // disabled icon and half alpha; otherwise it gets its own icon and full alpha. A
                // JSONException thrown here skips the rest of this block.
                if (TextUtils.equals(items.get(pos).get("title"), getString(R.string.定位保鑣)) && gpsData.has("gpsServiceUrgent") && gpsData.getBoolean("gpsServiceUrgent") && ServiceUtils.isServiceRunning(gpsService.class)) {
                    ((BodyViewHolder) holder).image_icon.setImageResource(R.drawable.gps_menu2_disable);
                    ((BodyViewHolder) holder).text_title.setAlpha(0.5F);
                } else {
                    ((BodyViewHolder) holder).image_icon.setImageResource(Integer.parseInt(items.get(i).get("image")));
                    ((BodyViewHolder) holder).text_title.setAlpha(1.0F);
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }

            ViewGroup.LayoutParams layoutParams = ((BodyViewHolder) holder).textIcon.getLayoutParams();

            // Each cell is sized from the screen: 45% of its width and 25% of its height minus 16
            // px. Example: a 1080×1920 screen gives 486 × 464.
            layoutParams.width = (int) (UIUtil.getScreenWidth(context)*0.45);
            layoutParams.height = (int) (UIUtil.getScreenHeight(context)*0.25)-16;
            ((BodyViewHolder) holder).textIcon.setLayoutParams(layoutParams);

            ((BodyViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                // One Intent is made per listener and reused on every tap of this cell; setClass
                // changes the target each time.
                Intent i = new Intent();
                @Override
                public void onClick(View v) {

                    // Taps are routed by comparing localized titles, not positions.
                    if (TextUtils.equals(items.get(pos).get("title"), getString(R.string.定位保鑣))) {

                        try {
                            // While emergency help is active, the dialog asks the user to turn it
                            // off before starting the bodyguard and no screen is opened.
                            if (gpsData.has("gpsServiceUrgent") && gpsData.getBoolean("gpsServiceUrgent") && ServiceUtils.isServiceRunning(gpsService.class)){
                                new AlertDialog.Builder(MyfareGpsMenu.this, R.style.AppCompatAlertDialogStyle)
                                        .setTitle(getString(R.string.systemmessage))
                                        .setMessage("您好，緊急求救功能啟用中，請您先關閉後，再啟用定位保鑣。")
                                        .setCancelable(false)
                                        .setNegativeButton(getString(R.string.confirm), (dialog, i) -> {
                                        })
                                        .show();
                            }else {
                                // GPS 權限未開啟
                                if (!settings.getBoolean("gps", false)){
                                    // When the "gps" preference is false the permission screen
                                    // opens; otherwise MapsActivity opens with type true for
                                    // bodyguard mode.
                                    i.setClass(MyfareGpsMenu.this, ActivityGPSPermission.class);
                                }else {
                                    i.setClass(MyfareGpsMenu.this, MapsActivity.class);
                                    i.putExtra("type",true);
                                }

                                startActivity(i);
                            }
                        } catch (JSONException e) {
                            // GPS 權限未開啟
                            if (!settings.getBoolean("gps", false)){
                                // If the GPS settings cannot be read, the tap is routed as though
                                // emergency mode were off.
                                i.setClass(MyfareGpsMenu.this, ActivityGPSPermission.class);
                            }else {
                                i.setClass(MyfareGpsMenu.this, MapsActivity.class);
                                i.putExtra("type",true);
                            }

                            startActivity(i);
                            e.printStackTrace();
                        }
                    }else if(TextUtils.equals(items.get(pos).get("title"), getString(R.string.緊急求救))) {
                        // GPS 權限未開啟
                        if (!settings.getBoolean("gps", false)){
                            i.setClass(MyfareGpsMenu.this, ActivityGPSPermission.class);
                        }else {
                            i.setClass(MyfareGpsMenu.this, MapsActivity.class);
                            // type false tells MapsActivity to start emergency-help mode.
                            i.putExtra("type",false);
                        }
                        startActivity(i);
                    }else if(TextUtils.equals(items.get(pos).get("title"), getString(R.string.允許權限))) {
                        // 允許權限
                        i.setClass(MyfareGpsMenu.this, ActivityGPSAllowPermission.class);
                        // The permissions cell always opens the allow-permission screen, whatever
                        // the GPS state.
                        startActivity(i);
                    }
                }
            });
        }



        @Override
        public int getItemCount() {
            return items.size();
        }

        // Initializing the Views
        class BodyViewHolder extends RecyclerView.ViewHolder {
            /**
             * Views of one grid cell: the icon, the title, textIcon (only resized here) and the
             * unread button used as a badge.
             */
            ImageView image_icon;
            TextView text_title, textIcon;
            ConstraintLayout main;
            Button unread;

            BodyViewHolder(View itemView) {
                super(itemView);
                main = itemView.findViewById(R.id.main);
                image_icon = itemView.findViewById(R.id.image_icon);
                text_title = itemView.findViewById(R.id.text_title);
                textIcon = itemView.findViewById(R.id.textIcon);
                unread = itemView.findViewById(R.id.unread);
            }
        }
    }
}
