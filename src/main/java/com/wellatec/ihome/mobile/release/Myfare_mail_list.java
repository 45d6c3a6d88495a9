/*
 * Shows a list of mail entries for one date, in either an unreceived or a received state chosen by
 * the starting intent. onCreate reads the intent and stored preferences, adjusts stored counters
 * and the badge, then posts one request whose reply reaches the callback built in
 * initVolleyCallback. That callback fills mList with entries of the requested state and date and
 * hands it to RecyclerViewAdapter. The search button filters mList into search_mList by substring
 * and swaps the adapter. Tapping a row opens Myfare_mail_received_detail with that entry's codes.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.FnToolString;

public class Myfare_mail_list extends BaseActivity {

    private EditText search;
    private ImageView search_button;

    private RecyclerView recycle;

    private ImageView back;
    private TextView title;

    private Callhttpback mVolleyService;

    private SharedPreferences settings;

    /**
     * Back-key mode read from the intent in onCreate: "0" returns to MyfareActivity, "1" only
     * closes this screen.
     */
    private String goback="0";
    private String comid;

    /**
     * Scratch map rebuilt for each accepted entry in notifySuccess; each new map is what gets
     * added to mList.
     */
    private HashMap<String,String> item;
    private Htmlcallback mResultCallback = null;

    /**
     * mList holds every entry of the last successful reply; search_mList holds the subset matching
     * the last non-empty search and is rebuilt on each search.
     */
    private ArrayList<HashMap<String,String>> mList = new ArrayList<HashMap<String,String>>();
    private ArrayList<HashMap<String,String>> search_mList = new ArrayList<HashMap<String,String>>();

    /**
     * "0" when the type extra is "unreceived" and "1" when it is "received". It selects the
     * request filter, the date field compared per entry, the status icon and the type passed to
     * the detail screen.
     */
    private String pstate = "";
    /**
     * Date extra compared against the part of each entry's date field before the first space.
     */
    private String date = "";
    private ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_mail_received);


        settings = getSharedPreferences("MYFARE_MOBILE",
                MODE_PRIVATE);

        finviewbyid();

        //調用程式
        initVolleyCallback();
        // initVolleyCallback must run first: mResultCallback is passed by value here, so calling
        // it afterwards would hand Callhttpback a null callback.
        mVolleyService = new Callhttpback(mResultCallback,this);//程式直接呼叫

        Intent intent = getIntent();
        // The intent must carry extras. goback must be present, because onKeyDown calls equals on
        // it.
        goback = intent.getExtras().getString("goback");
        date = intent.getExtras().getString("date");
        String type = intent.getExtras().getString("type");

        // A missing xno3 counts as 0. The stored value must be an integer string, or
        // Integer.valueOf throws.
        int xno = Integer.valueOf(settings.getString("xno3", "0"));

        comid = settings.getString("comid","");

        // With no type extra, pstate stays "", the title is unchanged and no counters or badge are
        // touched.
        if ( type != null ) {

            SharedPreferences.Editor editor = settings.edit();

            switch (type) {

                case "unreceived":
                    title.setText(getString(R.string.not_receive_mail));
                    pstate = "0";
                    // xno cancels out, so xno3 becomes the sum of unreaditem, unreadzeny and
                    // alreadyreadMail. For example, xno 9 with counts 2, 1 and 3 gives 9 - (9 - 6)
                    // = 6. Each count must be an integer string, or parseInt throws.
                    editor.putString("xno3",String.valueOf(xno - (xno - (Integer.parseInt(settings
                            .getString("unreaditem", "0"))
                            + Integer.parseInt(settings
                            .getString("unreadzeny", "0"))
                            + Integer.parseInt(settings
                            .getString("alreadyreadMail", "0"))))));
                    editor.putString("xno3t","0");
                    editor.apply();
                    break;
                case "received":
                    title.setText(getString(R.string.already_receive_mail));
                    pstate = "1";
                    // The edit is not visible to settings until apply, so the read on the next
                    // line still sees the old alreadyreadMail. For example, xno 5 with a stored
                    // count of 2 stores xno3 as 3 and then resets the count to 0.
                    editor.putString("alreadyreadMail", "0");
                    editor.putString("xno3",String.valueOf(xno - Integer.parseInt(settings.getString("alreadyreadMail","0"))));
                    editor.apply();
                    break;
            }

            // Runs only when a type was given, after the counter edits above have been applied.
            String total = FnToolString.FnTotalOperationUnread(getApplicationContext());

            FnToolString.FnSetShortcutBadger(getApplicationContext(),total);

        }

        ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.constraintLayout2);

        // A stored background_color must be a format Color.parseColor accepts, or it throws. An
        // empty value leaves the layout's own background.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", ""))))
            layout.setBackgroundColor(
                    Color.parseColor(
                            settings.getString("background_color", "")
                    )
            );

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //back event
                finish();

            }
        });

        // A JSONException from put skips the request, and the progress dialog shown first then
        // stays open until the user cancels it.
        try {

            // Closed when the reply or an error arrives.
            progressDialog(this);

            JSONObject jObj = new JSONObject();

            jObj.put("version", "1");
            jObj.put("comid",comid);
            jObj.put("iintid",settings.getString("iintid",""));
            // data is a JSON-formatted string held as a string value inside the outer object, not
            // a nested object. It carries pstate, hid, custid and the stored iintid under the key
            // iit2, and asks for ptype values 1 to 6.
            jObj.put("data","{\"pstate\":\"" + pstate
                    + "\",\"hid\":\"" + settings.getString("hid","")
                    + "\",\"iit2\":\"" + settings.getString("iintid","")
                    + "\",\"ptype\":\"1,2,3,4,5,6\" ,\"custid\": \"" + settings.getString("custid","") + "\" }");

            // The reply is delivered to mResultCallback with "POSTCALL" as the request type.
            mVolleyService.postDataVolley("POSTCALL", "https://portal.service.example/icmc/index.php/api/mail-reg/get-package-data",jObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String searchString = search.getText().toString();

                // An empty query restores the full list. Any other text is matched
                // case-sensitively as a substring of extcode, receiver or hid_rec. Because hid_rec
                // is hid and receiver joined by a space, a query like "A3 Lin" can match across
                // both. Before a successful reply, mList is empty, so a search shows nothing.
                if(!searchString.equals("")){
                    search_mList.clear();
                    for(int i=0,j=mList.size();i<j;i++){
                        // Every entry in mList is built with all three keys, so these get calls
                        // find values.
                        if(mList.get(i).get("extcode").contains(searchString)
                                || mList.get(i).get("receiver").contains(searchString) || mList.get(i).get("hid_rec").contains(searchString)){
                            //search it
                            search_mList.add(mList.get(i));
                        }
                    }
                    // Each search installs a fresh adapter rather than changing the existing one.
                    recycle.setAdapter(new RecyclerViewAdapter(Myfare_mail_list.this,search_mList));
                }else{
                    //not search
                    recycle.setAdapter(new RecyclerViewAdapter(Myfare_mail_list.this,mList));
                }





            }
        });




    }//end onCreate

    private void finviewbyid() {


        back = findViewById(R.id.back);
        search = findViewById(R.id.search);
        search_button = findViewById(R.id.search_button);
        recycle = findViewById(R.id.recycle);
        title = findViewById(R.id.title);

    }


    /**
     * Shows a message with one confirm button that only closes the dialog. Failures while building
     * or showing the dialog are printed, not rethrown.
     */
    public void ShowDialog(String title, String message){
        try{

            AlertDialog.Builder myDialog = new AlertDialog.Builder(Myfare_mail_list.this);
            myDialog.setTitle(title);
            myDialog.setMessage(message);
            myDialog.setPositiveButton("確定", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }});
            myDialog.show();

        }catch ( Exception e ){
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ( keyCode == KeyEvent.KEYCODE_BACK ){

            // goback values other than "0" and "1" make the back key do nothing here. The method
            // returns false for every key.
            if ( goback.equals("0") ){

                //back event
                Intent intent = new Intent();
                intent.setClass(Myfare_mail_list.this, MyfareActivity.class);
                startActivity(intent);

                finish();

            }else if ( goback.equals("1") ) {

                finish();

            }
        }


        return false;
    }


    //API 設定
    private void initVolleyCallback() {

        mResultCallback = new Htmlcallback() {

            @Override
            public void notifySuccess(String requestType, String response) {

                try {

                    // Closes the dialog opened in onCreate before parsing, so it also closes when
                    // parsing fails.
                    cancelProgressDialog();

                    // Cleared before parsing, so a reply that fails to parse leaves mList empty.
                    mList.clear();

                    JSONObject jObj = new JSONObject(response);

                    try {

                        Log.e("mail response",response);

                        // Any status other than "success" leaves the list empty and changes no
                        // views, including the empty-state image.
                        if ( jObj.getString("status").equals("success") ){

                            // msg arrives as a string containing a JSON array, so it is parsed a
                            // second time.
                            JSONArray sub_jArray = new JSONArray(jObj.getString("msg"));

                            for ( int j = 0 ; j < sub_jArray.length() ; j ++ ){

                                JSONObject sub_jobj = sub_jArray.getJSONObject(j);

                                String ptype = sub_jobj.getString("ptype");
                                String intcode = sub_jobj.getString("intcode");

                                // ptype must be an integer string, or parseInt throws and the
                                // inner catch drops the remaining entries.
                                if ( Integer.parseInt(ptype) <= 6 ){
                                    String date = "";

                                    // Unreceived entries are matched by rec_datetime and all
                                    // others by release_datetime.
                                    if (TextUtils.equals(pstate,"0"))
                                        date = "rec_datetime";
                                    else
                                        date = "release_datetime";

                                    // Compares only the text before the first space, so the time
                                    // part is ignored. An entry whose chosen field lacks the key
                                    // makes getString throw, which ends the loop.
                                    if ( TextUtils.equals(Myfare_mail_list.this.date,sub_jobj.getString(date).split(" ")[0]) ){ //是否為指定日期

                                        item = new HashMap<>();
                                        item.put("extcode",sub_jobj.optString("extcode"));
                                        item.put("rec_datetime",sub_jobj.optString("rec_datetime"));
                                        // optString returns the text "null" for a JSON null, which
                                        // is stored as empty. The adapter then shows rec_datetime
                                        // instead.
                                        item.put("release_datetime",sub_jobj.optString("release_datetime").equals("null")?"":sub_jobj.optString("release_datetime"));
                                        item.put("receiver",sub_jobj.optString("receiver"));
                                        // hid_r keeps the bare hid for the detail screen. hid_rec
                                        // is only used for searching.
                                        item.put("hid_r",sub_jobj.optString("hid"));
                                        item.put("hid_rec",sub_jobj.optString("hid") + " " + sub_jobj.optString("receiver"));
                                        item.put("item_storage_type",sub_jobj.optString("item_storage_type"));

                                        String str_intcode_tmp = "" ;

                                        // Codes other than "0", "1" and "2" leave an empty label.
                                        switch (intcode) {
                                            case "0":
                                                str_intcode_tmp = "外->住戶" ;
                                                break;
                                            case "1":
                                                str_intcode_tmp = "住戶->外" ;
                                                break;
                                            case "2":
                                                str_intcode_tmp = "住戶->住戶" ;
                                                break;
                                        }

                                        item.put("ptype",ptype);
                                        item.put("intcode",str_intcode_tmp);
                                        item.put("is_privacy",sub_jobj.optString("is_privacy"));
                                        item.put("overdue",sub_jobj.optString("overdue"));

                                        item.put("sender_privacy",sub_jobj.optString("sender_privacy"));
                                        item.put("receiver_privacy",sub_jobj.optString("receiver_privacy"));

                                        mList.add(item);

                                    }

                                }

                            }

                            // An empty result only reveals no_image. The adapter is not replaced,
                            // so earlier rows, if any, stay in place.
                            if ( mList.size() == 0 )
                                ((ImageView)findViewById(R.id.no_image)).setVisibility(View.VISIBLE);
                            else {

                                //設定RecycleView
                                recycle.setLayoutManager(new LinearLayoutManager(Myfare_mail_list.this));
                                recycle.setAdapter(new RecyclerViewAdapter(Myfare_mail_list.this,mList));
                                //加入item分隔線
                                DividerItemDecoration divider = new DividerItemDecoration(Myfare_mail_list.this,
                                        LinearLayoutManager.VERTICAL,
                                        new ColorDrawable( Color.parseColor("#ffffff") ) );
                                // Height passed to DividerItemDecoration, whose code is not in
                                // this file; a divider is added on every non-empty reply.
                                divider.setHeight(10);
                                recycle.addItemDecoration(divider);

                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }catch ( Exception e ){
                    e.printStackTrace();
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // On failure, mList keeps its earlier contents and a disconnect message is shown.
                cancelProgressDialog();
                ShowDialog(getString(R.string.system_message),getString(R.string.disconnect));

            }

        };

    }

    //item list adapter

    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;

        private ArrayList<HashMap<String, String>> itemList;

        /**
         * Keeps a reference to the caller's list, not a copy, so later changes to mList show after
         * the next rebind.
         */
        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> itemList ) {

            this.context = context;
            this.itemList = itemList;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_mail_received_list,parent,false);

            return new ItemViewHolder(view);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            try {

                final ItemViewHolder holder = (ItemViewHolder) viewHolder;

                String ptype = "";

                // Codes outside 1 to 6 leave the icon as inflated and the type label empty. Code 6
                // reuses the letter icon.
                switch (itemList.get(position).get("ptype")){

                    case "1":
                        holder.icon_type.setImageResource(R.drawable.letter_2x);
                        ptype = getString(R.string.信函);
                        break;
                    case "2":
                        holder.icon_type.setImageResource(R.drawable.print_2x);
                        ptype = getString(R.string.印刷品);
                        break;
                    case "3":
                        holder.icon_type.setImageResource(R.drawable.package_s_2x);
                        ptype = getString(R.string.小包);
                        break;
                    case "4":
                        holder.icon_type.setImageResource(R.drawable.package_b_2x);
                        ptype = getString(R.string.包裹);
                        break;
                    case "5":
                        holder.icon_type.setImageResource(R.drawable.post_2x);
                        ptype = getString(R.string.掛號);
                        break;
                    case "6":
                        holder.icon_type.setImageResource(R.drawable.letter_2x);
                        ptype = getString(R.string.衣物);
                        break;

                }

                // The badge shows only for a non-empty storage type other than "常溫": blue for
                // "冷藏", red for "冷凍", black for others.
                if ( itemList.get(position).containsKey("item_storage_type")
                        && !TextUtils.isEmpty(itemList.get(position).get("item_storage_type"))
                        && !TextUtils.equals(itemList.get(position).get("item_storage_type"),"常溫")
                ) {

                    holder.textSaveType.setVisibility(View.VISIBLE);
                    holder.textSaveType.setText(itemList.get(position).get("item_storage_type"));
                    switch (Objects.requireNonNull(itemList.get(position).get("item_storage_type"))) {
                        case "冷藏":
                            holder.textSaveType.setTextColor(Color.parseColor("#0000ff"));
                            break;
                        case "冷凍":
                            holder.textSaveType.setTextColor(Color.parseColor("#ff0000"));
                            break;
                        default:
                            holder.textSaveType.setTextColor(Color.parseColor("#000000"));
                            break;
                    }

                } else {
                    // Views are recycled, so the hidden state and default colour are reset
                    // explicitly; otherwise a previous row's badge would show.
                    holder.textSaveType.setVisibility(View.GONE);
                    holder.textSaveType.setText("");
                    holder.textSaveType.setTextColor(Color.parseColor("#000000"));
                }


                holder.ptype.setText(ptype);
                holder.name.setText(itemList.get(position).get("receiver"));
                holder.intcode.setText(itemList.get(position).get("intcode"));
                holder.extcode.setText(itemList.get(position).get("extcode"));
                // Shows the release time when present; otherwise the receive time.
                holder.date.setText(itemList.get(position).get("release_datetime").equals("") ? itemList.get(position).get("rec_datetime") : itemList.get(position).get("release_datetime"));

                //顯示限制檢視訊息
                if (!itemList.get(position).get("is_privacy").equals("0")) {
                    holder.note.setText(getString(R.string.limit_people));
                } else {
                    holder.note.setText("");
                }

                // Only the unreceived list sets a status icon. Received rows keep whatever the
                // layout or a recycled holder shows.
                if ( pstate.equals("0") ){
                    holder.status.setImageResource(R.drawable.noget_3x);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        intent.setClass(context, Myfare_mail_received_detail.class);
                        intent.putExtra("extcode"	, itemList.get(position).get("extcode") );
                        intent.putExtra("hid"	, itemList.get(position).get("hid_r") );
                        intent.putExtra("comid"	, comid);
                        // Request code 0 is used for the detail screen. This class does not
                        // override onActivityResult, so its result is not read here.
                        intent.putExtra("type" , pstate.equals("0") ? "unreceived" : "received");

                        startActivityForResult(intent,0);

                    }
                });

            }catch ( Exception e ){
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {

            return itemList.size();

        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same layout, so one view type is enough.
            return 0;
        }


        private class ItemViewHolder extends RecyclerView.ViewHolder {

            ImageView icon_type,status;

            TextView name,intcode,ptype,date,extcode,note,textSaveType;

            ItemViewHolder(View view) {

                super(view);

                icon_type = view.findViewById(R.id.icon_type);
                status = view.findViewById(R.id.status);
                name = view.findViewById(R.id.name);
                intcode = view.findViewById(R.id.intcode);
                ptype = view.findViewById(R.id.ptype);
                date = view.findViewById(R.id.date);
                extcode = view.findViewById(R.id.extcode);
                note = view.findViewById(R.id.note);
                textSaveType = view.findViewById(R.id.textSaveType);

            }

        }
    }

    /**
     * Shown before the request and closed by either callback. It is cancelable, so the user can
     * dismiss it while waiting; the progress value is never updated.
     */
    private void progressDialog(Context context) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    private void cancelProgressDialog() {
        // The null check covers calls made before any dialog was created.
        if (mProgressDialog != null) mProgressDialog.dismiss();
    }

}
