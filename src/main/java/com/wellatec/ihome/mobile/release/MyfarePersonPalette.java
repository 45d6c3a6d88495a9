/*
 * Lets a user edit personal settings on one screen: header colour, a round personal photo, a strip
 * of custom background images, nickname, email, sex, real name, package and visitor privacy
 * switches, the floating ball and the language. On open it sends the get_privacy request through
 * the Volley helper, and a worker thread loads saved image paths from a local Room table. Camera,
 * gallery and colour-dialog picks come back through onActivityResult and onColorSelected and wait
 * in fields until the user confirms save. Save writes preferences, then may upload or delete the
 * photo, PATCH the profile and post privacy changes through Retrofit and Volley. Each of these
 * reports through showOneDialog, and failures gather in error_log.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.adapter.PersonPaletteAdapter;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.sqlite.dao.personalImageDao;
import com.wellatec.sqlite.entity.personalImageEntity;
import com.wellatec.sqlite.resident;
import com.wellatec.utils.CommonDialogFragment;
import com.wellatec.utils.DialogFragmentHelper;
import com.wellatec.utils.IDialogResultListener;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javabeans.account_info;
import javabeans.deletePersonImage;
import javabeans.upload_self_image;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

import tool.BaseDialogActivity;
import tool.CheckPermission;
import tool.CircleTransform;
import tool.FnToolDialog;
import tool.FnToolFile;
import tool.FnToolImage;
import tool.FnToolString;

/**
 * Activity screen that implements ColorPickerDialogListener, so the custom colour dialog opened
 * from color_select reports back through onColorSelected and onDialogDismissed on this same
 * instance.
 */
public class MyfarePersonPalette extends BaseDialogActivity implements ColorPickerDialogListener {
    ImageView light_green;
    ImageView green;
    ImageView pick;
    ImageView purple;
    ImageView brown;
    ImageView blue;
    ImageView icon;
    ImageView self_image;
    ImageView back;
    TextView save;
    EditText nickname;
    EditText edit_email;
    Switch switch1;
    Switch switch2;
    Switch switch3;
    NiceSpinner day;
    NiceSpinner type;
    NiceSpinner sex;
    TextView textView36;
    TextView textView86;
    TextView textView17;
    TextView realname;
    /**
     * Validation and profile-update messages for the current save. It is recreated at the start of
     * each confirmed save, so messages from an earlier attempt never reach the dialog of a later
     * one.
     */
    StringBuilder error_message=new StringBuilder();
    /**
     * Hex colour picked in this session, such as "#70A610". Empty means nothing was picked, so
     * save keeps the stored background_color and checkSave sees no colour change.
     */
    String color="";
    private SharedPreferences settings;
    NiceSpinner multiple_language;
    /**
     * Request codes passed to startActivityForResult and to ImagePicker; onActivityResult switches
     * on them. The _SELF codes belong to the round personal photo, the other two to the custom
     * background strip.
     */
    final int REQUEST_CAPTURE_IMAGE = 100,REQUEST_CAPTURE_IMAGE_SELF = 101,SELECT_IMAGE = 102,SELECT_IMAGE_SELF = 103;
    Uri imageUri_slef;
    /**
     * Pending picks: the _1 pair holds a path for the background strip and the _2 pair a path for
     * the personal photo. Within a pair, onActivityResult clears one whenever it sets the other,
     * so at most one is non-empty. A non-empty _2 value makes save upload that file.
     */
    String take_picture_1="",take_picture_2="";
    String select_picture_1="",select_picture_2="";
    TextView text_feature_set;
    TextView text_feature_set_;
    /**
     * Value written to iname when a nickname_change reply reports status OK.
     */
    private String tempIname="";
    private String custid="";
    private String custpass="";
    private RecyclerView recyclerView2;
    /**
     * Created only after the Room read finds a JSON image list. add_picture and delete_image
     * refresh the strip through it.
     */
    private PersonPaletteAdapter PersonPaletteAdapter;
    // HTTP
    private Htmlcallback mResultCallback = null;
    /**
     * Volley helper built in onCreate with mResultCallback, so replies to its get_privacy and
     * update-privacy requests arrive in the callback set up by initVolleyCallback.
     */
    private Callhttpback mVolleyService;
    private ProgressDialog mProgressDialog;
    /**
     * Snapshot of the server privacy values taken from the get_privacy reply. Save compares the
     * controls with it to decide whether update-privacy must be posted. It stays empty until that
     * reply arrives, so every comparison then fails and the post is sent.
     */
    private HashMap<String, String> getPrivacy=new HashMap<>();
    /**
     * Assigned on the worker thread started in onCreate and used later by add_picture and
     * delete_image.
     */
    private personalImageDao personalImageDao;
    ImageView color_select;
    ImageView custome_image;
    /**
     * True after the user picks the default photo. Save then clears background_self and calls
     * deleteImage. A later camera or gallery pick for the personal photo sets it back to false.
     */
    private Boolean default_self=false;
    LinearLayout linearLayout7;
    private KProgressHUD hud;
    /**
     * Failures from the upload, the privacy update and the delete call are appended one per line.
     * showOneDialog prints the whole log when its message is "error". No shown code clears it, so
     * it keeps growing for the life of the activity.
     */
    private StringBuilder error_log=new StringBuilder();
    /**
     * Builds the screen: starts the privacy query, binds views, hides rows per feature flags, and
     * loads the image strip off the main thread. It then restores saved values into the controls
     * and wires every listener, the save confirmation being the main flow.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_customized_palette);
        // mResultCallback must exist before Callhttpback is built on the next line, because it is
        // passed into that constructor. Swapping the two lines would hand the helper a null
        // callback.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);
        settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        // The privacy query carries comid, iintid and custid from preferences as query parameters;
        // a missing key becomes an empty value. The reply is handled in the get_privacy case of
        // initVolleyCallback, which fills the switches, spinners and real name bound below.
        String url="https://api.service.example/icmc/api/getinfomation/get-privacy?comid="+settings.getString("comid","")+"&iintid="+settings.getString("iintid","")+"&custid="+settings.getString("custid","");
        mVolleyService.getDataVolley("get_privacy",url);
        linearLayout7=findViewById(R.id.linearLayout7);
        back=findViewById(R.id.back);
        save=findViewById(R.id.save);
        nickname=findViewById(R.id.nickname);
        textView17=findViewById(R.id.textView17);
        realname=findViewById(R.id.realname);
        self_image=findViewById(R.id.self_image);
        icon=findViewById(R.id.icon);
        green=findViewById(R.id.green);
        pick=findViewById(R.id.pick);
        purple=findViewById(R.id.purple);
        brown=findViewById(R.id.brown);
        light_green=findViewById(R.id.light_green);
        blue=findViewById(R.id.blue);
        color_select=findViewById(R.id.color_select);
        custome_image=findViewById(R.id.custome_image);
        switch1=findViewById(R.id.switch1);
        switch2=findViewById(R.id.switch2);
        switch3=findViewById(R.id.switch3);
        day=findViewById(R.id.day);
        type=findViewById(R.id.type);
        textView36=findViewById(R.id.textView36);
        textView86=findViewById(R.id.textView86);
        multiple_language=findViewById(R.id.multiple_language);
        edit_email=findViewById(R.id.edit_email);
        sex=findViewById(R.id.sex);
        text_feature_set=findViewById(R.id.text_feature_set);
        text_feature_set_=findViewById(R.id.text_feature_set_);
        recyclerView2=findViewById(R.id.recyclerView2);
        // Alternate swatch layout: the six colour dots and the custom picker become invisible, and
        // four text swatches appear. These swatches use the same change_color listener. A title
        // line is built from hid, a resource string and iname.
        if(TextUtils.equals("portal_res", "tao_res")){
            TextView textView108=findViewById(R.id.textView108);
            TextView hid_title=findViewById(R.id.hid_title);
            TextView textView109=findViewById(R.id.textView109);
            TextView textView110=findViewById(R.id.textView110);
            TextView textView111=findViewById(R.id.textView111);
            TextView textView112=findViewById(R.id.textView112);
            hid_title.setText(new StringBuffer(settings.getString("hid","")).append(" ").append(getString(R.string.monarch_resident)).append("   ").append(settings.getString("iname","")));
            if(TextUtils.isEmpty(hid_title.getText().toString()))textView108.setVisibility(View.GONE);

            green.setVisibility(View.INVISIBLE);
            pick.setVisibility(View.INVISIBLE);
            purple.setVisibility(View.INVISIBLE);
            brown.setVisibility(View.INVISIBLE);
            light_green.setVisibility(View.INVISIBLE);
            blue.setVisibility(View.INVISIBLE);
            color_select.setVisibility(View.INVISIBLE);
            textView109.setVisibility(View.VISIBLE);
            textView110.setVisibility(View.VISIBLE);
            textView111.setVisibility(View.VISIBLE);
            textView112.setVisibility(View.VISIBLE);
            textView109.setOnClickListener(change_color);
            textView110.setOnClickListener(change_color);
            textView111.setOnClickListener(change_color);
            textView112.setOnClickListener(change_color);
        }
        // Feature flags on MyfareApp hide whole rows: the language row, the push-time entry and
        // the push-service entry. textView14 is a heading shared by the last two, so it is hidden
        // when either flag is off.
        if(!MyfareApp.multiple_language){
            findViewById(R.id.textView21).setVisibility(View.GONE);
            findViewById(R.id.textView142).setVisibility(View.GONE);
            findViewById(R.id.textView6).setVisibility(View.GONE);
            findViewById(com.wellatec.portal.mobile.release.R.id.textView101).setVisibility(View.GONE);
            findViewById(R.id.textView150).setVisibility(View.GONE);
            findViewById(R.id.multiple_language).setVisibility(View.GONE);
        }
        if(!MyfareApp.pushmsg_time_set){
            findViewById(R.id.textView14).setVisibility(View.GONE);
            findViewById(R.id.text_feature_set).setVisibility(View.GONE);
            findViewById(R.id.textView27).setVisibility(View.GONE);
            findViewById(R.id.imageView3).setVisibility(View.GONE);
        }
        if(!MyfareApp.fcm_set){
            findViewById(R.id.textView14).setVisibility(View.GONE);
            findViewById(R.id.text_feature_set_).setVisibility(View.GONE);
            findViewById(R.id.textView28).setVisibility(View.GONE);
            findViewById(R.id.imageView4).setVisibility(View.GONE);
        }
        // Reads the stored image record for this hid, iintid and comid off the main thread and
        // hands all view work back through runOnUiThread. personalImageDao is assigned here, so
        // later calls to add_picture and delete_image rely on this thread having run.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        personalImageDao = resident.getDatabase(MyfarePersonPalette.this).personalImageDao();
                        List<personalImageEntity> ret = personalImageDao.getData(settings.getString("hid", ""),settings.getString("iintid", ""),settings.getString("comid", ""));
                        // With no stored row the strip gets no adapter, and the custom image keeps
                        // the placeholder drawable.
                        if (ret.size() == 0) runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                custome_image.setBackgroundResource(R.drawable.loading_pujen);
                            }
                        });
                        else {
                            // itemList1 starts with an empty slot at index 0, and add_picture and
                            // delete_image keep that slot in place. Current entries are added
                            // first. The origin JSON is read only when the current one had no
                            // keys, because count becomes 1 as soon as it has any. Example:
                            // current {"inner_1":"a"} with origin {"inner_1":"b"} gives ["", "a"];
                            // current {} with origin {"inner_1":"b"} gives ["", "b"].
                            if(FnToolString.isJSON(ret.get(0).getBuilding_image_inners())||FnToolString.isJSON(ret.get(0).getOrigin_building_image_inners())){
                                itemList1.add("");
                                int count=0;
                                if(FnToolString.isJSON(ret.get(0).getBuilding_image_inners())){
                                    JSONObject jsonObj = new JSONObject(ret.get(0).getBuilding_image_inners());
                                    Iterator i = jsonObj.keys();
                                    if (i.hasNext())count++;
                                    while (i.hasNext()) {
                                        String key = i.next().toString();
                                        itemList1.add(jsonObj.getString(key));
                                    }
                                }
                                if(FnToolString.isJSON(ret.get(0).getOrigin_building_image_inners())){
                                    JSONObject jsonObj = new JSONObject(ret.get(0).getOrigin_building_image_inners());
                                    Iterator i = jsonObj.keys();
                                    if(count==0)while (i.hasNext()) {
                                        String key = i.next().toString();
                                        itemList1.add(jsonObj.getString(key));
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Builds a one-row horizontal grid for the strip. When the
                                        // list holds at least one real path, the first one at
                                        // index 1 becomes the custom background through
                                        // setBackground.
                                        GridLayoutManager mLayoutManager = new GridLayoutManager(MyfarePersonPalette.this, 1,LinearLayoutManager.HORIZONTAL,false);
                                        recyclerView2.setLayoutManager(mLayoutManager);
                                        PersonPaletteAdapter =new PersonPaletteAdapter(MyfarePersonPalette.this,itemList1);
                                        recyclerView2.setAdapter(PersonPaletteAdapter);
                                        if(itemList1.size()>1){
                                            custome_image.setBackground(null);
                                            setBackground(itemList1.get(1));
                                        }
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The package spinners start disabled and grey. switch1's listener enables and recolours
        // them, and the get_privacy reply may turn switch1 on.
        type.setEnabled(false);
        day.setEnabled(false);
        switch3.setChecked(settings.getBoolean("float_ball",false));
        textView36.setTextColor(Color.parseColor("#BFBFBF"));
        textView86.setTextColor(Color.parseColor("#BFBFBF"));
        day.setTextColor(Color.parseColor("#BFBFBF"));
        type.setTextColor(Color.parseColor("#BFBFBF"));
        // day lists 1 to 7, so index i stands for i+1 days. Save sends getSelectedIndex()+1, and
        // get_privacy subtracts 1 when restoring: a stored "3" selects index 2.
        List<String> dataset = new LinkedList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7"));
        day.attachDataSource(dataset);
        // type index 0 is sent as handle "0" and index 1 as "1"; get_privacy maps "0" to index 0
        // and any other handle to index 1.
        List<String> dataset1 = new LinkedList<>(Arrays.asList(getString(R.string.return_back), getString(R.string.hid_receive)));
        type.attachDataSource(dataset1);

        List<String> dataset2 = new LinkedList<>(Arrays.asList(getString(R.string.chinese_tradition), getString(R.string.english)));
        multiple_language.attachDataSource(dataset2);
        // language_type is the spinner index itself: 0 for the first entry, 1 for the second. Save
        // stores the index back unchanged.
        multiple_language.setSelectedIndex(settings.getInt("language_type",0));

        List<String> dataset3 = new LinkedList<>(Arrays.asList(getString(R.string.男), getString(R.string.女)));
        sex.attachDataSource(dataset3);
        // A stored sex of "1", which is also the default, selects the first entry. Any other
        // stored value selects the second.
        sex.setSelectedIndex(TextUtils.equals(settings.getString("sex","1"),"1")?0:1);
        edit_email.setText(settings.getString("email",""));
        nickname.setText(settings.getString("iname",""));
        // custid fills the path of the profile PATCH. Both values are read once here, so
        // preference changes made elsewhere while the screen is open are not seen.
        custid=settings.getString("custid","");
        custpass=settings.getString("custpass","");

        // Restores the saved header colour. The stored string must be in a form Color.parseColor
        // accepts, as the "#RRGGBB" values written by this screen are.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            linearLayout7.setBackgroundColor(Color.parseColor(settings.getString("background_color","")));
        }
        // The personal photo is shown only when background_self names a file that still exists in
        // the app data directory. CircleTransform crops it round; otherwise the layout's default
        // stays.
        if (!settings.getString("background_self", "").equals("") && FnToolFile.FnGetFileExists(FnToolFile.FnGetAppDataDirectory(MyfarePersonPalette.this)+"/"+settings.getString("background_self", ""))) {
            self_image.setBackground(null);
            Picasso.get().load(new File(FnToolFile.FnGetAppDataDirectory(MyfarePersonPalette.this)+"/"+settings.getString("background_self", ""))).transform(new CircleTransform(true)).into(self_image);
        }
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Everything below runs only after the user confirms the save dialog. Cancelling
                // does nothing and leaves all pending picks in place.
                DialogFragmentHelper.showConfirmDialog(getSupportFragmentManager(), getString(R.string.confirm_save),
                        new IDialogResultListener<Integer>() {
                            @Override
                            public void onDataResult(Integer result) {
                                error_message=new StringBuilder();
                                SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                // The colour is written only when one was picked this session, so
                                // an untouched screen keeps the stored value.
                                if(!TextUtils.isEmpty(color))editor.putString("background_color",color);
                                //儲存個人
                                if(!TextUtils.isEmpty(take_picture_2)||!TextUtils.isEmpty(select_picture_2)){
                                    File pic_file = new File(FnToolFile.FnGetAppDataDirectory(MyfarePersonPalette.this)+"/"+settings.getString("background_self", "default_name"));
                                    if(pic_file.exists())pic_file.delete();
                                    unpload_customer_image();
                                    editor.putString("background_self","");
                                }
                                editor.putBoolean("float_ball",switch3.isChecked());
                                editor.putInt("language_type",multiple_language.getSelectedIndex()); //0正體1英文
                                // These preferences are applied before any network step, so the
                                // colour, floating ball and language stick even if a request below
                                // fails.
                                editor.apply();
                                try {
                                    // The default photo was chosen, so the stored file name is
                                    // cleared and the server is asked to drop the profile image.
                                    if(default_self){
                                        editor.putString("background_self", "");
                                        editor.apply();
                                        deleteImage();
                                    }
                                    // The profile PATCH needs both a nickname and an email. An
                                    // empty nickname adds an error, which stops the privacy step
                                    // below. A nickname with an empty email skips the PATCH and
                                    // adds no error.
                                    if(!TextUtils.isEmpty(nickname.getText().toString())&&!TextUtils.isEmpty(edit_email.getText().toString())){
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Retrofit retrofit = new Retrofit.Builder()
                                                        .baseUrl("https://api.service.example")
                                                        .addConverterFactory(GsonConverterFactory.create())
                                                        .build();
                                                GistService service = retrofit.create(GistService.class);
                                                Gist gist = new Gist();
                                                gist.setNickname(nickname.getText().toString());
                                                gist.setEmail(edit_email.getText().toString());
                                                // Index 0 is sent as "1" and index 1 as "2". After
                                                // success, the stored sex is "1" or "0", and both
                                                // "0" and "2" reselect the second entry on the next
                                                // open.
                                                gist.setSex(sex.getSelectedIndex()==0?"1":"2");
                                                // The Authorization header carries
                                                // MyfareApp.access_token, and custid fills the
                                                // {custid} path segment. onFailure does nothing, so
                                                // a network failure here stays silent.
                                                service.updateGist(MyfareApp.access_token,custid,gist).enqueue(new Callback<account_info>() {
                                                    @Override
                                                    public void onResponse(Call<account_info> call, Response<account_info> response) {
                                                        account_info ret = response.body();
                                                        // Only a successful HTTP reply whose result is
                                                        // "success" updates the local email, sex and
                                                        // nickname. The editor from the outer save is reused
                                                        // and applied again.
                                                        if (response.isSuccessful() && TextUtils.equals(ret.getResult(),"success")) {
                                                            editor.putString("email", edit_email.getText().toString());
                                                            editor.putString("sex", sex.getSelectedIndex()==0?"1":"0");
                                                            editor.putString("iname", nickname.getText().toString());
                                                            editor.apply();
                                                        } else if (ret != null) {
                                                            // Each non-empty error list in the reply appends one
                                                            // message to the same error_message used by the
                                                            // save.
                                                            if(ret.getErrors().getEmail().size()>0)error_message.append("信箱格式錯誤");
                                                            if(ret.getErrors().getSex().size()>0)error_message.append("性別資料錯誤");
                                                            if(ret.getErrors().getNickname().size()>0)error_message.append("暱稱長度錯誤");
                                                            // The reply comes after the check below, so its errors are shown
                                                            // here, in place of a "set finish" dialog already shown.
                                                            DialogFragment shown = (DialogFragment) getSupportFragmentManager().findFragmentByTag(DialogFragmentHelper.CONFIRM_TAG);
                                                            if (shown != null) shown.dismiss();
                                                            showOneDialog(getString(R.string.person_set)+"\n"+error_message.toString(),true);
                                                        }
                                                    }
                                                    @Override
                                                    public void onFailure(Call<account_info> call, Throwable t) {
                                                    }
                                                });
                                            }
                                        }).start();

                                    }else if(TextUtils.isEmpty(nickname.getText().toString())){
                                        error_message.append("暱稱不得為空");
                                    }
                                    // A message here, from an empty nickname, shows the dialog
                                    // with jump set, so the user stays on the screen and no
                                    // privacy update is sent.
                                    if(!TextUtils.isEmpty(error_message)){
                                        showOneDialog(getString(R.string.person_set)+"\n"+error_message.toString(),true);
                                    }else{
                                        // When all five controls match the snapshot, no privacy
                                        // post is sent. The finish dialog, which returns to
                                        // MyfareActivity, then shows only if no photo upload is
                                        // pending, because the upload shows its own result.
                                        // Example: snapshot day "3" with the spinner at index 2
                                        // gives "3", which counts as unchanged.
                                        if(TextUtils.equals(getPrivacy.get("real_name"),realname.getText().toString())&&
                                                TextUtils.equals(getPrivacy.get("visitor_status"),switch2.isChecked()?"1":"0")&&
                                                TextUtils.equals(getPrivacy.get("package_handle"),type.getSelectedIndex()==0?"0":"1")&&
                                                TextUtils.equals(getPrivacy.get("package_day"),String.valueOf(day.getSelectedIndex()+1))&&
                                                TextUtils.equals(getPrivacy.get("package_status"),switch1.isChecked()?"1":"0")){
                                            if(take_picture_2.equals("")&&select_picture_2.equals("")){
                                                showOneDialog(getString(R.string.person_set)+getString(R.string.set_finish),false);
                                            }
                                        }else{
                                            // Body for update-privacy: comid, iintid and custid
                                            // from preferences, plus the real name. use_privacy is
                                            // "1" when either switch is on. A setting object holds
                                            // the package day, handle and status and the visitor
                                            // status, and the reply goes to the update-privacy
                                            // case.
                                            JSONObject params = new JSONObject();
                                            params.put("comid", settings.getString("comid", ""));
                                            params.put("iintid", settings.getString("iintid", ""));
                                            params.put("custid", settings.getString("custid", ""));
                                            params.put("name",realname.getText().toString());
                                            params.put("use_privacy",switch1.isChecked()||switch2.isChecked()?"1":"0");
                                            JSONObject setting = new JSONObject();
                                            JSONObject packege = new JSONObject();
                                            packege.put("day",String.valueOf(day.getSelectedIndex()+1));
                                            packege.put("handle",String.valueOf(type.getSelectedIndex()));
                                            packege.put("status",switch1.isChecked()?"1":"0");
                                            setting.put("package",packege);
                                            JSONObject visitor  = new JSONObject();
                                            visitor.put("status",switch2.isChecked()? "1":"0");
                                            setting.put("visitor",visitor);
                                            params.put("setting",setting);
                                            mVolleyService.postDataVolley("update-privacy","https://api.service.example/icmc/api/getinfomation/update-privacy", params);
                                        }
                                    }
                                }catch (JSONException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, false, new CommonDialogFragment.OnDialogCancelListener() {
                            @Override
                            public void onCancel() {}
                        });
            }
        });

        // The real-name row opens the two-step dialog in realName; the new name is sent only on
        // the next save.
        textView17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                realName();
            }
        });

        // The on-screen back arrow follows the same unsaved-change check as the hardware back key.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkSave();
            }
        });

        // Taps on the custom background image do nothing here; the strip is changed through
        // take_picture and the adapter.
        custome_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Personal photo menu offering camera, gallery, default photo or cancel. Lollipop and
        // later use the four-button dialog from FnToolDialog; older versions show the same four
        // choices as a list.
        self_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    FnToolDialog dialog = new FnToolDialog();
                    final Dialog dialogView = dialog.four_button_dialog(MyfarePersonPalette.this ,getString(R.string.pls_chose_item));
                    Button take_picture = dialogView.findViewById(R.id.take_picture);
                    Button photo = dialogView.findViewById(R.id.photo);
                    Button delete = dialogView.findViewById(R.id.delete);
                    Button cancel = dialogView.findViewById(R.id.cancel);
                    take_picture.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("SimpleDateFormat")
                        @Override
                        public void onClick(View v) {
                            try {
                                // The camera needs both camera and storage permission. Without
                                // them an explanation alert is shown, and no permission is
                                // requested. The shot goes to background_self.jpg at the external
                                // storage root through the package FileProvider, and
                                // onActivityResult reads that path back.
                                if (CheckPermission.hasCameraPermission(MyfarePersonPalette.this)&&CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    File photo = new File(Environment.getExternalStorageDirectory(),  "background_self.jpg");
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider",photo));
                                    startActivityForResult(intent, REQUEST_CAPTURE_IMAGE_SELF);
                                    dialogView.dismiss();
                                }else{
                                    @SuppressLint("ResourceType") AlertDialog alertDialog = new AlertDialog.Builder(MyfarePersonPalette.this,R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.permission_require)).setMessage(getString(R.string.permission_take_picture)).setCancelable(false).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The gallery needs storage permission only. The picker runs in
                            // single-selection folder mode, and the result comes back under
                            // SELECT_IMAGE_SELF.
                            if (CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                                ImagePicker.with(MyfarePersonPalette.this)                         //  Initialize ImagePicker with activity context
                                        .setToolbarColor("#212121")         //  Toolbar color
                                        .setStatusBarColor("#000000")       //  StatusBar color
                                        .setToolbarTextColor("#FFFFFF")     //  Toolbar text color
                                        .setToolbarIconColor("#FFFFFF")     //  Toolbar icon color
                                        .setProgressBarColor("#4CAF50")     //  ProgressBar color
                                        .setBackgroundColor("#212121")      //  Background color
                                        .setCameraOnly(false)               //  Camera mode
                                        .setMultipleMode(false)              //  Select multiple images or single image
                                        .setFolderMode(true)
                                        .setShowCamera(false)               //  Show camera button
                                        .setFolderTitle(getString(R.string.repair_image))           //  Folder title
                                        .setImageTitle("Galleries")          //  Image title
                                        .setDoneTitle(getString(R.string.confirm))               //  Done button title
                                        .setLimitMessage(getString(R.string.max_select_photo))    //  Selection limit message
                                        .setSavePath("ImagePicker")         //  Image capture folder name
                                        .setAlwaysShowDoneButton(true)      //  Always show done button
                                        .setKeepScreenOn(true)              //  Keep screen on
                                        .setRequestCode(SELECT_IMAGE_SELF)                //  Set request code
                                        .start();  //  Start ImagePicker
                                dialogView.dismiss();
                            }else{
                                @SuppressLint("ResourceType") AlertDialog alertDialog = new AlertDialog.Builder(MyfarePersonPalette.this,R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.permission_require)).setMessage(getString(R.string.permission_select_picture)).setCancelable(false).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                            }
                        }
                    });
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Default photo: pending picks are cleared so save will not upload,
                            // and default_self makes save clear background_self and call
                            // deleteImage. Until save, only the preview changes.
                            default_self=true;
                            select_picture_2="";
                            take_picture_2="";
                            self_image.setImageResource(R.drawable.user_addface_2x);
                            dialogView.dismiss();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                        }
                    });
                }else{
                    // List items map by index: 0 camera, 1 gallery, 2 default photo, 3 cancel.
                    // Each branch repeats the behaviour of the matching button above.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyfarePersonPalette.this);
                    builder.setItems(
                            new CharSequence[]{getString(R.string.camera), getString(R.string.room_pic), getString(R.string.default_set), getString(R.string.repair_cancel)},
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            try {
                                                if (CheckPermission.hasCameraPermission(MyfarePersonPalette.this)&&CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                    File photo = new File(Environment.getExternalStorageDirectory(),  "background_self.jpg");
                                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider",photo));
                                                    startActivityForResult(intent, REQUEST_CAPTURE_IMAGE_SELF);
                                                }else{
                                                    @SuppressLint("ResourceType") AlertDialog alertDialog = new AlertDialog.Builder(MyfarePersonPalette.this,R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.permission_require)).setMessage(getString(R.string.permission_take_picture)).setCancelable(false).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    }).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case 1:
                                            if (CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                                                ImagePicker.with(MyfarePersonPalette.this)                         //  Initialize ImagePicker with activity context
                                                        .setToolbarColor("#212121")         //  Toolbar color
                                                        .setStatusBarColor("#000000")       //  StatusBar color
                                                        .setToolbarTextColor("#FFFFFF")     //  Toolbar text color
                                                        .setToolbarIconColor("#FFFFFF")     //  Toolbar icon color
                                                        .setProgressBarColor("#4CAF50")     //  ProgressBar color
                                                        .setBackgroundColor("#212121")      //  Background color
                                                        .setCameraOnly(false)               //  Camera mode
                                                        .setMultipleMode(false)              //  Select multiple images or single image
                                                        .setFolderMode(true)
                                                        .setShowCamera(false)               //  Show camera button
                                                        .setFolderTitle(getString(R.string.repair_image))           //  Folder title
                                                        .setImageTitle("Galleries")          //  Image title
                                                        .setDoneTitle(getString(R.string.confirm))               //  Done button title
                                                        .setLimitMessage(getString(R.string.max_select_photo))    //  Selection limit message
                                                        .setSavePath("ImagePicker")         //  Image capture folder name
                                                        .setAlwaysShowDoneButton(true)      //  Always show done button
                                                        .setKeepScreenOn(true)              //  Keep screen on
                                                        .setRequestCode(SELECT_IMAGE_SELF)                //  Set request code
                                                        .start();  //  Start ImagePicker
                                            }else{
                                                @SuppressLint("ResourceType") AlertDialog alertDialog = new AlertDialog.Builder(MyfarePersonPalette.this,R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.permission_require)).setMessage(getString(R.string.permission_select_picture)).setCancelable(false).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                }).show();
                                            }
                                            break;
                                        case 2:
                                            default_self=true;
                                            select_picture_2="";
                                            take_picture_2="";
                                            self_image.setImageResource(R.drawable.user_addface_2x);
                                            break;
                                        case 3:
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                    builder.create().show();
                }
            }
        });
        green.setOnClickListener(change_color);
        pick.setOnClickListener(change_color);
        purple.setOnClickListener(change_color);
        brown.setOnClickListener(change_color);
        light_green.setOnClickListener(change_color);
        blue.setOnClickListener(change_color);
        color_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog id 0 is the only id onColorSelected accepts. Presets and the alpha slider
                // are off, and the dialog opens on "#6F706E".
                ColorPickerDialog.newBuilder()
                        .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                        .setAllowPresets(false)
                        .setDialogId(0)
                        .setDialogTitle(R.string.color_pick)
                        .setSelectedButtonText(R.string.confirm)
                        .setColor(Color.parseColor("#6F706E"))
                        .setShowAlphaSlider(false)
                        .show(MyfarePersonPalette.this);
            }
        });
        // Enabling follows the switch state, and the labels and spinners switch between a grey
        // "#BFBFBF" and a darker "#6F706E". setChecked from the get_privacy reply fires this
        // listener too.
        switch1.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                type.setEnabled(isChecked);
                day.setEnabled(isChecked);
                textView36.setTextColor(Color.parseColor(!isChecked?"#BFBFBF":"#6F706E"));
                textView86.setTextColor(Color.parseColor(!isChecked?"#BFBFBF":"#6F706E"));
                day.setTextColor(Color.parseColor(!isChecked?"#BFBFBF":"#6F706E"));
                type.setTextColor(Color.parseColor(!isChecked?"#BFBFBF":"#6F706E"));
            }
        });
        // Opens the privacy explanation screen; nothing here is saved first.
        findViewById(R.id.image_descript).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyfarePersonPalette.this, privacy_descript.class);
                startActivity(intent);
            }
        });
        // The push-time and push-service rows open their own settings screens; these rows may be
        // hidden by the feature flags above.
        text_feature_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyfarePersonPalette.this, push_msg_set.class);
                startActivity(intent);
            }
        });
        text_feature_set_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyfarePersonPalette.this, firebase_push_set.class);
                startActivity(intent);
            }
        });

    }
    /**
     * Multipart POST of the personal photo. The part map carries both text fields and the file
     * part, and the caller passes the Authorization value.
     */
    private interface upload_file {
        @Multipart
        @POST("/laravel-push/api/customers/profile")
        Call<upload_self_image> uploadMultiImgs(@Header("Authorization") String header,@PartMap Map<String, RequestBody> map);
    }
    /**
     * Uploads the pending personal photo while a cancellable progress HUD is shown, taking the
     * gallery path over the camera path. A "success" result shows a dialog that returns to
     * MyfareActivity. A failure or any other result appends to error_log and shows the log,
     * staying on the screen.
     */
    private void unpload_customer_image(){
        try {
            hud = KProgressHUD.create(MyfarePersonPalette.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.請稍後))
                    .setDetailsLabel(getString(R.string.資料上傳中)+"...")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
            // Request and response bodies are logged, with the Authorization header redacted from
            // the log.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.level(HttpLoggingInterceptor.Level.BODY);
            interceptor.redactHeader("Authorization");
            // Connect, read and write timeouts are each set to 100 seconds on the client used only
            // for this upload.
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            //设置超时
            httpClient.connectTimeout(100, TimeUnit.SECONDS);
            httpClient.readTimeout(100, TimeUnit.SECONDS);
            httpClient.writeTimeout(100, TimeUnit.SECONDS);
            //添加拦截器
            httpClient.addInterceptor(interceptor);
            //building a retrofit
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.service.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())
                    .build();
            // Text parts: identity is always "customer", and iintid and custid come from
            // preferences.
            Map<String, RequestBody> bodyMap = new HashMap<>();
            bodyMap.put("identity", FnToolString.toRequestBody("customer"));
            bodyMap.put("iintid", FnToolString.toRequestBody(settings.getString("iintid", "")));
            bodyMap.put("custid", FnToolString.toRequestBody(settings.getString("custid", "")));
            //create a file to upload
            RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/jpg"),
                    new File(!TextUtils.isEmpty(select_picture_2)?select_picture_2:take_picture_2));

            // Retrofit puts the map key inside quotes in the part's Content-Disposition name. This
            // key therefore yields name="profile"; filename="<name>", and the server receives a
            // file part called profile. Example: a path ending in /background_self.jpg sends
            // filename background_self.jpg.
            bodyMap.put("profile\"; filename=\"" + (new File(!TextUtils.isEmpty(select_picture_2)?select_picture_2:take_picture_2)).getName(), fileRequestBody);

            Call<upload_self_image> call = retrofit.create(upload_file.class).uploadMultiImgs(MyfareApp.access_token,bodyMap);
            call.enqueue(new Callback<upload_self_image>() {
                @Override
                public void onResponse(Call<upload_self_image> call, Response<upload_self_image> response) {
                    try {
                        // The HUD is dismissed before any dialog so the two do not overlap;
                        // exceptions while handling the reply are only logged.
                        if (hud != null) {
                            hud.dismiss();
                        }
                        if(response.body()!=null&&TextUtils.equals(response.body().getResult(),"success")){
                            showOneDialog(getString(R.string.上傳圖片)+getString(R.string.成功),false);
                        }else{
                            error_log.append(getString(R.string.上傳圖片)+getString(R.string.wrong)).append("\n");
                            showOneDialog("error",false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call<upload_self_image> call, Throwable t) {
                    if (hud != null) {
                        hud.dismiss();
                    }
                    error_log.append(getString(R.string.上傳圖片)+getString(R.string.wrong)).append("\n");
                    showOneDialog("error",false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key goes through checkSave, the same path as the back arrow. Every key returns
     * false, reporting the event as not handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == event.KEYCODE_BACK){
            checkSave();
        }
        return false;
    }

    /**
     * Leaves for MyfareActivity, first asking whether to leave without saving when the colour or
     * floating-ball choice differs from preferences. "yes" leaves and "no" stays.
     */
    private void checkSave(){
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        // Evaluated as (stored colour non-empty and unlike a non-empty picked colour) or float
        // switch changed. Example: stored "#70A610" with "#0069C5" picked prompts; with no colour
        // stored, a new pick leaves without prompting.
        if ((!settings.getString("background_color", "").equals("")&&!settings.getString("background_color", "").equals(color)&&!color.equals("")||switch3.isChecked()!=settings.getBoolean("float_ball",false))) {
            new AlertDialog.Builder(MyfarePersonPalette.this,R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.person_set)).setMessage(getString(R.string.no_save)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent = new Intent(MyfarePersonPalette.this, MyfareActivity.class);
                        startActivity(intent);
                        finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setNeutralButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }else{
            Intent intent = new Intent(MyfarePersonPalette.this, MyfareActivity.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Shared by the six colour dots and the four text swatches. It stores the hex value and
     * previews it on the header at once; nothing is saved until the save dialog is confirmed. An
     * unmatched view id leaves color unchanged.
     */
    View.OnClickListener change_color=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId()==R.id.green){
                color ="#70A610";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            }else if(view.getId()==R.id.pick){
                color ="#F3245A";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            }else if(view.getId()==R.id.purple){
                color ="#9626A4";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            }else if(view.getId()==R.id.brown){
                color ="#A35E25";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            }else if(view.getId()==R.id.light_green){
                color ="#16BAA1";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            }else if(view.getId()==R.id.blue){
                color ="#0069C5";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            }else if(view.getId()==R.id.textView109){
                color ="#000000";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            }else if(view.getId()==R.id.textView110){
                color ="#C3A067";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            }else if(view.getId()==R.id.textView111){
                color ="#6C833B";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            }else if(view.getId()==R.id.textView112){
                color ="#975A3A";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            }
        }
    };

    /**
     * Body of the profile PATCH. Gson writes its three fields as the JSON keys email, nickname and
     * sex.
     */
    public class Gist {

        String email;

        String nickname;

        String sex;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }
    /**
     * PATCH to the customer resource named by custid, with the access token in the Authorization
     * header; the reply maps to account_info.
     */
    public interface GistService {
        @PATCH("/laravel-push/api/customers/{custid}")
        Call<account_info> updateGist(@Header("Authorization") String access_token, @Path("custid") String custid, @Body Gist gist);
    }
    /**
     * Two dialogs: a notice first, then, on confirm, an input whose hint is the current real name.
     * The name is only placed in the realname view, and save sends it when it differs from the
     * snapshot.
     */
    private void realName(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(MyfarePersonPalette.this,R.style.AppCompatAlertDialogStyle);
        dialog.setMessage(getString(R.string.costome_message)+"。");
        dialog.setTitle(getString(R.string.message));
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyfarePersonPalette.this,R.style.AppCompatAlertDialogStyle);
                final EditText edittext = new EditText(MyfarePersonPalette.this);
                edittext.setHint(realname.getText().toString());
                builder.setMessage(getString(R.string.pls_input_real_name)+"。");
                builder.setTitle(getString(R.string.real_name));
                builder.setCancelable(false);
                builder.setView(edittext);
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // An empty entry keeps the current text, setting it as the view's hint;
                        // otherwise the entered text replaces it.
                        if(edittext.getText().toString().equals("")){
                            realname.setHint(realname.getText().toString());
                        }else{
                            realname.setText(edittext.getText().toString());
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.repair_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                });
                builder.show();
            }
        });
        dialog.setNegativeButton(getString(R.string.repair_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }
    /**
     * Builds the Volley result handler, which must run before Callhttpback is constructed. Replies
     * are dispatched by request type, and any parse error is only logged.
     */
    private void initVolleyCallback(){
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    // Any progress dialog is closed before parsing, whichever request answered.
                    cancelProgressDialog();
                    JSONObject Jobj ;
                    switch (requestType) {
                        // Stores tempIname as iname only when status is "OK", and reports either
                        // outcome in a dialog that returns to MyfareActivity.
                        case "nickname_change":
                            Jobj  = new JSONObject(response );
                            if(Jobj.get("status").equals("OK")){
                                SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("iname", tempIname);
                                editor.apply();
                                showOneDialog(getString(R.string.修改暱稱完成),false);
                            }else{
                                showOneDialog(getString(R.string.修改暱稱失敗),false);
                            }
                            break;
                        case "get_privacy":
                            Jobj  = new JSONObject(response );
                            // Fills the controls from data.setting.package, data.setting.visitor
                            // and data.name. A status of "0" turns a switch off and anything else
                            // turns it on.
                            if(Jobj.get("status").equals("success")&&Jobj.getJSONObject("data").getJSONObject("setting")!=null){
                                JSONObject package_obj=Jobj.getJSONObject("data").getJSONObject("setting").getJSONObject("package");
                                switch1.setChecked(!package_obj.getString("status").equals("0"));
                                day.setSelectedIndex(Integer.parseInt(package_obj.getString("day"))-1);
                                type.setSelectedIndex(package_obj.getString("handle").equals("0")?0:1);
                                JSONObject visitor_obj=Jobj.getJSONObject("data").getJSONObject("setting").getJSONObject("visitor");
                                switch2.setChecked(!visitor_obj.getString("status").equals("0"));
                                realname.setText(Jobj.getJSONObject("data").getString("name"));
                                // The snapshot is rebuilt from the same strings just shown, so an
                                // unchanged screen compares equal at save.
                                getPrivacy.clear();
                                getPrivacy.put("package_status",package_obj.getString("status"));
                                getPrivacy.put("package_day",package_obj.getString("day"));
                                getPrivacy.put("package_handle",package_obj.getString("handle"));
                                getPrivacy.put("visitor_status",visitor_obj.getString("status"));
                                getPrivacy.put("real_name",Jobj.getJSONObject("data").getString("name"));
                            }
                            break;
                        case "update-privacy":
                            Jobj  = new JSONObject(response );
                            // On success the finish dialog shows only when no photo upload is
                            // pending, as in save. Otherwise a line goes to error_log, but no
                            // dialog is shown from here.
                            if(Jobj.getString("status").equals("success")){
                                if(take_picture_2.equals("")&&select_picture_2.equals(""))showOneDialog(getString(R.string.person_set)+getString(R.string.set_finish),false);
                            }else{
                                error_log.append(getString(R.string.edit)+getString(R.string.set_privacy)+getString(R.string.wrong)).append("\n");
                            }
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Only update-privacy errors are reported. A failed get_privacy leaves the snapshot
            // empty, so the next save posts the privacy settings.
            @Override
            public void notifyError(String requestType, VolleyError error) {
                if(TextUtils.equals(requestType,"update-privacy")){
                    error_log.append(getString(R.string.edit)+getString(R.string.set_privacy)+getString(R.string.wrong)).append("\n");
                    if(take_picture_2.equals("")&&select_picture_2.equals(""))showOneDialog("error",false);
                }
            }
        };
    }
    /**
     * Does nothing while mProgressDialog is null.
     */
    private void cancelProgressDialog() {
        if (mProgressDialog != null) mProgressDialog.dismiss();
    }

    /**
     * Each branch handles only RESULT_OK; a cancelled camera or picker leaves every pending pick
     * as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAPTURE_IMAGE:
                if (resultCode == RESULT_OK) {
                    // The camera wrote background_main.jpg. It is renamed to a timestamped name so
                    // each capture keeps its own file; if the rename fails, the original name is
                    // used. Example: a capture at millis 1700 becomes background_main_1700.jpg.
                    File pic_file = new File(Environment.getExternalStorageDirectory(), "background_main.jpg");
                    File kept_file = new File(Environment.getExternalStorageDirectory(), "background_main_"+System.currentTimeMillis()+".jpg");
                    if(pic_file.renameTo(kept_file))pic_file=kept_file;
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", pic_file);
                    // Picasso's cached copy for this URI is dropped first, so a reused file name
                    // never shows the previous photo again.
                    Picasso.get().invalidate(uri);
                    custome_image.setBackground(null);
                    Picasso.get().load(uri).resize(800,600).centerInside().into(custome_image);
                    select_picture_1="";
                    // The strip path is rebuilt from the external storage root plus the file name,
                    // and add_picture stores it in the Room record.
                    take_picture_1=FnToolFile.FnGetExternalStorageRootDirectory()+"/"+pic_file.getName();
                    add_picture(take_picture_1);
                    break;
                }
                break;
            case REQUEST_CAPTURE_IMAGE_SELF:
                if (resultCode == RESULT_OK) {
                    // A fresh personal photo cancels an earlier default-photo choice, so save will
                    // not call deleteImage.
                    default_self=false;
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inSampleSize = 8;
                    File pic_file = new File(Environment.getExternalStorageDirectory(), "background_self.jpg");
                    Bitmap bitmap;
                    try {
                        // The shot is rotated by FnToolImage and saved back under the name
                        // background_self before display. An IOException leaves the preview as it
                        // was, but take_picture_2 is still set below, so save still uploads the
                        // file.
                        bitmap = FnToolImage.rotateImage(pic_file.getPath(),true);
                        FnToolImage.saveBitmap2file(bitmap,"background_self");
                        imageUri_slef=Uri.fromFile(pic_file);
                        Picasso.get().invalidate(imageUri_slef);
                        Picasso.get().load(imageUri_slef).resize(800,600).centerInside().transform(new CircleTransform(true)).into(self_image);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    select_picture_2="";
                    take_picture_2=FnToolFile.FnGetExternalStorageRootDirectory()+"/background_self.jpg";
                    break;
                }
                break;
            case SELECT_IMAGE:
                if (resultCode == RESULT_OK) {
                    // The picker returns its list under "ImagePickerImages". Only a list of
                    // exactly one image is used; any other size is ignored.
                    ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
                    if (images.size()==1) {
                        custome_image.setBackground(null);
                        // Glide's disk and memory caches are skipped so a new file at a reused
                        // path is never shown from cache.
                        Glide.with(getApplicationContext()).load(images.get(0).getPath()).apply(new RequestOptions().override(800, 600).centerInside().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(custome_image);
                        take_picture_1="";
                        select_picture_1=images.get(0).getPath();
                        add_picture(select_picture_1);
                    }
                    break;
                }
                break;
            case SELECT_IMAGE_SELF:
                if (resultCode == RESULT_OK) {
                    default_self=false;
                    ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
                    // A single gallery pick replaces any camera path and cancels the default-photo
                    // choice.
                    if (images.size() == 1) {
                        Glide.with(getApplicationContext()).load(images.get(0).getPath()).apply(new RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(self_image);
                        take_picture_2="";
                        select_picture_2=images.get(0).getPath();
                    }
                    break;
                }
                break;
        }
    }

    /**
     * Only dialog id 0 is handled. Integer.toHexString of an ARGB colour with a non-zero alpha
     * byte gives 8 digits, and the first two, the alpha, are dropped. Example: 0xFF6F706E gives
     * "ff6f706e", stored as "#6f706e".
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        if (dialogId == 0) {
            this.color = "#"+(Integer.toHexString(color).length()==8?Integer.toHexString(color).substring(2, 8):Integer.toHexString(color));
            linearLayout7.setBackgroundColor(color);
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    private interface ApiService {
        @FormUrlEncoded
        @HTTP(hasBody = true, method = "DELETE", path = "/laravel-push/api/customers/profile")
        Call<deletePersonImage> delImage(@Field("identity") String identity, @Field("iintid") String iintid, @Field("custid") String custid);
    }

    /**
     * Asks the server to remove the customer's profile image for the stored iintid and custid. It
     * only logs the outcome and appends to error_log when the result is not "success"; it shows no
     * dialog.
     */
    private void deleteImage(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        apiService.delImage("customer",settings.getString("iintid", ""), settings.getString("custid", "")).enqueue(new Callback<deletePersonImage>(){
            @Override
            public void onResponse(Call<deletePersonImage> call, Response<deletePersonImage> response)
            {
                deletePersonImage ret = response.body();
                if (response.isSuccessful() && ret != null)
                {
                    if(TextUtils.equals(ret.getResult(),"success")){
                        Log.v("刪除圖片","成功");
                    }else{
                        Log.v("刪除圖片","失敗");
                        error_log.append(getString(R.string.default_set)+getString(R.string.失敗)).append("\n");
                    }
                } else {
                    Log.v("刪除圖片","error");
                }
            }
            @Override
            public void onFailure(Call<deletePersonImage> call, Throwable t)
            {
                Log.v("刪除圖片","onFailure");
            }
        });
    }

    /**
     * Shows one strip image on the custom background. Remote https paths go through Glide with the
     * access token as an Authorization header. Local paths are turned into a FileProvider URI, and
     * both cases use the same placeholder and error drawables.
     */
    public void setBackground(String imagePath){
        if(imagePath.contains("https:")){
            GlideUrl glideUrl = new GlideUrl(imagePath, new LazyHeaders.Builder()
                    .addHeader("Authorization", MyfareApp.access_token)
                    .build());
            Glide.with(this).load(glideUrl).apply(new RequestOptions()
                    .placeholder(R.drawable.progress_animation).error(R.drawable.no_image)).into(custome_image);
        } else{
            // Splits the path into folder and file name. Example: "/storage/x/pic.jpg" gives name
            // "pic.jpg" and folder "/storage/x".
            String file_name=imagePath.split("/")[imagePath.split("/").length-1];
            File file = new File(imagePath.replace("/"+file_name,""),file_name);
            Uri uri=FileProvider.getUriForFile(this,getPackageName() + ".fileprovider", file);
            Glide.with(this).load(uri).apply(new RequestOptions()
                    .placeholder(R.drawable.progress_animation).centerInside()
                    .error(R.drawable.no_image)).into(custome_image);
        }
    }
    /**
     * Removes one strip entry and rewrites the stored record off the main thread. It mutates the
     * passed list itself, then restores the empty slot at index 0 and refreshes the adapter on the
     * UI thread.
     */
    public void delete_image(final List<String> delete_url, final int index_item){
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject building_image_inners = new JSONObject();
                        // The item goes first while index_item still counts the slot at 0, and the
                        // slot is removed next. Example: ["", a, b, c] with index 2 becomes [a,
                        // c], stored as {"inner_1":a,"inner_2":c} with count 2, and then shown as
                        // ["", a, c].
                        delete_url.remove(index_item);
                        delete_url.remove(0);
                        int count=1;
                        for(int i=0;i<delete_url.size();i++){
                            building_image_inners.put("inner_"+count,delete_url.get(i));
                            count++;
                        }
                        personalImageDao.update_building_image_inners(Objects.requireNonNull(settings.getString("hid", "")),Objects.requireNonNull(settings.getString("iintid", "")),Objects.requireNonNull(settings.getString("comid", "")),delete_url.size(),building_image_inners.toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                delete_url.add(0,"");
                                PersonPaletteAdapter.setItem(delete_url);
                                PersonPaletteAdapter.notifyDataSetChanged();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Menu for the background strip, with the same layout as the personal photo menu. The camera
     * writes background_main.jpg under REQUEST_CAPTURE_IMAGE, and the gallery answers under
     * SELECT_IMAGE; both end in add_picture.
     */
    public void take_picture(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FnToolDialog dialog = new FnToolDialog();
            final Dialog dialogView = dialog.four_button_dialog(MyfarePersonPalette.this ,getString(R.string.pls_chose_item));
            Button take_picture = dialogView.findViewById(R.id.take_picture);
            Button photo = dialogView.findViewById(R.id.photo);
            Button delete = dialogView.findViewById(R.id.delete);
            Button cancel = dialogView.findViewById(R.id.cancel);
            // The delete button is hidden, so on Lollipop and later only camera, gallery and
            // cancel can be chosen.
            delete.setVisibility(View.GONE);
            take_picture.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onClick(View v) {
                    try {
                        if (CheckPermission.hasCameraPermission(MyfarePersonPalette.this)&&CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File photo = new File(Environment.getExternalStorageDirectory(),  "background_main.jpg");
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider",photo));
                            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                            dialogView.dismiss();
                        }else{
                            @SuppressLint("ResourceType") AlertDialog alertDialog = new AlertDialog.Builder(MyfarePersonPalette.this,R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.permission_require)).setMessage(getString(R.string.permission_take_picture)).setCancelable(false).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                        ImagePicker.with(MyfarePersonPalette.this)                         //  Initialize ImagePicker with activity context
                                .setToolbarColor("#212121")         //  Toolbar color
                                .setStatusBarColor("#000000")       //  StatusBar color
                                .setToolbarTextColor("#FFFFFF")     //  Toolbar text color
                                .setToolbarIconColor("#FFFFFF")     //  Toolbar icon color
                                .setProgressBarColor("#4CAF50")     //  ProgressBar color
                                .setBackgroundColor("#212121")      //  Background color
                                .setCameraOnly(false)               //  Camera mode
                                .setMultipleMode(false)              //  Select multiple images or single image
                                .setFolderMode(true)
                                .setShowCamera(false)               //  Show camera button
                                .setFolderTitle(getString(R.string.repair_image))           //  Folder title
                                .setImageTitle("Galleries")          //  Image title
                                .setDoneTitle(getString(R.string.confirm))               //  Done button title
                                .setLimitMessage(getString(R.string.max_select_photo))    //  Selection limit message
                                .setSavePath("ImagePicker")         //  Image capture folder name
                                .setAlwaysShowDoneButton(true)      //  Always show done button
                                .setKeepScreenOn(true)              //  Keep screen on
                                .setRequestCode(SELECT_IMAGE)                //  Set request code
                                .start();  //  Start ImagePicker
                        dialogView.dismiss();
                    }else{
                        @SuppressLint("ResourceType") AlertDialog alertDialog = new AlertDialog.Builder(MyfarePersonPalette.this,R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.permission_require)).setMessage(getString(R.string.permission_select_picture)).setCancelable(false).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    }
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    custome_image.setImageResource(R.drawable.loading_pujen);
                    dialogView.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogView.dismiss();
                }
            });
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(MyfarePersonPalette.this);
            builder.setItems(
                    new CharSequence[]{getString(R.string.camera), getString(R.string.room_pic), getString(R.string.default_set), getString(R.string.repair_cancel)},
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    try {
                                        if (CheckPermission.hasCameraPermission(MyfarePersonPalette.this)&&CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            File photo = new File(Environment.getExternalStorageDirectory(),  "background_main.jpg");
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider",photo));
                                            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                                        }else{
                                            @SuppressLint("ResourceType") AlertDialog alertDialog = new AlertDialog.Builder(MyfarePersonPalette.this,R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.permission_require)).setMessage(getString(R.string.permission_take_picture)).setCancelable(false).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 1:
                                    if (CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                                        ImagePicker.with(MyfarePersonPalette.this)                         //  Initialize ImagePicker with activity context
                                                .setToolbarColor("#212121")         //  Toolbar color
                                                .setStatusBarColor("#000000")       //  StatusBar color
                                                .setToolbarTextColor("#FFFFFF")     //  Toolbar text color
                                                .setToolbarIconColor("#FFFFFF")     //  Toolbar icon color
                                                .setProgressBarColor("#4CAF50")     //  ProgressBar color
                                                .setBackgroundColor("#212121")      //  Background color
                                                .setCameraOnly(false)               //  Camera mode
                                                .setMultipleMode(false)              //  Select multiple images or single image
                                                .setFolderMode(true)
                                                .setShowCamera(false)               //  Show camera button
                                                .setFolderTitle(getString(R.string.repair_image))           //  Folder title
                                                .setImageTitle("Galleries")          //  Image title
                                                .setDoneTitle(getString(R.string.confirm))               //  Done button title
                                                .setLimitMessage(getString(R.string.max_select_photo))    //  Selection limit message
                                                .setSavePath("ImagePicker")         //  Image capture folder name
                                                .setAlwaysShowDoneButton(true)      //  Always show done button
                                                .setKeepScreenOn(true)              //  Keep screen on
                                                .setRequestCode(SELECT_IMAGE)                //  Set request code
                                                .start();  //  Start ImagePicker
                                    }else{
                                        @SuppressLint("ResourceType") AlertDialog alertDialog = new AlertDialog.Builder(MyfarePersonPalette.this,R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.permission_require)).setMessage(getString(R.string.permission_select_picture)).setCancelable(false).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).show();
                                    }
                                    break;
                                case 2:
                                    // On older versions the default choice only shows the
                                    // top_background drawable; the stored list is unchanged.
                                    custome_image.setImageResource(R.drawable.top_background);
                                    break;
                                case 3:
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
            builder.create().show();
        }
    }
    /**
     * Paths shown in the strip, with an empty slot at index 0 that is never stored. Entries from
     * index 1 on become inner_1, inner_2 and so on.
     */
    private List<String> itemList1 = new ArrayList<>();

    /**
     * Appends a path, rebuilds the JSON from index 1 upward, and writes it with its count on a
     * worker thread before refreshing the adapter.
     */
    private void add_picture(String picture_path){
        itemList1.add(picture_path);
        try {
            JSONObject building_image_inners = new JSONObject();
            // Example: ["", a, b] gives {"inner_1":a,"inner_2":b}, and the count written is
            // size()-1, which is 2.
            for(int i=1;i<itemList1.size();i++){
                building_image_inners.put("inner_"+i,itemList1.get(i));
            }
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            personalImageDao.update_building_image_inners(Objects.requireNonNull(settings.getString("hid", "")),Objects.requireNonNull(settings.getString("iintid", "")),Objects.requireNonNull(settings.getString("comid", "")),itemList1.size()-1,building_image_inners.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is refreshed on the calling thread right away, without waiting for the
        // database write.
        PersonPaletteAdapter.setItem(itemList1);
        PersonPaletteAdapter.notifyDataSetChanged();
    }
    /**
     * Shows a one-button dialog. The message "error" is replaced by the contents of error_log. On
     * confirm, it returns to MyfareActivity and finishes unless the message was "error" or jump is
     * true, in which case the user stays on the screen.
     */
    private void showOneDialog(final String message, final Boolean jump){
        DialogFragmentHelper.showOneConfirmDialog(getSupportFragmentManager(), TextUtils.equals(message,"error")?error_log.toString():message,
                new IDialogResultListener<Integer>() {
                    @Override
                    public void onDataResult(Integer result) {
                        if(!TextUtils.equals(message,"error")&&!jump){
                            Intent intent = new Intent(MyfarePersonPalette.this, MyfareActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, false, new CommonDialogFragment.OnDialogCancelListener() {
                    @Override
                    public void onCancel() {}
                });
    }
}
