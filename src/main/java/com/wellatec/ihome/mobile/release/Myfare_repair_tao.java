/*
 * Shows the repair service menu as a two-column grid of three tiles (repair list, new repair, and
 * the 公領域追蹤 tile) that open Myfare_repair_list or Myfare_repair_add. Tile content comes from
 * parallel arrays of icons, titles and unread counts, and setRecyclerData turns them into string
 * maps for MainAdapter. onResume builds the grid and registers a preference listener that rebuilds
 * it whenever MYFARE_MOBILE changes; onPause unregisters it and removes the pending video-loop
 * callback. Member_list and taskFinish receive results from the user-info and download helpers to
 * refresh the profile background image.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.callback.AsyncTaskMemResult;
import com.wellatec.callback.AsyncTaskResult;

import it.sauronsoftware.base64.Base64;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javabeans.userinfo;

import tool.BaseActivity;
import tool.FnToolBar;
import tool.FnToolFile;
import tool.FnToolVideoLoop;
import tool.HTTPDownload;
import tool.UIUtil;
import tool.userinfoThread;

/**
 * Implements both helper callbacks so userinfoThread can deliver a userinfo through Member_list
 * and HTTPDownload can report a Boolean through taskFinish.
 */
public class Myfare_repair_tao extends BaseActivity implements AsyncTaskMemResult<userinfo>, AsyncTaskResult<Boolean> {
    private ImageView back;
    private RecyclerView recycle_view;
    /**
     * Icons by tile position; its length sets how many tiles are built, so title and unread_count
     * need at least as many entries.
     */
    private int[] drawable_Image = {R.drawable.public_search_2x, R.drawable.public_send_2x, R.drawable.public_search_2x};
    private SharedPreferences settings;
    private String xno21s, xno22s;
    private String[] title;
    private String cmc_title = "";
    private ConstraintLayout main;
    /**
     * divid is the divider height given to DividerItemDecoration.setHeight and divid_color its
     * fill colour.
     */
    private int divid = 10, divid_color;
    /**
     * Unread badge counts by tile position; only index 0 is ever recomputed, from the xno21 and
     * xno22 preferences.
     */
    private int[] unread_count = {0, 0, 0};
    private FnToolVideoLoop FnToolVideoLoop;
    private Runnable Runnable;
    private Handler mHandler;
    private String stitle;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_life);
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        // Read once here; an empty committee title hides the 公領域追蹤 tile when the grid binds.
        cmc_title = settings.getString("committee_title", "");
        findviewbyid();

        // The first branch applies the tao styling (video header, tao background, tao icons, no
        // divider height); the else branch uses a white background and white dividers.
        if (TextUtils.equals("portal_res", "tao_res")) {
            new Thread(new Runnable() {
                public void run() {
                    userinfoThread userinfoThread = new userinfoThread(Myfare_repair_tao.this, true, null, "");
                    userinfoThread.connectionTestResult = Myfare_repair_tao.this;
                }
            }).start();

            ConstraintLayout include = findViewById(R.id.include);
            include.setVisibility(View.VISIBLE);
            FnToolVideoLoop = new FnToolVideoLoop();
            Runnable = FnToolVideoLoop.VideoLoop(Myfare_repair_tao.this, include);
            mHandler = FnToolVideoLoop.getmHandler();

            main.setBackgroundResource(R.color.tao_background);
            // Side padding is 15% of the screen width, so a 1080 px wide screen gets 162 px on the
            // left and right and 40 px on top.
            recycle_view.setPadding((int) (0.15 * UIUtil.getScreenWidth(Myfare_repair_tao.this)), 40, (int) (0.15 * UIUtil.getScreenWidth(Myfare_repair_tao.this)), 0);

            divid = 0;
            drawable_Image = new int[]{R.drawable.public_search_tao_2x, R.drawable.public_send_tao_2x, R.drawable.public_search_tao_2x};
            divid_color = getResources().getColor(R.color.tao_background);
        } else {
            divid_color = getResources().getColor(R.color.white);
            main.setBackgroundResource(R.color.white);
            recycle_view.setBackgroundResource(R.color.white);
        }

        stitle = getString(R.string.service_repair);
        TextView title_ = findViewById(R.id.title);
        title_.setText(stitle);

        // Titles must follow the same order as drawable_Image, and the adapter matches these exact
        // strings to choose the visibility and the screen a tile opens.
        title = new String[]{getString(R.string.service_repair_publist), getString(R.string.service_repair_pubadd), getString(R.string.公領域追蹤)};

        FnToolBar FooterMenu = new FnToolBar();
        View view = FooterMenu.footer(this, findViewById(R.id.linearlayout), Myfare_repair_tao.this);

        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.constraintLayout);

        ConstraintLayout toolbar = (ConstraintLayout) view.findViewById(R.id.toolbar);

        // A stored hex colour such as "#336699" is applied to both the content area and the footer
        // toolbar; an empty value leaves the layout colours unchanged.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
            toolbar.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        // Same exit path as the hardware back key: open MyfareActivity and close this screen.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Myfare_repair_tao.this, MyfareActivity.class);
                startActivity(i);
                finish();
            }
        });

    }

    private void findviewbyid() {
        back = findViewById(R.id.back);
        recycle_view = findViewById(R.id.recycle_view);
        main = findViewById(R.id.main);
    }

    /**
     * Only the back key navigates; every key returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Myfare_repair_tao.this, MyfareActivity.class);
            startActivity(intent);
            finish();
        }
        return false;
    }

    /**
     * Rebuilds the whole grid from current preferences and sets a fresh adapter; ischange decides
     * whether a divider decoration is also added.
     */
    private void setRecyclerData(Boolean ischange) {
        if (this.recycle_view != null) {
            xno21s = settings.getString("xno21", "");
            xno22s = settings.getString("xno22", "");

            // The first tile's badge is the sum of both stored counts, e.g. xno21 "3" and xno22
            // "2" give 5.
            unread_count[0] = Integer.valueOf(xno21s) + Integer.valueOf(xno22s);

            // Two columns, so tiles 0 and 1 share the first row and tile 2 sits alone on the
            // second.
            GridLayoutManager manager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
            List<HashMap<String, String>> mList = new ArrayList<>();
            HashMap<String, String> map;

            for (int i = 0; i < drawable_Image.length; i++) {
                map = new HashMap<>();
                map.put("image", drawable_Image[i] + "");
                map.put("title", title[i] + "");
                map.put("unread", unread_count[i] + "");
                mList.add(map);
            }

            recycle_view.setLayoutManager(manager);
            recycle_view.setAdapter(new MainAdapter(this, mList));

            // Only the onResume call passes true; preference-driven rebuilds pass false so they
            // add no further decoration.
            if (ischange) {
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1, new ColorDrawable(divid_color));
                dividerItemDecoration.setHeight(divid);
                recycle_view.addItemDecoration(dividerItemDecoration);
            }
        }
    }

    /**
     * Any key change in MYFARE_MOBILE, including the unread counts, redraws the grid while the
     * activity is resumed.
     */
    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            setRecyclerData(false);
        }
    };

    /**
     * Runs when userinfoThread reports; on "success" it compares the hash in the profile URL with
     * the stored background_self and downloads a new image only when they differ.
     */
    public void Member_list(userinfo userinfo) {
        if (TextUtils.equals(userinfo.getResult(), "success")) {
            if (!TextUtils.isEmpty(userinfo.getData().getProfile())) {
                // The text after "hash=" is the image identity, e.g. "...?hash=abc" gives "abc",
                // also used as the local file name.
                String[] strsp = userinfo.getData().getProfile().split("hash=");
                if (!TextUtils.isEmpty(strsp[1]) && !TextUtils.equals(strsp[1], settings.getString("background_self", ""))) {
                    // The old file is located by the previously stored hash, so it must be deleted
                    // before background_self is overwritten.
                    File file = new File(FnToolFile.FnGetAppDataDirectory(Myfare_repair_tao.this) + "/" + settings.getString("background_self", ""));
                    if (file.exists()) {
                        file.delete();
                    }

                    settings.edit().putString("background_self", strsp[1]).apply();

                    String url = "https://portal.example/laravel-push/api/customers/profile?identity=customer&iintid=" + settings.getString("iintid", "") + "&custid=" + settings.getString("custid", "") + "&width=200";

                    HTTPDownload HTTPDownload = new HTTPDownload();
                    HTTPDownload.connectionTestResult = Myfare_repair_tao.this;
                    // Saves the image into the app data directory under the new hash name;
                    // completion comes back through taskFinish.
                    HTTPDownload.imageDownload(getApplication(), url, FnToolFile.FnGetAppDataDirectory(Myfare_repair_tao.this) + "/", strsp[1], MyfareApp.access_token);
                }
            }
            // The background refresh runs after any successful result, whether or not a new image
            // was requested.
            if (FnToolVideoLoop != null)
                FnToolVideoLoop.image_background();
        }
    }

    /**
     * Download callback: only a true result reloads the profile image in the video loop.
     */
    @Override
    public void taskFinish(Boolean rel) {
        if (rel) {
            if (FnToolVideoLoop != null)
                FnToolVideoLoop.reload_self_image();
        }
    }

    /**
     * Binds each tile map to life_itemview; values are stored as strings and parsed back to ints
     * here.
     */
    public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<HashMap<String, String>> items;
        private Context context;

        class BodyViewHolder extends RecyclerView.ViewHolder {
            ImageView image_icon;
            TextView text_title;
            Button unread;
            Button type;

            BodyViewHolder(View views) {
                super(views);
                image_icon = views.findViewById(R.id.image_icon);
                text_title = views.findViewById(R.id.text_title);
                unread = views.findViewById(R.id.unread);
                type = views.findViewById(R.id.type);
            }
        }

        MainAdapter(Context context, List<HashMap<String, String>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.life_itemview, parent, false);
            return new MainAdapter.BodyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            BodyViewHolder myHolder = (BodyViewHolder) holder;
            // The "image" value is a drawable resource id saved as text in setRecyclerData.
            myHolder.image_icon.setImageResource(Integer.parseInt(items.get(position).get("image")));
            myHolder.text_title.setText(items.get(position).get("title"));
            // The unread button is shown only for a positive count, so tiles with 0 leave it in
            // its layout state.
            if (Integer.parseInt(items.get(position).get("unread")) > 0) {
                myHolder.unread.setVisibility(View.VISIBLE);
                myHolder.unread.setText(items.get(position).get("unread"));
            }
            // The 公領域追蹤 tile is hidden when no committee title is stored; every other tile stays
            // visible.
            if (TextUtils.isEmpty(cmc_title) && TextUtils.equals(items.get(position).get("title"), getString(R.string.公領域追蹤))) {
                myHolder.itemView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(cmc_title) && TextUtils.equals(items.get(position).get("title"), getString(R.string.公領域追蹤))) {
                myHolder.itemView.setVisibility(View.VISIBLE);
            } else {
                myHolder.itemView.setVisibility(View.VISIBLE);
            }

            // The type button appears only on the 公領域追蹤 tile.
            if (TextUtils.equals(items.get(position).get("title"), getString(R.string.公領域追蹤))) {
                myHolder.type.setVisibility(View.VISIBLE);
            } else {
                myHolder.type.setVisibility(View.GONE);
            }

            // Listener created for each bind; it holds one Intent and its own handle to the
            // MYFARE_MOBILE preferences.
            myHolder.image_icon.setOnClickListener(new View.OnClickListener() {
                Intent i = new Intent();
                SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);

                @Override
                public void onClick(View v) {

                    if (TextUtils.equals(items.get(position).get("title"), getString(R.string.service_repair_publist))) {
                        i.setClass(Myfare_repair_tao.this, Myfare_repair_list.class);
                    } else if (TextUtils.equals(items.get(position).get("title"), getString(R.string.service_repair_pubadd))) {
                        i.setClass(Myfare_repair_tao.this, Myfare_repair_add.class);
                        // The new-repair screen receives the Base64-decoded iextpasswd value as
                        // the "password" extra.
                        i.putExtra("password", Base64.decode(settings.getString("iextpasswd", "").trim()));
                    } else if (TextUtils.equals(items.get(position).get("title"), getString(R.string.公領域追蹤))) {
                        i.setClass(Myfare_repair_tao.this, Myfare_repair_list.class);
                        // Opens the same list screen as the first tile, flagged with "public"
                        // true.
                        i.putExtra("public", true);
                    }

                    // The intent was chosen by matching the tile's title string.
                    startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered before the first build so later preference writes keep the grid current until
        // onPause.
        settings.registerOnSharedPreferenceChangeListener(myPrefListner);
        setRecyclerData(true);
        // Restarts the video loop callback after its configured delay, only when the loop was set
        // up in onCreate.
        if ((FnToolVideoLoop != null) && (Runnable != null))
            mHandler.postDelayed(Runnable, FnToolVideoLoop.getmDelayedTime());
    }

    @Override
    protected void onPause() {
        super.onPause();
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);
        // Stops the pending loop callback so it does not run while the activity is paused.
        if ((mHandler != null) && (Runnable != null))
            mHandler.removeCallbacks(Runnable);
    }
}
