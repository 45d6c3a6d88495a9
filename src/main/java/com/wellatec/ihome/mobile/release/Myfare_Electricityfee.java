/*
 * Shows a list of charge records fetched from a remote API for a date range that starts three
 * months before today and ends today. onCreate wires up the views, builds the response callback
 * and sends the first request. onDateSet rewrites whichever date label was picked and sends the
 * request again with both labels. Each response reaches the Htmlcallback built in
 * initVolleyCallback, which parses the JSON into mList and gives it to a new RecyclerViewAdapter.
 * A progress dialog opens before every request and closes on success or error.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.wellatec.callback.Htmlcallback;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.BaseDialogActivity;
import tool.FnToolString;
import tool.UIUtil;

public class Myfare_Electricityfee extends BaseDialogActivity implements CalendarDatePickerDialogFragment.OnDateSetListener {
    private ImageView back,no_data;
    private RecyclerView recycle;
    private SharedPreferences settings;
    private TextView text_start,text_end,text_start_date,text_end_date;
    /**
     * Shared by the callback and every adapter: it is cleared and refilled on each successful
     * response, and the adapter keeps this same list rather than a copy.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    /**
     * Holds the row currently being built; a new map is made for each record, so rows already
     * added are never overwritten.
     */
    private HashMap<String, String> item;
    private ProgressDialog mProgressDialog;
    private Callhttpback mVolleyService;
    /**
     * Stays null until initVolleyCallback runs, and Callhttpback receives whatever value it holds
     * at construction time.
     */
    private Htmlcallback mResultCallback = null;
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.main_electricityfee );
        no_data=findViewById( R.id.no_data );
        text_start_date=findViewById( R.id.text_start_date );
        text_end_date=findViewById( R.id.text_end_date );
        text_start=findViewById( R.id.text_start );
        text_end=findViewById( R.id.text_end );
        // This must run before Callhttpback is built on the next line, or the service would be
        // given a null callback.
        initVolleyCallback();
        mVolleyService = new Callhttpback( mResultCallback, this );

        settings = getSharedPreferences( "MYFARE_MOBILE", 0 );
        recycle = findViewById( R.id.recycle );
        back=findViewById( R.id.back );
        back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        } );
        ConstraintLayout linearlayout = findViewById( R.id.constraintLayout2 );
        // Applied only when a colour is stored; a malformed stored value makes Color.parseColor
        // throw and stops onCreate here.
        if(!TextUtils.isEmpty(Objects.requireNonNull( settings.getString("background_color", "" )))){
            linearlayout.setBackgroundColor(Color.parseColor( settings.getString("background_color", "" ) ));
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime( new Date() );
        // Calendar.add also moves the year back when needed and clamps the day, so the 31st moved
        // into a 30-day month becomes the 30th.
        calendar.add( Calendar.MONTH,-3);
        text_start.setText(DateFormat.format( "yyyy-MM-dd",calendar.getTime() ));
        // Captured once as the latest day either picker allows; it keeps the day the screen was
        // opened and is never updated.
        CharSequence end = DateFormat.format( "yyyy-MM-dd",Calendar.getInstance().getTime() );
        text_end.setText(end);
        text_start_date.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment();
                // Splits the yyyy-MM-dd end label on "-"; the month has 1 subtracted because
                // CalendarDay months count from zero, so "07" becomes 6. The start picker has no
                // lower bound.
                MonthAdapter.CalendarDay maxDate = new MonthAdapter.CalendarDay(Integer.parseInt(text_end.getText().toString().split( "-" )[0]),Integer.parseInt(text_end.getText().toString().split( "-" )[1])-1, Integer.parseInt(text_end.getText().toString().split( "-" )[2]));
                // The "start" tag is what onDateSet checks to decide which label to update.
                cdp.setOnDateSetListener(Myfare_Electricityfee.this)
                        .setDateRange(null, maxDate)
                        .setThemeCustom(R.style.date_picker)
                        .show(getSupportFragmentManager(), "start");
            }
        } );
        text_end_date.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment();
                // The end picker is bounded below by the current start label and above by end, so
                // the end date can never come before the start or after the opening day.
                MonthAdapter.CalendarDay min = new MonthAdapter.CalendarDay(Integer.parseInt(text_start.getText().toString().split( "-" )[0]),Integer.parseInt( text_start.getText().toString().split( "-" )[1])-1, Integer.parseInt(text_start.getText().toString().split( "-" )[2]));
                MonthAdapter.CalendarDay maxDate = new MonthAdapter.CalendarDay(Integer.parseInt(""+end.toString().split( "-" )[0]),Integer.parseInt( end.toString().split( "-" )[1])-1, Integer.parseInt(end.toString().split( "-" )[2]));
                cdp.setOnDateSetListener(Myfare_Electricityfee.this)
                        .setDateRange(min, maxDate)
                        .setThemeCustom(R.style.date_picker)
                        .show(getSupportFragmentManager(), "end");
            }
        } );
        // comid and iintid come from preferences, trimmed, and are empty when missing; status is
        // always 0 and both dates are taken from the labels just set.
        getData( "https://api.example/icmc/index.php/api/getinfomation/get-charge-record?comid="+settings.getString("comid", "").trim()+"&iintid="+ settings.getString("iintid", "").trim()+"&status=0&s_date="+text_start.getText()+"&e_date="+text_end.getText() );
    }

    /**
     * Every row uses one layout and view type 0, and its text comes already formatted from
     * notifySuccess.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{
        private ArrayList<HashMap<String, String>> itemList;
        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> itemList) {
            this.itemList=itemList;
        }
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
            View itemView;
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.electricityfee_item, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder, final int position ) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.degree.setText(itemList.get(position).get("degree"));
            viewHolder.where.setText(itemList.get(position).get("where"));
            viewHolder.date.setText(itemList.get(position).get("date"));
            viewHolder.money.setText(itemList.get(position).get("money"));
            // The listener captures this bind's position, and the row it refers to is read from
            // itemList only when the row is tapped.
            viewHolder.itemView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    try {
                        final Dialog dialog = new Dialog(Myfare_Electricityfee.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // getWindow is called after requestWindowFeature, because the no-title
                        // flag must be set before the window content exists.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
                        // a URL is shown as an image, anything else is drawn as a signature
                        if(itemList.get(position).get("o_sign").contains("http")){
                            // Picasso loads the image asynchronously, so the dialog opens at once
                            // and the picture appears once it arrives.
                            ImageView image= new ImageView(Myfare_Electricityfee.this);
                            Picasso.get().load(itemList.get(position).get("o_sign")).into(image, new Callback() {
                                @Override
                                public void onSuccess() {

                                }
                                @Override
                                public void onError(Exception e) {

                                }
                            });
                            // Both dialog variants size their content to the full screen width and
                            // half the screen height.
                            dialog.addContentView(image, new RelativeLayout.LayoutParams(UIUtil.getScreenWidth(Myfare_Electricityfee.this), UIUtil.getScreenHeight(Myfare_Electricityfee.this)/2 ));
                            dialog.show();
                        }else {
                            // Any o_sign value without "http" is given unchanged to SignView to
                            // draw.
                            SignView sign= new SignView(Myfare_Electricityfee.this);
                            sign.setDrawContent(itemList.get(position).get("o_sign"));
                            dialog.addContentView(sign, new RelativeLayout.LayoutParams(UIUtil.getScreenWidth(Myfare_Electricityfee.this), UIUtil.getScreenHeight(Myfare_Electricityfee.this)/2 ));
                            dialog.show();
                        }
                    }catch ( Exception e){
                        e.printStackTrace();
                    }
                }
            } );
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView degree,where,date,money;
            ItemViewHolder(View view) {
                super(view);
                degree = (TextView) view.findViewById(R.id.degree);
                where = (TextView) view.findViewById(R.id.where);
                date = (TextView) view.findViewById(R.id.date);
                money = (TextView) view.findViewById(R.id.money);
            }
        }
    }
    /**
     * A new ProgressDialog replaces the field on each call, so only the most recent one can be
     * dismissed later; "get-charge-record" is the request type passed back to the callback.
     */
    private void getData( String url ) {
        progressDialog( this );
        mVolleyService.getDataVolley( "get-charge-record",url );
    }
    @Override
    public void onDateSet( CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth ) {
        // the picker's tag tells which of the two dates was picked
        if(dialog.toString().contains( "start" )){
            // monthOfYear counts from zero, hence the +1; the padded result keeps the yyyy-MM-dd
            // form that the picker listeners split on "-".
            text_start.setText( ""+year+"-"+FnToolString.FnStringAddZero(""+(monthOfYear+1))+"-"+FnToolString.FnStringAddZero(""+dayOfMonth));
        }else {
            text_end.setText( ""+year+"-"+FnToolString.FnStringAddZero(""+(monthOfYear+1))+"-"+FnToolString.FnStringAddZero(""+dayOfMonth));
        }
        // Either date change re-queries with both labels, so the range sent is always the pair now
        // shown.
        getData( "https://api.example/icmc/index.php/api/getinfomation/get-charge-record?comid="+settings.getString("comid", "").trim()+"&iintid="+ settings.getString("iintid", "").trim()+"&status=0&s_date="+text_start.getText()+"&e_date="+text_end.getText() );
    }
    private void initVolleyCallback(){
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType,String response) {
                try {
                    // The dialog is closed before parsing, so it closes even if the JSON below
                    // throws.
                    cancelProgressDialog();
                    // The list is cleared first, so a response whose status is not "success"
                    // leaves the list empty and shows no_data.
                    mList.clear();
                    JSONObject o= new JSONObject( response );
                    if(o.get( "status" ).equals( "success" )){
                        JSONArray data= new JSONArray( o.getString( "data" ) );
                        for(int i=0;i<data.length();i++){
                            JSONObject oo=data.getJSONObject( i );
                            item = new HashMap<>();
                            // org.json returns the text "null" for JSON nulls, so a null
                            // use_chargeKwh shows as "0" plus the degree suffix, and a cost of 12
                            // shows as "NT$ 12".
                            item.put( "degree", TextUtils.equals(oo.getString("use_chargeKwh"),"null")?"0"+getString(R.string.degree):oo.getString("use_chargeKwh")+getString(R.string.degree) );
                            item.put( "money", "NT$ "+(TextUtils.equals(oo.getString("cost"),"null")?"0":oo.getString("cost")));
                            item.put( "where", oo.getString("name") );
                            item.put( "date", oo.getString("o_datetime"));
                            item.put( "o_sign", oo.getString("o_sign") );
                            mList.add(item);
                        }
                    }
                    if(mList.size()==0){
                        no_data.setVisibility( View.VISIBLE );
                    }else { no_data.setVisibility( View.GONE );}
                    // A new layout manager and adapter are set on every response; both wrap the
                    // same mList.
                    recycle.setLayoutManager(new LinearLayoutManager(Myfare_Electricityfee.this));
                    recycle.setAdapter(new RecyclerViewAdapter(Myfare_Electricityfee.this,mList));
                    // The divider is added only once, so repeated responses do not stack extra
                    // dividers.
                    if (recycle.getItemDecorationCount() == 0) {
                        DividerItemDecoration decoration = new DividerItemDecoration(Myfare_Electricityfee.this,1, new ColorDrawable(Color.parseColor( "#ffffff" )));
                        decoration.setHeight(1);
                        recycle.addItemDecoration(decoration);
                    }
                }catch ( Exception e){e.printStackTrace();
                    // If parsing throws partway through, mList keeps the rows added before the
                    // failure and the current adapter, which shares that list, is refreshed to
                    // show them.
                    if (recycle.getAdapter() != null) recycle.getAdapter().notifyDataSetChanged();
                    no_data.setVisibility( mList.size()==0 ? View.VISIBLE : View.GONE );}

            }
            @Override
            public void notifyError(String requestType, VolleyError error) {
                // On error the rows from the last successful response stay visible, and no_data
                // appears only when there are none.
                cancelProgressDialog();
                if (error != null) error.printStackTrace();
                if(mList.size()==0){
                    no_data.setVisibility( View.VISIBLE );
                }
            }
        };
    }
    private void progressDialog(Context context){
        // The dialog is cancelable, so Back closes it while the request keeps running and its
        // callback still updates the list.
        mProgressDialog = new ProgressDialog(context , R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }
    /**
     * This only dismisses the dialog from the most recent getData call.
     */
    private void cancelProgressDialog(){
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }
}
