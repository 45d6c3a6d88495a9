/*
 * Scans a QR code and looks up the vendor it names. The scan button clears the result labels,
 * writes count "0" and kmode "3" to the preferences file "2" and starts CaptureActivity.
 * onActivityResult acts only when kmode is still "3" and the scan returned RESULT_OK. A scan
 * holding "vid" with a value after ':' becomes a GET sent through Callhttpback, whose reply
 * reaches the Htmlcallback built in initVolleyCallback, which fills the three visible result
 * labels. Any other scan gets a dialog that resets kmode to "0".
 */
package com.wellatec.ihome.mobile.release;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;
import com.zxing.activity.CaptureActivity;

import org.json.JSONObject;

import tool.BaseActivity;

public class BarCodeTestActivity extends BaseActivity {

    public Integer count1 = 0;
    public Integer scount1 = 0;
    public String count;
    /**
     * Value taken from the scanned text; notifySuccess also displays it, so it must be set before
     * the reply arrives, which the order of steps in onActivityResult ensures.
     */
    public String put_vid;
    public String kmode;
    public String vid;
    public String raid;
    public String rvid;
    public String rvname;
    public String rpid;
    public String rpname;
    public String ratype;
    public String rdis;
    public String rdisprice;
    public String rpodcast;
    public String rpodcast_place;

    public String[] splitStringArray;

    public String Rscan;
    public String g_state = "0";
    public String rhid;
    public String riintid;
    public String rcomid;

    /**
     * The firm value from the last firm_QR reply; "OK" selects the found-vendor labels.
     */
    public String dtype = "";
    /**
     * Sends the GET requests; it is built in onCreate with mResultCallback.
     */
    private Callhttpback mVolleyService;
    private Htmlcallback mResultCallback = null;

    private ProgressDialog mProgressDialog;
    private EditText qrStrEditText;
    private ImageView qrImgImageView;

    private TextView resultTextView;
    private TextView resultTextView2;
    private TextView resultTextView3;
    private TextView resultTextView4;
    private TextView resultTextView5;
    private TextView rhid2;
    private TextView riintid2;
    private TextView rcomid2;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcodetestactivity);

        initVolleyCallback();
        // initVolleyCallback must run first, because Callhttpback receives the mResultCallback
        // reference when it is constructed, and that field is still null before the call.
        mVolleyService = new Callhttpback(mResultCallback, this);

        resultTextView = (TextView) findViewById(R.id.tv_scan_result);
        resultTextView2 = (TextView) findViewById(R.id.tv_scan_result2);
        resultTextView3 = (TextView) findViewById(R.id.tv_scan_result3);
        resultTextView4 = (TextView) findViewById(R.id.tv_scan_result4);
        resultTextView5 = (TextView) findViewById(R.id.tv_scan_result5);
        rhid2 = (TextView) findViewById(R.id.hid);
        riintid2 = (TextView) findViewById(R.id.iintid);
        rcomid2 = (TextView) findViewById(R.id.comid);
        qrStrEditText = (EditText) findViewById(R.id.et_qr_string);
        qrImgImageView = (ImageView) findViewById(R.id.iv_qr_image);

        Button button = findViewById(R.id.btn_add_qrcode);
        // The manual-entry field, the image view and the add button are not used on this screen
        // and are removed from the layout.
        qrStrEditText.setVisibility(View.GONE);
        qrImgImageView.setVisibility(View.GONE);
        button.setVisibility(View.GONE);

        // These labels are INVISIBLE rather than GONE, so they keep their space; only labels 3 to
        // 5 receive text in this activity.
        resultTextView.setVisibility(View.INVISIBLE);
        resultTextView2.setVisibility(View.INVISIBLE);
        rhid2.setVisibility(View.INVISIBLE);
        riintid2.setVisibility(View.INVISIBLE);
        rcomid2.setVisibility(View.INVISIBLE);

        final Button scanButton2 = (Button) findViewById(R.id.btn_scan_barcode2);
        scanButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing earlier output means a failed lookup does not leave a previous vendor
                // on screen.
                resultTextView.setText("");
                resultTextView2.setText("");
                resultTextView3.setText("");
                resultTextView4.setText("");
                resultTextView5.setText("");
                rhid2.setText("");
                riintid2.setText("");
                rcomid2.setText("");
                raid = "";
                rvid = "";
                rvname = "";
                rpid = "";
                rpname = "";
                ratype = "";
                rdis = "";
                rdisprice = "";
                rpodcast = "";
                rpodcast_place = "";
                // kmode "3" marks a pending scan from this screen, and onActivityResult checks for
                // it; commit writes synchronously, so the value is stored before CaptureActivity
                // starts.
                SharedPreferences s4ref = getSharedPreferences("2", MODE_PRIVATE);
                SharedPreferences.Editor s4put = s4ref.edit();
                s4put.putString("count", "0");
                s4put.putString("kmode", "3");
                s4put.commit();
                Intent intent = new Intent(BarCodeTestActivity.this,
                        CaptureActivity.class);
                // Request code 0; onActivityResult does not check it and relies on kmode instead.
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Shows a dialog whose only button closes it; it is used for lookup errors.
     */
    public void ShowMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title.toString());
        builder.setMessage(message.toString());
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialogInterface,
                            int i) {
                    }
                });
        builder.show();
    }

    /**
     * Each call opens a new progress dialog, which stays up until one of the callbacks dismisses
     * it.
     */
    public void getData(String urlhttp) {
        progressDialog(this);
        this.mVolleyService.getDataVolley("GETCALL", urlhttp);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // kmode is read back from the preferences file that was written before the scan started.
        SharedPreferences s4ref = getSharedPreferences("2", MODE_PRIVATE);

        count = s4ref.getString("count", "");
        kmode = s4ref.getString("kmode", "");
        vid = s4ref.getString("vid", "");


        // A cancelled scan (resultCode not RESULT_OK) or a kmode other than "3" is ignored without
        // a message.
        if (kmode.equals("3") && resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            String scanResult = bundle.getString("result");
            Log.e("Tag", "scanResult=" + scanResult);
            // The pending-scan markers are written again, so kmode stays "3" for the next result.
            SharedPreferences s4put = getSharedPreferences(
                    "2", MODE_PRIVATE);
            SharedPreferences.Editor s4putitem = s4put
                    .edit();
            s4putitem.putString("count",
                    "0");
            s4putitem.putString("kmode",
                    "3");
            s4putitem.commit();

            // Both checks are needed: contains finds "vid" anywhere in the text, and the length
            // check guarantees a second piece. For example, "vid:" splits into one piece and
            // fails, while "xvid:9" passes with put_vid "9".
            if (scanResult.contains("vid") && scanResult.split(":").length > 1) {
                // the value after the first ':' is the vid
                splitStringArray = scanResult.split(":");
                // Reset for each scan, so the loop below starts counting from the first piece
                // again.
                scount1 = 0;
                // Only index 1 is kept, so "vid:123:x" gives put_vid "123". A scan with no value
                // after ':' goes to the failure dialog below.
                for (String str : splitStringArray) {
                    if (scount1 == 0) {
                        Log.e("Tag", "scount1==0=" + str);
                        scount1 = scount1 + 1;
                    } else if (scount1 == 1) {
                        Log.e("Tag", "scount1==1=" + str);
                        put_vid = str;

                        scount1 = scount1 + 1;
                    }
                }

                String st2;
                // put_vid is URL encoded before it is appended to the query.
                st2 = "https://portal.example" + "/mobile_and/get_sscqr.php?vid=" + Uri.encode(put_vid);

                // The reply arrives asynchronously at mResultCallback's notifySuccess or
                // notifyError.
                getData(st2);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.system_message))
                        .setMessage(getString(R.string.此QR憑證失敗此店家可能並非為特約商店))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                resultTextView.setText("");
                                resultTextView2.setText("");
                                resultTextView3.setText("");
                                resultTextView4.setText("");
                                resultTextView5.setText("");
                                rhid2.setText("");
                                riintid2.setText("");
                                rcomid2.setText("");
                                // Pressing OK sets kmode to "0", so no further result is processed
                                // until the scan button sets it back to "3".
                                SharedPreferences s4put = getSharedPreferences(
                                        "2", MODE_PRIVATE);
                                SharedPreferences.Editor s4putitem = s4put
                                        .edit();
                                s4putitem.putString("count",
                                        "0");
                                s4putitem.putString("kmode",
                                        "0");
                                s4putitem.commit();
                            }
                        }).show();
            }
        }
    }

    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {

            // Only replies whose func is "firm_QR" are handled. Any other func leaves the progress
            // dialog open; a JSON error dismisses it and shows a message.
            public void notifySuccess(String requestType,String post_html_Result) {
                try {
                    JSONObject jsonObject = new JSONObject(post_html_Result);
                    // getString throws a JSONException for a missing key, and the catch below
                    // turns that into an error message.
                    String firm_QR_Result = jsonObject.getString("func");
                    if (firm_QR_Result.equals("firm_QR")) {
                        dtype = jsonObject.getString("firm");
                        // Any firm value other than "OK" shows fixed not-found strings instead of
                        // fields from the reply.
                        if (dtype.equals("OK")) {
                            String vname_title = jsonObject.getString("vname");
                            resultTextView3.setText(vname_title);
                            resultTextView4.setText(put_vid);
                            String vname_title2 = jsonObject.getString("general");
                            resultTextView5.setText(vname_title2);

                        } else {
                            resultTextView3.setText(getString(R.string.查無此特約商));
                            resultTextView4.setText(getString(R.string.查無資料));
                            resultTextView5.setText(getString(R.string.如有問題請洽詢億集科技));
                        }
                        cancelProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cancelProgressDialog();
                    ShowMessage(getString(R.string.system_message), getString(R.string.查無資料));
                }
            }

            // Errors dismiss the progress dialog and show a message.
            public void notifyError(String requestType, VolleyError error) {
                cancelProgressDialog();
                ShowMessage(getString(R.string.system_message), getString(R.string.查無資料));
            }
        };

    }

    private void progressDialog(Context context) {
        // The field is replaced on each call, so cancelProgressDialog dismisses only the most
        // recent dialog.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        // The bar is never advanced in this class, so it serves only as a busy indicator.
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Cancellable, so a back press closes the dialog without stopping the request.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }


    private void cancelProgressDialog() {
        // Does nothing when no dialog has been created yet.
        if (mProgressDialog != null) mProgressDialog.dismiss();
    }
}
