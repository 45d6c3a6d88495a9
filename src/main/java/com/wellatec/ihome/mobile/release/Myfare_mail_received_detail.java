/*
 * Shows the details of one mail item, identified by the "extcode" extra of the launching intent.
 * onCreate binds the views and posts an "update_read" request that marks the item as read. It then
 * sets the header from the "type" extra and posts a request for the package data. Replies reach
 * the Htmlcallback built in initVolleyCallback, which branches on the request tag. The data reply
 * fills the text views and icons, loads the item photo and keeps the signature in api_sign, which
 * the "received" show_sign tap later renders in a dialog; a progress dialog spans only the data
 * request.
 */
package com.wellatec.ihome.mobile.release;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.callback.Htmlcallback;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.UIUtil;

public class Myfare_mail_received_detail extends BaseActivity {
    private TextView title,name,source_name,address,cellphone,note,receive_time,receive_sign_type,already_sign_note,
            already_receive_time,textView_extcode,textView_ptype,textView__intcode;
    private ImageView back,item_img,icon_type,status,receive_line_1,receive_line_2,receive_line_3,receive_img_1,
            receive_img_2,receive_img_3;
    private ProgressDialog mProgressDialog;
    /**
     * Built in onCreate only after initVolleyCallback has assigned mResultCallback, because the
     * callback is handed to its constructor.
     */
    private Callhttpback mVolleyService;
    /**
     * Stays null until initVolleyCallback runs, which must happen before Callhttpback is
     * constructed.
     */
    private Htmlcallback mResultCallback = null;
    private TextView show_sign;
    /**
     * api_sign starts empty and is replaced by the "sign" field of the data reply; extcode is read
     * from the intent in onCreate and reused by getData and the read update.
     */
    private String api_sign = "",extcode;
    /**
     * The "MYFARE_MOBILE" preferences, opened in mode 0 (MODE_PRIVATE), supply the ids sent with
     * both requests and the optional background colour.
     */
    private SharedPreferences settings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_mail_received_detail);
        // Must come before the next line; otherwise a null callback would be passed to
        // Callhttpback.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);
        // Views are looked up before the type switch and the data request, both of which write to
        // them.
        finviewbyid();
        Intent intent = getIntent();
        // If the "type" extra is absent, type is null and the header switch below is skipped.
        extcode = intent.getExtras().getString("extcode");
        String type = intent.getExtras().getString("type");

        // Assigned here because the read update below and getData both read ids from it.
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout2);
        // A colour is applied only when a non-empty value is stored; otherwise the layout keeps
        // its own background.
        if(!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        // Marks this item as read. The body carries the FCM registration key, the custid, the
        // msgtype "package" and extcode as theid. No progress dialog is shown for this request.
        try {
            JSONObject param = new JSONObject();
            param.put("regid", settings.getString("registrationKey_FCM", ""));
            param.put("custid", settings.getString("custid", ""));
            param.put("msgtype", "package");
            param.put("theid",extcode);
            mVolleyService.postDataVolley("update_read", "https://portal.mailhub.example/push/update_read.php", param);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Only "unreceived" and "received" change the header; any other value leaves the layout
        // defaults.
        if(type!=null) {
            switch (type) {
                // An unreceived item hides every pickup and signature widget. The later data reply
                // may still set their text, but they stay invisible.
                case "unreceived":
                    title.setText(getString(R.string.not_receive_mail));
                    status.setImageResource(R.drawable.noget_3x);
                    show_sign.setVisibility(View.GONE);
                    receive_line_1.setVisibility(View.GONE);
                    receive_line_2.setVisibility(View.GONE);
                    receive_line_3.setVisibility(View.GONE);
                    receive_img_1.setVisibility(View.GONE);
                    receive_img_2.setVisibility(View.GONE);
                    receive_img_3.setVisibility(View.GONE);
                    receive_sign_type.setVisibility(View.GONE);
                    already_sign_note.setVisibility(View.GONE);
                    already_receive_time.setVisibility(View.GONE);
                    break;
                // The listener reads api_sign only when tapped, so it uses whatever the latest
                // data reply stored. A tap before that reply arrives sees the empty string and
                // takes the stroke-drawing branch.
                case "received":
                    title.setText(getString(R.string.already_receive_mail));
                    status.setImageResource(R.drawable.okget_3x);
                    show_sign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{
                                // A new untitled dialog with a white background is built on every
                                // tap.
                                Dialog customDialog = new Dialog(Myfare_mail_received_detail.this);
                                customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                                customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {


                                    }
                                });

                                // A URL signature is loaded as an image, otherwise it is drawn from its stroke data
                                if(api_sign.contains("http"))
                                {
                                    ImageView imageView = new ImageView(Myfare_mail_received_detail.this);
                                    // The image is resized to the full screen width and half the
                                    // screen height, the same size as the dialog content. For
                                    // example, a 1080x2160 screen gives 1080x1080.
                                    Picasso.get().load(api_sign).resize(UIUtil.getScreenWidth(Myfare_mail_received_detail.this),UIUtil.getScreenHeight(Myfare_mail_received_detail.this)/2).into(imageView, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(Exception e) {

                                        }
                                    });

                                    customDialog.addContentView(imageView ,
                                            new RelativeLayout.LayoutParams(UIUtil.getScreenWidth(Myfare_mail_received_detail.this),UIUtil.getScreenHeight(Myfare_mail_received_detail.this)/2));
                                    customDialog.show();

                                }
                                else {
                                    // Any value without "http", including the empty string, is
                                    // handed to SignView as draw content.
                                    SignView signView = new SignView(Myfare_mail_received_detail.this);
                                    signView.setDrawContent(api_sign);

                                    customDialog.addContentView(signView,
                                            new RelativeLayout.LayoutParams(UIUtil.getScreenWidth(Myfare_mail_received_detail.this), UIUtil.getScreenHeight(Myfare_mail_received_detail.this) / 2));
                                    customDialog.show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
            }
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Issued after the read update in the same onCreate pass; its reply is told apart from the
        // read reply by its tag.
        getData( "https://portal.mailhub.example/icmc/index.php/api/mail-reg/get-package-data");


    }
    /**
     * Binds every view field. It must run after setContentView, since findViewById searches the
     * content view set there.
     */
    private void finviewbyid()
    {
        back =  (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        show_sign = (TextView) findViewById(R.id.show_sign);
        icon_type = (ImageView) findViewById(R.id.icon_type);
        status = (ImageView) findViewById(R.id.status);
        item_img = (ImageView)findViewById(R.id.item_img);
        textView_extcode = (TextView) findViewById(R.id.extcode);
        textView_ptype = (TextView) findViewById(R.id.ptype);
        source_name = (TextView) findViewById(R.id.source_name);
        address = (TextView) findViewById(R.id.address);
        cellphone = (TextView) findViewById(R.id.cellphone);
        note = (TextView) findViewById(R.id.note);
        receive_time = (TextView) findViewById(R.id.receive_time);
        name = (TextView) findViewById(R.id.name);
        textView__intcode = (TextView) findViewById(R.id.intcode);
        receive_line_1 = (ImageView) findViewById(R.id.receive_line_1);
        receive_line_2 = (ImageView) findViewById(R.id.receive_line_2);
        receive_line_3 = (ImageView) findViewById(R.id.receive_line_3);
        receive_img_1 = (ImageView) findViewById(R.id.receive_img_1);
        receive_img_2 = (ImageView) findViewById(R.id.receive_img_2);
        receive_img_3 = (ImageView) findViewById(R.id.receive_img_3);
        receive_sign_type =  (TextView) findViewById(R.id.receive_sign_type);
        already_sign_note =(TextView) findViewById(R.id.already_sign_note);
        already_receive_time = (TextView) findViewById(R.id.already_receive_time);
    }
    /**
     * Shows the progress dialog and posts the package-data request. The body holds version "1",
     * comid and iintid from preferences, and "data", a JSON text built by string concatenation.
     * That text holds extcode, iit2 (the iintid again), hid and custid.
     */
    private void getData(String url)
    {
        // The progress dialog is shown before the request and is dismissed in notifySuccess or notifyError.
        progressDialog(Myfare_mail_received_detail.this);
        try{
            // Only extcode is form-encoded in UTF-8, so "A 1/2" becomes "A+1%2F2". The other
            // values are inserted into the data text as stored.
            String postdata = URLEncoder.encode(extcode, "UTF-8");
            JSONObject param = new JSONObject();
            param.put("version", "1");
            param.put("comid", settings.getString("comid", ""));
            param.put("iintid", settings.getString("iintid", ""));
            param.put("data", "{\"extcode\":\""+postdata+"\",\"iit2\":\""+settings.getString("iintid", "")+"\",\"hid\":\""+settings.getString("hid",
                    "")+"\" , \"custid\" :\""+settings.getString("custid","")+"\" }");
            mVolleyService.postDataVolley("POSTCALL", url, param) ;

        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Shows a modal alert with the given title and message and one confirm button whose handler
     * does nothing beyond the default dismiss. Exceptions while building or showing it are only
     * printed.
     */
    public void ShowDialog(String Title,String message)
    {
        try {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            // Setting Dialog Title
            alertDialog.setTitle(Title);
            // Setting Dialog Message
            alertDialog.setMessage(message);

            // Setting Positive Button
            alertDialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {

                }
            });

            // Showing Alert Message
            alertDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds the single callback shared by both requests. notifySuccess treats the "update_read"
     * tag as the read reply and any other tag as the package-data reply. notifyError uses the same
     * split to decide whether to close the progress dialog.
     */
    private void initVolleyCallback(){
        mResultCallback = new Htmlcallback() {

            public void notifySuccess(String requestType, String response) {
                try {
                    // The read reply is checked only for status "OK"; any other status shows its
                    // msg under the title "update_read". The progress dialog is left alone.
                    if(requestType.equals( "update_read" )){
                        JSONObject result_obj = new JSONObject( response );
                        if (!result_obj.getString( "status" ).equals( "OK" )) {
                            ShowDialog( "update_read", result_obj.getString( "msg" ) );
                        }
                    }
                    else {
                        // Dismissed before parsing, so the dialog closes even when the reply
                        // cannot be parsed.
                        cancelProgressDialog();
                        JSONObject JsonObject = new JSONObject(response);
                        // The data reply signals status "success" and carries msg as a JSON array
                        // encoded inside a string, which is why it is parsed a second time. Other
                        // statuses leave the screen unfilled, with no message.
                        if (JsonObject.getString("status").equals("success")) {
                            JSONArray JsonArray = new JSONArray(JsonObject.getString("msg"));
                            // Each element rewrites the same views. With several elements, the
                            // last one's values remain on screen and api_sign holds its "sign".
                            for (int i = 0; i < JsonArray.length(); i++) {
                                String intcode,ptype;
                                JSONObject content_data = JsonArray.getJSONObject(i);
                                textView_extcode.setText( content_data.getString( "extcode" ));
                                // Codes "1" to "6" each choose a label resource and an icon. "0"
                                // and unknown codes give an empty label and leave icon_type as it
                                // was.
                                switch(content_data.getString( "ptype" )){
                                    case "1":
                                        ptype = getString( R.string.信函 );
                                        icon_type.setImageResource(R.drawable.letter_2x);
                                        break;
                                    case "2":
                                        ptype = getString( R.string.印刷品 );
                                        icon_type.setImageResource(R.drawable.print_2x);
                                        break;
                                    case "3":
                                        ptype = getString( R.string.小包 );
                                        icon_type.setImageResource(R.drawable.package_s_2x);
                                        break;
                                    case "4":
                                        ptype = getString( R.string.包裹 );
                                        icon_type.setImageResource(R.drawable.package_b_2x);
                                        break;
                                    case "5":
                                        ptype = getString( R.string.掛號 );
                                        icon_type.setImageResource(R.drawable.post_2x);
                                        break;
                                    case "6":
                                        ptype = getString( R.string.衣物 );
                                        icon_type.setImageResource(R.drawable.letter_2x);
                                        break;
                                    case "0":
                                    default:
                                        ptype = "";
                                        break;
                                }
                                textView_ptype.setText( ptype );
                                // Joins hid and receiver with one space; hid "3-2" and receiver
                                // "R" show "3-2 R".
                                name.setText(content_data.getString( "hid" )+" "+content_data.getString("receiver"));
                                // Sets the direction label from the 外 and 住戶 strings joined by
                                // "->": "0" puts 外 first, "1" puts 住戶 first and "2" uses 住戶 on
                                // both sides. Any other code gives an empty label.
                                switch(content_data.getString( "intcode" )){
                                    case "0":
                                        intcode = getString( R.string.外 )+"->"+getString( R.string.住戶 );
                                        break;
                                    case "1":
                                        intcode = getString( R.string.住戶 )+"->"+getString( R.string.外 );
                                        break;
                                    case "2":
                                        intcode = getString( R.string.住戶 )+"->"+getString( R.string.住戶 );
                                        break;
                                    default:
                                        intcode = "";
                                        break;
                                }
                                textView__intcode.setText( intcode );
                                // Each of these four lines prefixes the raw field with a label
                                // resource, except the address and phone lines, which show the raw
                                // field alone.
                                source_name.setText(getString( R.string.source_name )+content_data.getString("source"));
                                address.setText(content_data.getString("sender_addr"));
                                cellphone.setText(content_data.getString("sender_phone"));
                                note.setText(getString(R.string.nor_note)+content_data.getString("remark2"));
                                receive_time.setText(getString(R.string.receive_time)+content_data.getString("rec_datetime"));
                                // pstate picks the pickup type. "99", "2" and "3" show remark4 as
                                // the note, while "1" shows remark3. A note equal to the text
                                // "null", which is what getString returns for a JSON null, is
                                // shown as empty. "0" and unknown states leave these three views
                                // unchanged.
                                switch (content_data.getString("pstate")){
                                    case "99":
                                        receive_sign_type.setText(getString(R.string.未領取退件簽收));
                                        already_sign_note.setText(content_data.getString("remark4").equals("null")? "":getString( R.string.already_note )+content_data.getString( "remark4" ));
                                        already_receive_time.setText(getString( R.string.already_receive_time )+content_data.getString( "release_datetime" ));
                                        break;
                                    case "1":
                                        receive_sign_type.setText( getString( R.string.收件人領件簽收 ) );
                                        already_sign_note.setText( content_data.getString( "remark3" ).equals( "null" ) ? "" : getString( R.string.already_note ) + content_data.getString( "remark3" ) );
                                        already_receive_time.setText( getString( R.string.already_receive_time ) + content_data.getString( "release_datetime" ) );
                                        break;
                                    case "2":
                                        receive_sign_type.setText( getString( R.string.代領人領件簽收 ) );
                                        already_sign_note.setText( content_data.getString( "remark4" ).equals( "null" ) ? "" : getString( R.string.already_note ) + content_data.getString( "remark4" ) );
                                        already_receive_time.setText( getString( R.string.already_receive_time ) + content_data.getString( "release_datetime" ) );
                                        break;
                                    case "3":
                                        receive_sign_type.setText( getString( R.string.轉寄郵差簽收 ) );
                                        already_sign_note.setText( content_data.getString( "remark4" ).equals( "null" ) ? "" : getString( R.string.already_note ) + content_data.getString( "remark4" ) );
                                        already_receive_time.setText( getString( R.string.already_receive_time ) + content_data.getString( "release_datetime" ) );
                                        break;
                                    case "0":
                                    default:
                                        break;
                                }
                                // An empty item_img loads the nopic drawable and adds no click
                                // listener. Otherwise the photo is fitted inside 800x600 with its
                                // aspect kept, and a tap opens it full size.
                                if (!TextUtils.equals( content_data.getString( "item_img" ),"" )) {
                                    Picasso.get().load(content_data.getString("item_img")).resize(800, 600).centerInside().into(item_img);
                                    // The listener captures this iteration's content_data and
                                    // reads item_img again when tapped.
                                    item_img.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                AlertDialog.Builder imageDialog = new AlertDialog.Builder(Myfare_mail_received_detail.this, R.style.TransparentAlertDialog);
                                                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                                @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.imageview_laout, null);
                                                PhotoView imageView = (PhotoView) layout.findViewById(R.id.imageView);
                                                // Loads a bitmap sized to the screen width by four
                                                // fifths of the screen height; a 2000-pixel-high
                                                // screen gives 1600. It shows a placeholder while
                                                // loading and an error image on failure, and caches
                                                // the decoded resource on disk.
                                                Glide.with(Myfare_mail_received_detail.this).asBitmap().load(content_data.getString("item_img")).apply(new RequestOptions().override(UIUtil.getScreenWidth(Myfare_mail_received_detail.this), UIUtil.getScreenHeight(Myfare_mail_received_detail.this) - UIUtil.getScreenHeight(Myfare_mail_received_detail.this) / 5).placeholder(R.drawable.progress_animation).error(R.drawable.pushmsg_no_image).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(imageView);

                                                imageDialog.setView(layout);
                                                // Create the dialog and set it with transparent background style
                                                AlertDialog dialog = imageDialog.create();
                                                // Shown only when a window exists, so that its
                                                // background can be made transparent first.
                                                if (dialog != null && dialog.getWindow() != null) {
                                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                    dialog.show();
                                                }


                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    Picasso.get().load(R.drawable.nopic).resize(800, 600).centerInside().into(item_img);
                                }
                                // Assigned last in each iteration. If an earlier getString throws
                                // because a key is missing, this line is skipped and api_sign
                                // keeps its previous value.
                                api_sign = content_data.getString("sign");
                            }
                        }
                    }
                }catch (Exception ex){
                    // Parse failures are only printed; for data replies the progress dialog was
                    // already dismissed above.
                    ex.printStackTrace();
                }
            }

            // Both request types show the disconnect message. Only the data request owns the
            // progress dialog, so a failed read update leaves it alone.
            public void notifyError(String requestType,VolleyError error) {
                if (!"update_read".equals(requestType)) {
                    cancelProgressDialog();
                }
                ShowDialog(getString( R.string.system_message),getString( R.string.disconnect ));
            }
        };
    }
    /**
     * Builds a horizontal bar with max 100 that is not indeterminate. Nothing here calls
     * setProgress, so the bar stays at 0. The dialog can be cancelled with back, and each call
     * replaces the previous mProgressDialog reference.
     */
    private void progressDialog(Context context) {

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(getString( R.string.處理中 ));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * Dismisses the dialog most recently created by progressDialog. The null check covers calls
     * made before any dialog has been created.
     */
    private void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
