/*
 * Shows the signed-in household's delivery addresses, fetched with a GET through Callhttpback, and
 * lets the user add, edit or delete them. onCreate creates the result callback before the service,
 * reads ids from shared preferences and starts the fetch. The callback sends GET responses to
 * getJson, which fills data and binds the list, and sends POST responses to a delete notice.
 * Adding or editing opens store_menu4_three2 with request code 1. Both a saved edit and a finished
 * delete reload the list by starting a new instance of this screen and finishing the current one,
 * and a bottom menu bar switches to the other store sections.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;

public class store_menu4_two2 extends BaseActivity  {
    private static String strURL = "https://portal.example/myfare_resident/mobile_app_api/special_shop/get_ord_address.php";
    private static String mainURL =strURL  + "?comid=899&iintid=RZMXRCNU&atype=1";
    private static String urlPOST = "https://portal.example/myfare_resident/mobile_app_api/special_shop/put_ord_addr_del.php";

    private static final int GUI_OK = 0;

    private ImageView bt_Previous ,add_Address ,bt_menu1,bt_menu2,bt_menu3,bt_menu4;
    private View MeunBarView;
    private LinearLayout MeunLinearLayout;
    private ListView listview;
    private TextView  l_c_title;
    /**
     * These ids are static, so they are shared by every instance of this screen; onCreate
     * overwrites comid, iintid and custid from preferences each time the screen is created.
     */
    private static String comid,iintid,custid,ResultMsg,aid = null;
    ProgressDialog mProgressDialog;
    private Callhttpback mVolleyService;
    private Htmlcallback mResultCallback = null;
    /**
     * Rows of the address list, one map per address, built by getJson; the same list backs the
     * adapter, so a list position indexes straight into it. Each reload runs in a new activity
     * instance, so the list starts empty again.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.store_menu4_two2);
        // The callback must exist before Callhttpback is built because it is handed to the
        // constructor; swapping these two lines would give the service a null callback.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback , this);
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        comid = settings.getString("comid", "");
        iintid = settings.getString("iintid", "");
        custid = settings.getString("custid", "");

        //json 解析
        mainURL = strURL  + "?comid="+comid +"&iintid="+custid ;
        // The request is asynchronous; the list is only bound later, when notifySuccess hands the
        // response to getJson.
        getData(mainURL);

        bt_Previous =  findViewById(R.id.bt_Previous);
        bt_Previous.setOnClickListener(btPreviousListener);

        l_c_title =  findViewById(R.id.list_contect_title1);
        l_c_title.setOnClickListener(btPreviousListener);

        //新增住址
        add_Address=  findViewById(R.id.add_address);
        // The menu bar layout is inflated and added to the container before its buttons are looked
        // up, since findViewById can only find them once they are in the view tree.
        add_Address.setOnClickListener(this.btAddListener);

        //menu Bar
        MeunBarView= View.inflate(store_menu4_two2.this, R.layout.store_menu1_main, null);
        MeunLinearLayout=  findViewById(R.id.store_meun_lay1);
        MeunLinearLayout.addView(MeunBarView);

        //訂單查詢
        bt_menu1 =  findViewById(R.id.store_menu_imgbut1);
        bt_menu1.setOnClickListener(this.btmenu1Listener);
        //明細查詢
        bt_menu2 =  findViewById(R.id.store_menu_imgbut2);
        bt_menu2.setOnClickListener(this.btmenu2Listener);
        //退貨
        bt_menu3 =  findViewById(R.id.store_menu_imgbut3);
        bt_menu3.setOnClickListener(this.btmenu3Listener);
        //個人資料
        bt_menu4 =  findViewById(R.id.store_menu_imgbut4);
        // The fourth icon is swapped to mark the personal-data section as the current one.
        bt_menu4.setImageDrawable(getResources().getDrawable(R.drawable.store_menu_icon04));
        bt_menu4.setOnClickListener(this.btmenu4Listener);
    }


    /**
     * Opens the address editor in new-address mode: aid "add" with every other field empty.
     * Request code 1 lets onActivityResult reload the list after a save.
     */
    private OnClickListener btAddListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent =new Intent(store_menu4_two2.this, store_menu4_three2.class);
            Bundle args = new Bundle();
            args.putString("aid", "add");
            args.putString("iname", "");
            args.putString("itel", "");
            args.putString("addr", "");
            args.putString("uid", "");
            args.putString("city", "");
            args.putString("roads", "");
            intent.putExtras(args);
            startActivityForResult(intent,1);
        }
    };


    // 新增/修改送貨地址存檔後, 與刪除後相同重新開啟清單
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK return from the editor reloads; a cancelled edit leaves the current
        // list as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            startActivityForResult(new Intent(store_menu4_two2.this, store_menu4_two2.class), 0);
            finish();
        }
    }

    /**
     * Each menu listener opens its section and finishes this screen, so Back does not return here.
     * Request code 0 is never handled here, because this activity is already finishing.
     */
    private OnClickListener btmenu1Listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //訂單查詢
            Intent intList = new Intent (store_menu4_two2.this, store_menu1_one.class);
            startActivityForResult(intList,0);
            store_menu4_two2.this.finish();
        }
    };

    //明細查詢
    private OnClickListener btmenu2Listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intList = new Intent (store_menu4_two2.this, store_menu2_one.class);
            startActivityForResult(intList,0);
            store_menu4_two2.this.finish();
        }
    };

    //退貨
    private OnClickListener btmenu3Listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intList = new Intent (store_menu4_two2.this, store_menu3_one.class);
            startActivityForResult(intList,0);
            store_menu4_two2.this.finish();
        }
    };

    //個人資料
    private OnClickListener btmenu4Listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intList = new Intent (store_menu4_two2.this, store_menu4_one.class);
            startActivityForResult(intList,0);
            store_menu4_two2.this.finish();
        }
    };


    //上一頁
    private OnClickListener btPreviousListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intList = new Intent (store_menu4_two2.this, store_menu4_one.class);
            startActivityForResult(intList,0);
        }
    };


    /**
     * Adds nothing to SimpleAdapter yet: getView only returns the view built by the superclass,
     * leaving a place to change each row.
     */
    public class SpecialAdapter extends SimpleAdapter {

        public SpecialAdapter(Context context,
                              List<Map<String, Object>> data, int resource, String[] from,
                              int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result = super.getView(position, convertView, parent);
            return result;
        }
    }

    /**
     * Shows the progress dialog before the request; the "GETCALL" tag is what makes notifySuccess
     * send the response to getJson instead of the delete branch.
     */
    public void getData(String serviceURL)
    {
        progressDialog(store_menu4_two2.this);
        mVolleyService.getDataVolley("GETCALL",serviceURL);
    }

    /**
     * Expects a JSON object with a "data" array whose items all carry string fields aid, iname,
     * itel, addr, uid, city and roads. A missing field throws a JSONException, which is rethrown
     * as a RuntimeException; notifySuccess catches it and shows the network-error dialog. The
     * returned string is always empty.
     */
    public String getJson (String result){
        String retJson="" ;
        try  {
            JSONObject jObject = new JSONObject(result);
            jObject.length();

            JSONArray  jsonDataListJson  = jObject.getJSONArray("data");
            int  iListSize  =   jsonDataListJson.length();

            for(int i= 0; i< iListSize ; i++)
            {
                JSONObject jo = jsonDataListJson.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("aid",jo.getString("aid"));
                map.put("iname",jo.getString("iname"));
                map.put("itel",jo.getString("itel"));
                map.put("addr",jo.getString("addr"));
                map.put("uid",jo.getString("uid"));
                map.put("city",jo.getString("city"));
                map.put("roads",jo.getString("roads"));
                // 最後一筆標示為預設資料
                if((iListSize-1)==i){
                    map.put("Defdata","(預設資料)");
                }else{
                    map.put("Defdata","");
                }
                data.add(map);
            }

            // to Array
            String [] from={"iname","itel","addr","Defdata"};
            int [] to={R.id.tvDeliveryUserName,R.id.tvPhone,R.id.tvAddressee,R.id.tvDefdata}; // fill the view
            SpecialAdapter adapter=new SpecialAdapter(this, data,R.layout.store_menu4_two2_listview,from,to);

            listview= findViewById(R.id.listView);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String text = listview.getItemAtPosition(position).toString();
                    Intent intent =new Intent();
                    intent.setClass(store_menu4_two2.this, store_menu4_three2.class);
                    Bundle args = new Bundle();
                    // The position indexes data directly because the adapter has no header rows;
                    // every field is copied so the editor opens filled with the row's values.
                    args.putString("aid", data.get(position).get("aid").toString());
                    args.putString("iname", data.get(position).get("iname").toString());
                    args.putString("itel", data.get(position).get("itel").toString());
                    args.putString("addr", data.get(position).get("addr").toString());
                    args.putString("uid", data.get(position).get("uid").toString());
                    args.putString("city", data.get(position).get("city").toString());
                    args.putString("roads", data.get(position).get("roads").toString());
                    intent.putExtras(args);
                    startActivityForResult(intent,1);
                }
            });

            // Returning true consumes the long press, so the plain item click does not also open
            // the editor.
            listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    AlertDialog.Builder dialog=new AlertDialog.Builder(store_menu4_two2.this);
                    dialog.setTitle(getString(R.string.system_message));
                    dialog.setMessage(getString(R.string.確認刪除嗎));
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            try {
                                JSONObject parameters = new JSONObject();
                                parameters.put("act","del");
                                parameters.put("comid",comid);
                                parameters.put("iintid",iintid);
                                // The row's aid identifies which address the server deletes; comid
                                // and iintid come from the static fields set in onCreate.
                                parameters.put("aid",data.get(position).get("aid").toString());
                                progressDialog(store_menu4_two2.this);
                                mVolleyService.postDataVolley("POSTCALL",urlPOST, parameters);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    dialog.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // 關閉AlertDialog
                            dialog.dismiss();
                        }
                    });
                    Dialog dia1=dialog.create();
                    dia1.show();
                    return true;
                }
            });

            return retJson; //輸出內容
        }catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    private void initVolleyCallback(){
        mResultCallback = new Htmlcallback(){

            public void notifySuccess(String requestType,String response){

                try {
                    // Parsing happens before the progress dialog is dismissed, so a non-JSON body
                    // jumps to the catch, which dismisses it and shows the network error instead.
                    JSONObject mData =  new JSONObject(response);
                    cancelProgressDialog();
                    // For a delete, the body is only checked to be JSON; its fields are not read
                    // before the deleted message is shown.
                    if(TextUtils.equals(requestType, "POSTCALL")){
                        AlertDialog.Builder dialog=new AlertDialog.Builder(store_menu4_two2.this);
                        dialog.setTitle(getString(R.string.system_message));
                        dialog.setMessage(getString(R.string.親愛的住戶您好你建立的一筆送貨地址已刪除));
                        dialog.setCancelable(false);
                        dialog.setPositiveButton(getString(R.string.know) + getString(R.string.the), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                                // Reloads by starting a fresh copy of this screen and finishing
                                // this one, so the list is fetched again with the deleted row
                                // gone.
                                Intent intList = new Intent (store_menu4_two2.this, store_menu4_two2.class);
                                startActivityForResult(intList,0);
                                store_menu4_two2.this.finish();
                            }
                        });

                        Dialog dia1=dialog.create();
                        dia1.show();
                    }else{
                        // The parsed object is turned back into a string because getJson parses
                        // its own input.
                        getJson(mData.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    cancelProgressDialog();
                    new AlertDialog.Builder(store_menu4_two2.this).setTitle(getString(R.string.system_message)).setMessage(getString(R.string.網路錯誤)).setPositiveButton(getString(R.string.confirm), null).show();
                }
            }

            // A failed request only removes the progress dialog; no message is shown and the list
            // stays empty.
            public void notifyError(String requestType, VolleyError error) {
                cancelProgressDialog();
            }
        };
    }

    /**
     * Builds a new dialog on every call and overwrites mProgressDialog, so cancelProgressDialog
     * can only dismiss the latest one. It is horizontal with max 100, and Back can cancel it.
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

    private void cancelProgressDialog(){
        // The null check covers a callback arriving before any progress dialog was ever created.
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
