/*
 * Login screen: the OK button checks the typed account, builds a GET URL to the login-check
 * endpoint and sends it through Callhttpback, which reports back to the Htmlcallback built in
 * initVolleyCallback. A reply whose status is "OK" has its account fields saved to the
 * "MYFARE_MOBILE" preferences, along with unread counters reset to "0", and then opens
 * MyfareActivity and closes this screen. Any other status shows a credentials error; a parse error
 * or network error shows a disconnect message. A progress dialog is shown before each request and
 * dismissed in both callbacks.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;

import org.json.JSONObject;

public class MyfareStartup extends Activity {


    /**
     * Must be created after initVolleyCallback, because the service is given mResultCallback at
     * construction and would otherwise hold null.
     */
    private Callhttpback mVolleyService;
    private Htmlcallback mResultCallback = null;

    private ProgressDialog mProgressDialog;


    public String uname;
    public String upass;
    /**
     * Login identity sent with the request; it decides which response fields are saved.
     */
    public String uident;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_startup);


        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);

        // 測試伺服器選擇
        final TextView sername = (TextView) findViewById(R.id.sername);
        sername.setVisibility(View.GONE);

        // Nothing in this class changes uident after this, so the "NaN" check never fires here and
        // the save branch for "0" is the one taken.
        uident = String.valueOf(0);

        Button Startup_btnOK = (Button) findViewById(R.id.Startup_btnOK);

        Startup_btnOK.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Each failed check shows its own dialog and adds one; the request is sent only
                // when the count stays zero. The password is not checked, so an empty one is still
                // sent.
                int errCount = 0;
                TextView Startup_textUname = (TextView) findViewById(R.id.Startup_textUname);
                uname = Startup_textUname.getText().toString();

                TextView Startup_textUpass = (TextView) findViewById(R.id.Startup_textUpass);
                upass = Startup_textUpass.getText().toString();


                if (uname.equals("")) {
                    ShowMessage(getString(R.string.system_message)
                            , getString(R.string.pls_input)
                            .concat(getString(R.string.label_account))
                            .concat("!")
                    );
                    errCount += 1;
                }

                if (uident.equals("NaN")) {
                    ShowMessage(getString(R.string.system_message)
                            , getString(R.string.pls_choose)
                            .concat(getString(R.string.登入身分))
                            .concat("!")
                    );
                    errCount += 1;
                }

                if (errCount == 0) {
                    // Each value is trimmed and then Uri.encode'd so reserved characters survive
                    // in the query; for example an account "a b" is sent as "a%20b".
                    String urlhttp = "https://portal.residence.example/mobile_and/checklogintype.php?iextid="+Uri.encode(uname.trim())+"&passwd="+Uri.encode(upass.trim())+"&ident="+Uri.encode(uident.trim());
                    getData(urlhttp);
                    // the request URL carries the password, so it is left out of the log
                    Log.d("getData","checklogintype iextid="+uname.trim()+"&ident="+uident.trim());
                }
            }
        });

        Button Startup_btnCancel = (Button) findViewById(R.id.Startup_btnCancel);

        Startup_btnCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ShowExit(getString(R.string.repair_cancel)
                                .concat(getString(R.string.confirm)),
                        getString(R.string.確定要離開登入作業) + "?");
            }
        });


    }


    /**
     * Information dialog whose only button just closes it.
     */
    public void ShowMessage(String title, String msg) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(MyfareStartup.this);
        alertbox.setTitle(title);
        alertbox.setMessage(msg);
        alertbox.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        alertbox.show();
    }

    /**
     * Confirmation dialog: the positive button closes the login screen, the Cancel button only
     * dismisses the dialog.
     */
    public void ShowExit(String title, String msg) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(MyfareStartup.this);
        alertbox.setTitle(title);
        alertbox.setMessage(msg);
        alertbox.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        });

        alertbox.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        alertbox.show();
    }


    /**
     * Each call opens a new progress dialog and keeps only the newest in mProgressDialog;
     * "GETCALL" is the request-type label the callback receives.
     */
    public void getData(String thaturl) {
        progressDialog(MyfareStartup.this);
        mVolleyService.getDataVolley("GETCALL", thaturl);
    }

    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    // Dismissed first, so the dialog closes even when parsing below throws.
                    cancelProgressDialog();

                    // Stays 0 on an "OK" status, and that alone decides whether the home screen is
                    // opened.
                    int Tokenfail = 0;

                    // getString throws JSONException when a key is missing, so one absent field
                    // aborts the whole branch before apply: nothing is saved, no navigation
                    // happens, and the catch shows the disconnect message.
                    JSONObject obj = new JSONObject(response);
                    String mesg = obj.getString("status");
                    if (mesg.equals("OK")) {

                        if (uident.equals("0")) {
                            String comname = obj.getString("comname");
                            String hid = obj.getString("hid");
                            String iname = obj.getString("iname");
                            String cmc_title = obj.getString("cmc_title");
                            String iintid = obj.getString("iintid");
                            String comurl = obj.getString("comurl");
                            String custid = obj.getString("custid");
                            String custpass = obj.getString("custpass");
                            String usertype = obj.getString("usertype");
                            String msg2 = "";
                            // usertype "3" gets a greeting with the name only; every other type
                            // gets community name, hid and name.
                            if (usertype.equals("3")) {
                                msg2 = iname + " " + getString(R.string.您好) + "!";
                            } else {
                                msg2 = comname + " " + getString(R.string.社區) + " " + hid + " " + getString(R.string.的) + " " + iname + getString(R.string.您好) + " ~~";
                            }
                            String iextid = obj.getString("iextid");
                            String iextpasswd = obj.getString("iextpasswd");

                            SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
                            SharedPreferences.Editor editor = settings.edit();
                            // The credentials are stored trimmed, matching what was sent in the
                            // request URL.
                            editor.putString("uident", uident.trim());
                            editor.putString("username", uname.trim());
                            editor.putString("password", upass.trim());
                            editor.putString("first", "1");
                            editor.putString("committee_title", cmc_title.trim());
                            editor.putString("show_title", msg2.trim());
                            editor.putString("cname", comname.trim());
                            editor.putString("hid", hid.trim());
                            editor.putString("iintid", iintid.trim());
                            editor.putString("dis_operate", "0");
                            editor.putString("dis_operate2", "0");
                            editor.putString("dis_operate3", "0");
                            editor.putString("tempstate", "0");
                            editor.putString("iname", iname.trim());
                            editor.putString("mobilepic", "0");
                            editor.putString("lasttime", "");
                            editor.putString("chkcount", "0");
                            editor.putString("comurl", comurl);
                            editor.putString("custid", custid.trim());
                            editor.putString("custpass", custpass.trim());
                            editor.putString("usertype", usertype.trim());
                            editor.putString("iextid", iextid.trim());
                            editor.putString("iextpasswd", iextpasswd.trim());
                            // Every listed counter key is reset to "0" and each matching key with
                            // a "t" suffix to an empty string, so a fresh login starts with
                            // cleared counts.
                            editor.putString("xno1", "0");
                            editor.putString("xno3", "0");
                            editor.putString("xno6", "0");
                            editor.putString("xno7", "0");
                            editor.putString("xno8", "0");
                            editor.putString("xno21", "0");
                            editor.putString("xno22", "0");
                            editor.putString("xno41", "0");
                            editor.putString("xno42", "0");
                            editor.putString("xno51", "0");
                            editor.putString("xno52", "0");
                            editor.putString("xno53", "0");
                            editor.putString("xno54", "0");
                            editor.putString("xno55", "0");
                            editor.putString("xno56", "0");
                            editor.putString("xno57", "0");
                            editor.putString("xno43", "0");

                            editor.putString("xno1t", "");
                            editor.putString("xno3t", "");
                            editor.putString("xno6t", "");
                            editor.putString("xno7t", "");
                            editor.putString("xno8t", "");
                            editor.putString("xno21t", "");
                            editor.putString("xno22t", "");
                            editor.putString("xno41t", "");
                            editor.putString("xno42t", "");
                            editor.putString("xno51t", "");
                            editor.putString("xno52t", "");
                            editor.putString("xno53t", "");
                            editor.putString("xno54t", "");
                            editor.putString("xno55t", "");
                            editor.putString("xno56t", "");
                            editor.putString("xno57t", "");

                            // Store
                            editor.apply();
                            Toast.makeText(getBaseContext(), comname + " " + getString(R.string.社區) + " " + hid + " " + getString(R.string.的) + " " + iname + " 您好!\n歡迎使用 My-FARE Mobile", Toast.LENGTH_LONG).show();

                        }


                    } else {
                        Tokenfail = 1;
                        ShowMessage(getString(R.string.system_message)
                                , getString(R.string.帳密或者身分設定錯誤請檢查帳密));
                    }


                    // Also reached with status "OK" when uident is not "0"; in that case the home
                    // screen opens without saving anything.
                    if (Tokenfail == 0) {
                        // 呼叫首頁作業（不用再次登入）
                        Intent intent = new Intent(MyfareStartup.this, MyfareActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowMessage(getString(R.string.system_message), getString(R.string.disconnect));
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                cancelProgressDialog();
                ShowMessage(getString(R.string.system_message), getString(R.string.disconnect));

            }
        };
    }

    /**
     * Shown in horizontal style with a maximum of 100, but nothing in this class updates its
     * progress; being cancelable, the user can close it with back.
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
        // Guards against dismiss being called before any dialog was created.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


}
