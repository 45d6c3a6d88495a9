/*
 * Shows a popup for one push-message sender: a label and avatar built from the message
 * description, plus up to three buttons, one for each chat mode that the sender's member entry
 * marks as allowed. The constructor reads saved preferences and wires an HTTP helper to a result
 * callback before onCreate runs. onCreate finds the matching member and keeps its position in
 * index. A mode button then passes that member to start_talk, which posts a group-creation
 * request. On a success reply the callback opens a new detail screen for the created group and
 * closes both the popup and the current activity; otherwise it shows an alert.
 */
package tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.adapter.RecyclerViewAdapterPushSetTime;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.ihome.mobile.release.Callhttpback;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.Myfare_pushmsgdetail;
import com.wellatec.ihome.mobile.release.R;
import com.wellatec.sqlite.entity.pushMsgDescEntity;
import com.wellatec.sqlite.entity.pushMsgMemberListEntity;
import com.google.gson.Gson;

import java.util.List;

import javabeans.push_member_add_talk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pushmsg_person_dialog extends Dialog implements View.OnClickListener {

    private ImageView img_icon, img_status, img_close;
    private RecyclerView recyclerview;
    private Button btn_one, btn_two, btn_three, btn_four, btn_five, btn_six, btn_sen, button3, button4, button5;

    private TextView text_name;

    /**
     * Hosting detail screen. It serves as the Glide and alert context, and it opens the next
     * screen and then finishes itself.
     */
    private Myfare_pushmsgdetail activity;
    /**
     * Members searched for the sender; the entry at index is the one handed to start_talk.
     */
    private List<pushMsgMemberListEntity> member;

    private pushMsgDescEntity pushMsgDescEntity;

    RecyclerViewAdapterPushSetTime RecyclerViewAdapterPushSetTime;

    /**
     * Preferences file MYFARE_MOBILE; start_talk reads the current user's iintid and custid from
     * it, falling back to empty strings.
     */
    SharedPreferences settings;
    Callhttpback mVolleyService;

    Htmlcallback mResultCallback = null;

    /**
     * Position in member of the sender's entry, set in onCreate; it stays 0 when no entry matches.
     */
    private int index = 0;

    public pushmsg_person_dialog(Myfare_pushmsgdetail activity, int themeResId, pushMsgDescEntity pushMsgDescEntity, List<pushMsgMemberListEntity> member) {
        super(activity, themeResId);
        this.activity = activity;
        this.pushMsgDescEntity = pushMsgDescEntity;
        this.member = member;

        settings = activity.getSharedPreferences("MYFARE_MOBILE", 0);

        // initVolleyCallback must run first, because the helper receives mResultCallback when it
        // is built and would otherwise be given null.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, activity.getApplicationContext());


    }


    /**
     * Inflates the layout and binds the views and click handling, then fills the label, avatar and
     * mode buttons from pushMsgDescEntity and member.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pushmsgtime_dialog);

        img_icon = (ImageView) findViewById(R.id.img_icon);
        img_status = (ImageView) findViewById(R.id.img_status);
        img_close = (ImageView) findViewById(com.wellatec.portal.mobile.release.R.id.img_close);
        btn_one = (Button) findViewById(R.id.btn_one);
        btn_two = (Button) findViewById(R.id.btn_two);
        btn_three = (Button) findViewById(R.id.btn_three);
        btn_four = (Button) findViewById(R.id.btn_four);
        btn_five = (Button) findViewById(R.id.btn_five);
        btn_six = (Button) findViewById(R.id.btn_six);
        btn_sen = (Button) findViewById(R.id.btn_sen);
        button3 = (Button) findViewById(R.id.button3);
        button4 = (Button) findViewById(R.id.button4);
        button5 = (Button) findViewById(R.id.button5);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        text_name = (TextView) findViewById(R.id.text_name);


        // The close icon and all ten buttons share this class as listener. onClick only acts on
        // close and button3 to button5; the rest reach the default branch.
        img_close.setOnClickListener(this);
        btn_one.setOnClickListener(this);
        btn_two.setOnClickListener(this);
        btn_three.setOnClickListener(this);
        btn_four.setOnClickListener(this);
        btn_five.setOnClickListener(this);
        btn_six.setOnClickListener(this);
        btn_sen.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);


        // Label is "hid title username", plus "-" and characters 6 to 9 of from_custid when one is
        // set. For example, custid "ABCDEF1234XY" adds "-1234". The suffix is added only when
        // from_custid is at least 10 characters.
        StringBuilder stringBuffer = new StringBuilder(pushMsgDescEntity.getHid());
        stringBuffer.append(" ");
        stringBuffer.append(pushMsgDescEntity.getTitle().trim());
        stringBuffer.append(" ");
        stringBuffer.append(pushMsgDescEntity.getUsername());
        if (!TextUtils.isEmpty(pushMsgDescEntity.getFrom_custid()) && pushMsgDescEntity.getFrom_custid().length() >= 10){
            stringBuffer.append("-");
            stringBuffer.append(pushMsgDescEntity.getFrom_custid().substring(6, 10));
        }
        text_name.setText(stringBuffer.toString());

        // A profile URL is fetched with the stored access token in an Authorization header.
        // Without a URL, the bundled default avatar is loaded with the same circular crop.
        if (!TextUtils.isEmpty(pushMsgDescEntity.getProfile())) {

            GlideUrl glideUrl = new GlideUrl(pushMsgDescEntity.getProfile(), new LazyHeaders.Builder()
                    .addHeader("Authorization", MyfareApp.access_token)
                    .build());

            // RESOURCE caching stores the decoded image, and the error drawable is shown when the
            // download fails.
            Glide.with(activity)
                    .load(glideUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerInside().circleCrop().error(R.drawable.sms_personal_2x)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(img_icon);
        } else {
            Glide.with(activity)
                    .load(R.drawable.sms_personal_2x)
                    .apply(new RequestOptions().placeholder(R.drawable.progress_animation).centerInside().circleCrop().error(R.drawable.sms_personal_2x)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(img_icon);
        }

        try {

            // Find the sender's member entry and show the chat modes it allows
            for (int i = 0; i < member.size(); i++) {
                // A member matches only when its group_id equals the message's group_id, parsed
                // from text, and its iintid, custid and hid all equal the sender's.
                if (member.get(i).getGroup_id() == Integer.parseInt(pushMsgDescEntity.getGroup_id())) {
                    if (TextUtils.equals(member.get(i).getIintid(), pushMsgDescEntity.getFrom_iintid()) && TextUtils.equals(member.get(i).getCustid(), pushMsgDescEntity.getFrom_custid()) && TextUtils.equals(member.get(i).getHid(), pushMsgDescEntity.getHid())) {
                        index = i;
                        // items is a JSON array of objects with mode and status, and status must
                        // be the text true. For example,
                        // [{mode:general,status:true},{mode:committee,status:false}] shows only
                        // button3. Modes other than the three cases are skipped.
                        JSONArray array = new JSONArray(member.get(i).getItems());
                        for (int j = 0; j < array.length(); j++) {
                            switch (array.getJSONObject(j).getString("mode")) {
                                case "general":
                                    if (TextUtils.equals(array.getJSONObject(j).getString("status"), "true")) {
                                        button3.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case "controller":
                                    if (TextUtils.equals(array.getJSONObject(j).getString("status"), "true")) {
                                        button4.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case "committee":
                                    if (TextUtils.equals(array.getJSONObject(j).getString("status"), "true")) {
                                        button5.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                        }
                        // Stops at the first match, so index keeps that entry's position.
                        break;
                    }
                }
            }

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Close calls the activity's close_markui before dismissing the popup.
            case com.wellatec.portal.mobile.release.R.id.img_close:
                activity.close_markui();
                dismiss();
                break;
            // Each mode button sends its own mode string together with the member found in
            // onCreate.
            case R.id.button3:
                start_talk("general", member.get(index));
                break;
            case R.id.button4:
                start_talk("controller", member.get(index));
                break;
            case R.id.button5:
                start_talk("committee", member.get(index));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the callback handed to the HTTP helper. notifySuccess only handles replies tagged
     * /device-groups, and notifyError does nothing.
     */
    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {

            @Override
            public void notifySuccess(String requestType, String response) {
                try {

                    if (TextUtils.equals("/device-groups", requestType)) {
                        // The reply is mapped with Gson, and only a result of success opens the
                        // new screen.
                        push_member_add_talk push_member_add_talk = new Gson().fromJson(response, push_member_add_talk.class);
                        if (TextUtils.equals(push_member_add_talk.getResult(), "success")) {
                            // Only the first entry of data, and the first of its group_members
                            // data, is read: the group's id, mode and icon, with the first
                            // member's name as the title. An empty list throws, and the catch
                            // below handles it.
                            Intent intent = new Intent(activity, Myfare_pushmsgdetail.class);
                            intent.putExtra("group_id",push_member_add_talk.getData().get(0).getGroup_id());
                            intent.putExtra("mode",push_member_add_talk.getData().get(0).getMode());
                            intent.putExtra("icon",push_member_add_talk.getData().get(0).getIcon());
                            intent.putExtra("title",push_member_add_talk.getData().get(0).getGroup_members().getData().get(0).getName());
                            activity.startActivity(intent);
                            // The popup is dismissed before its host finishes, because the
                            // dialog's window belongs to that activity.
                            dismiss();
                            activity.finish();
                        }else {
                            ShowDialog(StringUtils.getString(R.string.systemmessage),StringUtils.getString(R.string.Chat_room_creation_failed));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {

            }
        };

    }

    /**
     * The request body holds the current user as a customer identity with the saved iintid and
     * custid, plus the chosen mode. Its members array holds one entry, the selected member's
     * identity, iintid and custid.
     */
    private void start_talk(String mode, pushMsgMemberListEntity pushMsgMemberListEntity) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identity", "customer");
            jsonObject.put("iintid", settings.getString("iintid", ""));
            jsonObject.put("mode", mode);
            jsonObject.put("custid", settings.getString("custid", ""));
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, new JSONObject().put("identity", pushMsgMemberListEntity.getIdentity()).put("iintid", pushMsgMemberListEntity.getIintid()).put("custid", pushMsgMemberListEntity.getCustid()));
            jsonObject.put("members", jsonArray);

            // The request type /device-groups tags the call so that notifySuccess can pick out its
            // reply, and the access token is passed along.
            mVolleyService.postDataVolleyJSON("/device-groups", "https://portal.example/laravel-push/api/device-groups", jsonObject, MyfareApp.access_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a one-button alert in the host activity's context; the confirm button only closes it.
     */
    private void ShowDialog(String title,String message){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(StringUtils.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });

            builder.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
