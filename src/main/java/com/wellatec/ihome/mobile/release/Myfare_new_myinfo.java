/*
 * Hosts the resident profile page in a WebView and acts as the native side of the page's
 * JavaScript bridge. On start it reads the saved session from the MYFARE_MOBILE preferences and
 * picks the page to load from the push-message type in the launching intent. After each page load
 * it injects the theme colour and shows the chat, charge and cCash sections that the
 * installed-software map allows. The page then calls back through the bridge to fetch the profile,
 * save edited fields, launch the scanner, camera or gallery, and log out. Results from those
 * launches return through onActivityResult, which hands the result back to the page as a script
 * call.
 */
package com.wellatec.ihome.mobile.release;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ServiceUtils;
import com.zxing.activity.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnDeleteToken;
import tool.FnSoftwares;
import tool.FnToolFile;
import tool.FnToolString;
import tool.gpsService;

public class Myfare_new_myinfo extends BaseActivity {
	private WebView v_wb001;
    AlertDialog.Builder myAlertDialog;
    ProgressBar progressBar;
    SharedPreferences settings;
    /**
     * Two profile pages: setupComponentView loads url when logintype is "m" and url_f for every
     * other login type.
     */
    private String url = "https://portal.example/myfare_resident/information/id_detail.html";
    private String url_f = "https://portal.example/myfare_resident/information/id_fb_detail.html";
	String iextid ="";
  	String passwd ="";
  	String custid ="";
  	String logintype ="";
  	String nickname ="";
  	String comname ="";
  	String hid ="";
  	String sex ="";
  	String email ="";
  	String iintid ="";
    String comid ="";
	/**
	 * Request codes for startActivityForResult; onActivityResult matches on them, and 999 is used
	 * directly for the message page.
	 */
	private static final int QR = 33;
    private final int CAMERA = 66;
 	private final int PHOTO = 99;
 	String loginacc,loginpass;
 	String getGcmMsgtype="";
    String language = "";
    String strbase = "";
    /**
     * Filled once in onCreate and only queried with containsKey; the keys "chat", "charge" and
     * "ccash" decide which page sections onPageFinished reveals.
     */
    HashMap<String,String> softwaresMap = new HashMap<String,String>();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.myfare_webview);
	    FnSoftwares FnSoftwares = new FnSoftwares();
	    try {
	        // If the lookup is interrupted, softwaresMap stays the empty map from its initializer,
	        // so no optional section is shown and the chat badge count is reset on every page
	        // load.
	        softwaresMap = FnSoftwares.FnGetSoftwares(this);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
		setupComponentView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupComponentView() {
  		settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        iextid = settings.getString("iextid", "");
      	passwd = settings.getString("iextpasswd", "");
      	custid = settings.getString("custid", "");
      	logintype = settings.getString("logintype", "");
      	nickname = settings.getString("iname", "");
      	comname = settings.getString("cname", "");
      	hid = settings.getString("hid", "");
      	sex = settings.getString("sex", "");
      	email = settings.getString("email", "");
      	loginacc = settings.getString("username", "");
      	loginpass = settings.getString("password", "");
        iintid = settings.getString("iintid", "");
        comid = settings.getString("comid", "");
        // The stored int picks the locale tag; 0 gives "zh_TW" and any other value gives "en".
        language = settings.getInt("language_type", 0) == 0 ? "zh_TW" : "en";
        Intent msg = getIntent();
        getGcmMsgtype = msg.getStringExtra("type");
        // A missing "type" extra comes back as null; replacing it with "" lets the equals checks
        // below run without a null test.
        if (TextUtils.isEmpty(getGcmMsgtype)){
            getGcmMsgtype = "";
        }
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
		v_wb001 = findViewById(R.id.webView1);
        // Below API 19, images and hardware layering are held back during the first load;
        // onPageFinished turns image loading on once the page is done.
        if (Build.VERSION.SDK_INT >= 19) {
            // 啓用
            v_wb001.getSettings().setLoadsImagesAutomatically(true);
            v_wb001.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            v_wb001.getSettings().setLoadsImagesAutomatically(false);
            v_wb001.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // A push-message type opens the matching portal page directly; any other type, including
        // "", falls through to the profile page.
        if(getGcmMsgtype.equals("bill_detail")){
            v_wb001.loadUrl("https://portal.example/myfare_resident/cCash_admin/bill_detail.html?account="+custid);
        }else if(getGcmMsgtype.equals("pay_add_1")){
            // Bundle.getInt returns 0 when "theid" is absent, so such a page would open with id=0.
            v_wb001.loadUrl("https://portal.example/myfare_resident/cCash_admin/pay_add.html?type=1&status=1&id="+msg.getExtras().getInt("theid"));
        }else if(getGcmMsgtype.equals("pay_add_2")){
            v_wb001.loadUrl("https://portal.example/myfare_resident/cCash_admin/pay_add.html?type=1&status=2&id="+msg.getExtras().getInt("theid"));
        }else if(getGcmMsgtype.equals("auth_history_detail")){
            v_wb001.loadUrl("https://portal.example/myfare_resident/cCash_admin/auth_history_detail.html?id="+msg.getExtras().getInt("theid"));
        }else {
            if (logintype.equals("m")) {
                v_wb001.loadUrl(url);
            } else {
                v_wb001.loadUrl(url_f);
            }
        }

		v_wb001.getSettings().setJavaScriptEnabled(true);
        v_wb001.getSettings().setDomStorageEnabled(true);
        v_wb001.getSettings().setAllowFileAccessFromFileURLs(false);
        v_wb001.getSettings().setAllowUniversalAccessFromFileURLs(false);
        v_wb001.clearCache(true);
        // The page reaches every JsObject method through the global name "Android".
        v_wb001.addJavascriptInterface(new JsObject(), "Android");
        v_wb001.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                progressBar.setProgress(newProgress);
                // The bar only hides at exactly 100, so it stays visible through any load that
                // never reports full progress.
                if (newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }

            }
        });
		v_wb001.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load portal pages itself, which keeps the
                // bridge available to them.
                if ("portal.example".equals(Uri.parse(url).getHost())) return false;
                // Other pages open in the browser, away from this page's bridge.
                if (url.startsWith("http://") || url.startsWith("https://")) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                // Returning true cancels the load in the WebView for every other URL; non-http(s)
                // schemes are dropped and open nothing.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Restores image loading for the pre-19 path, which started with it switched off.
                if (!v_wb001.getSettings().getLoadsImagesAutomatically()) {
                    v_wb001.getSettings().setLoadsImagesAutomatically(true);
                }

                v_wb001.post(new Runnable() {
                    @Override
                    public void run() {
                        // JSONObject.quote turns the saved colour into a quoted, escaped JS string
                        // literal; the scripts colour only the first element with each class name.
                        if (!TextUtils.isEmpty(settings.getString("background_color",""))){
                            v_wb001.loadUrl("javascript:{ function theme(){document.getElementsByClassName('header_01_green')[0].style.backgroundColor = "+JSONObject.quote(settings.getString("background_color",""))+"} theme(); }");
                            v_wb001.loadUrl("javascript:{ function theme(){document.getElementsByClassName('navbar')[0].style.backgroundColor = "+JSONObject.quote(settings.getString("background_color",""))+"} theme(); }");
                        }

                    }
                });

                // Each feature script sets display to block on a page element, so a section stays
                // hidden unless its key is in softwaresMap.
                if(softwaresMap.containsKey("chat")){
                    v_wb001.post(new Runnable() {
                        @Override
                        public void run() {
                            v_wb001.loadUrl("javascript:{ function show_feature(){document.getElementById('sms').style.display = 'block'} show_feature(); }");
                        }
                    });
                }else{
                    // Without chat the unread message count is forced to "0", so getVid and the
                    // 999 result both hide the sms badge.
                    SharedPreferences.Editor editor  = settings.edit();
                    editor.putString("xno6","0");
                    editor.apply();
                }

                    // The charge section is shown the same way as the chat section above.
                    if(softwaresMap.containsKey("charge")) {
                        v_wb001.post(new Runnable() {
                            @Override
                            public void run() {
                                v_wb001.loadUrl("javascript:{ function show_feature(){document.getElementById('charge').style.display = 'block'} show_feature(); }");
                            }
                        });
                    }
                // The cCash section is shown the same way as the chat and charge sections above.
                if(softwaresMap.containsKey("ccash")) {
                    v_wb001.post(new Runnable() {
                        @Override
                        public void run() {
                            v_wb001.loadUrl("javascript:{ function show_feature(){document.getElementById('ccash').style.display = 'block'} show_feature(); }");
                        }
                    });
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {

            }


        });
        int currentapiVersion = Build.VERSION.SDK_INT;
    }


	/**
	 * Asks before logging out; it is built on the UI thread through the logout bridge call, and
	 * only the yes button acts.
	 */
	public void ShowDialog() {
    	try {
    		myAlertDialog = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
    		myAlertDialog.setTitle(getString(R.string.logout));
            myAlertDialog.setTitle(getString(R.string.logout));
            myAlertDialog.setCancelable(false);
            myAlertDialog.setMessage(getString(R.string.confirm_logout));

    	 	myAlertDialog.setPositiveButton(getString(R.string.yes)+"，"+getString(R.string.logout),
             	new DialogInterface.OnClickListener() {

             		public void onClick(DialogInterface dialog, int which) {

                        // Clears saved preferences first, then the page's localStorage on the UI
                        // thread, so neither native nor web storage keeps the session after the
                        // startup screen opens.
                        new FnDeleteToken().execute();
             		    FnToolFile.clearSharedPreferences(Myfare_new_myinfo.this);
                        Myfare_new_myinfo.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                v_wb001.loadUrl("javascript:{ localStorage.clear(); }");
                                // The location service is stopped by sending it the "stop" action,
                                // and only when it is already running.
                                if (ServiceUtils.isServiceRunning(gpsService.class)) {
                                    Intent gps = new Intent(Myfare_new_myinfo.this, gpsService.class);
                                    gps.setAction("stop");
                                    startService(gps);
                                }
                            }
                        });
                        // The logout=1 extra tells the startup screen that this was an explicit
                        // logout; the password-change path leaves it out.
                        Intent a = new Intent(Myfare_new_myinfo.this,Myfare_startup_webview.class);
                        a.putExtra("logout", 1);
        	 	        startActivity(a);
        	 	        finish();
             		}
             	});
    	 	myAlertDialog.setNegativeButton(getString(R.string.no),
             	new DialogInterface.OnClickListener() {
             		public void onClick(DialogInterface dialog, int which) {
             	    	return;
             		}
             	});
    	 	myAlertDialog.show();
    	} catch (Exception e) {
    		e.printStackTrace();
		}
    }

	/**
	 * Shown after a password change with only a confirm button and no cancel, so the user must
	 * sign out and then log in again with the new password.
	 */
	public void ShowDialog_1() {
    	try {
    		myAlertDialog = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
    		myAlertDialog.setTitle(getString(R.string.edit_pd));
            myAlertDialog.setCancelable(false);
            myAlertDialog.setMessage(getString(R.string.edit_pd_success));

    	 	myAlertDialog.setPositiveButton(getString(R.string.confirm),
			new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

                    new FnDeleteToken().execute();
                    FnToolFile.clearSharedPreferences(Myfare_new_myinfo.this);
                    Myfare_new_myinfo.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            v_wb001.loadUrl("javascript:{ localStorage.clear(); }");
                            if (ServiceUtils.isServiceRunning(gpsService.class)) {
                                Intent gps = new Intent(Myfare_new_myinfo.this, gpsService.class);
                                gps.setAction("stop");
                                startService(gps);
                            }
                        }
                    });
                    Intent a = new Intent(Myfare_new_myinfo.this,Myfare_startup_webview.class);
        	 	    startActivity(a);
        	 	    finish();
				}
			});
    	 	myAlertDialog.show();
    	} catch (Exception e) {
    		e.printStackTrace();
		}
    }

	/**
	 * Bridge methods run on a WebView worker thread, not the UI thread, so those that touch the
	 * WebView post their work to it first.
	 */
	class JsObject {
		@JavascriptInterface
		public void getVid() {
			// Reads the three unread counts saved as strings, shows a badge with the count when it
			// is above zero and hides it otherwise; each stored value must be an integer string
			// for parseInt.
			v_wb001.post (new Runnable(){
				public void run(){
                    SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);

                    int xno6 = Integer.parseInt(settings.getString("xno6", "0"));

                    if(xno6 > 0)
                    {
                        v_wb001.loadUrl ("javascript:{show_push('sms_push', "+xno6+");}");
                    }
                    else
                    {
                        v_wb001.loadUrl ("javascript:{hide_push('sms_push');}");
                    }

                    int xno7 = Integer.parseInt(settings.getString("xno7", "0"));

                    if(xno7 > 0)
                    {
                        v_wb001.loadUrl ("javascript:{show_push('management_push', "+xno7+");}");
                    }
                    else
                    {
                        v_wb001.loadUrl ("javascript:{hide_push('management_push');}");
                    }

                    int xno63 = Integer.parseInt(settings.getString("xno63", "0"));

                    if(xno63 > 0)
                    {
                        v_wb001.loadUrl ("javascript:{show_push('prepaid', "+xno63+");}");
                    }
                    else
                    {
                        v_wb001.loadUrl ("javascript:{hide_push('prepaid');}");
                    }

                    // Recomputes the app icon badge from FnTotalOperationUnread each time the page
                    // asks for its data.
                    FnToolString.FnSetShortcutBadger(getApplicationContext() , FnToolString.FnTotalOperationUnread(getApplicationContext()));

					new Thread(new Runnable() {
		                @Override
		                public void run() {

							Myfare_new_myinfo.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										// Hands the saved profile to the page in one script: it
										// sets account, writes a version label with the portal
										// host, fills the nickname, copies each session field into
										// localStorage, then calls findlist(); the token loses its
										// "Bearer " prefix, so "Bearer abc" is stored as "abc".
										v_wb001.loadUrl("javascript:{var account = "+JSONObject.quote(loginacc)+";$('.content_title_01:last-child').html('1.0.18版 "+new URL("https://portal.example").getHost()+"');$('#nickname').html("+JSONObject.quote(settings.getString("iname", ""))+");localStorage.setItem('nickname',"+JSONObject.quote(settings.getString("iname", ""))+");localStorage.setItem('comname',"+JSONObject.quote(comname)+");localStorage.setItem('hid',"+JSONObject.quote(hid)+");localStorage.setItem('sex',"+JSONObject.quote(sex)+");localStorage.setItem('email',"+JSONObject.quote(email)+");localStorage.setItem('custid',"+JSONObject.quote(custid)+");localStorage.setItem('logintype',"+JSONObject.quote(logintype)+");localStorage.setItem('iintid',"+JSONObject.quote(iintid)+");localStorage.setItem('comid',"+JSONObject.quote(comid)+");localStorage.setItem('regid',"+JSONObject.quote(settings.getString("registrationKey_FCM",""))+");localStorage.setItem('iextid',"+JSONObject.quote(iextid)+");localStorage.setItem('iextpasswd',"+JSONObject.quote(passwd)+");localStorage.setItem('access_token',"+JSONObject.quote(MyfareApp.access_token.replace("Bearer ",""))+");findlist();}");
                                    } catch (MalformedURLException e) {
										e.printStackTrace();
                                    }
								}
							});
		                }
		            }).start();

				}
			});
		}

		@JavascriptInterface
		public void point() {
			// Called when the prepaid section is opened; zeroing xno63 makes the next getVid hide
			// that badge.
			v_wb001.post (new Runnable(){
				public void run(){
					SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
                    editor.putString("xno63", "0");
                    editor.apply();
				}
			});
		}

		@JavascriptInterface
		public void managegee() {
			// Same as point, but for the management count xno7.
			v_wb001.post (new Runnable(){
				public void run(){
					SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
                    editor.putString("xno7", "0");
                    editor.apply();
				}
			});
		}

		@JavascriptInterface
		public void gotosms() {
			// Request code 999 makes onActivityResult refresh the sms badge when the message page
			// returns.
			Intent a = new Intent(Myfare_new_myinfo.this,Myfare_pushmsg.class);
        	a.putExtra("msgc_no", "1");
 	        startActivityForResult(a, 999);
		}

		@JavascriptInterface
		public void getaccandtype() {
			v_wb001.post(new Runnable() {
				public void run() {
                    Log.e("","javascript:{account=" + JSONObject.quote(custid)+";logintype="+JSONObject.quote(logintype)+";findlist();}");
					// Sends custid as the account, unlike getVid, which sends the login username.
					v_wb001.loadUrl("javascript:{account=" + JSONObject.quote(custid)+";logintype="+JSONObject.quote(logintype)+";findlist();}");
				}
			});
		}

		@JavascriptInterface
		public void back() {
			// Same as the hardware back key in onKeyDown: it opens MyfareActivity and closes this
			// page.
			Intent goToSubActivity1 = new Intent(Myfare_new_myinfo.this, MyfareActivity.class);
    	    startActivity(goToSubActivity1);
    	    finish();
		}

		@JavascriptInterface
		public void logout() {
			// Dialogs must be built on the UI thread, hence the hop from the bridge thread.
			Myfare_new_myinfo.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShowDialog();
				}
			});
		}

		@JavascriptInterface
		public void change_logout() {
			Myfare_new_myinfo.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShowDialog_1();
				}
			});
		}

		@JavascriptInterface
		public void save_sex(String sex) {
			// Writes only to preferences; the sex, email and nickname fields read in
			// setupComponentView keep their old values until the activity is recreated.
			SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("sex", sex);
			editor.apply();
		}

        @JavascriptInterface
        public void qrCall() {
            Intent openCameraIntent = new Intent(getApplicationContext(), CaptureActivity.class);
            openCameraIntent.putExtra("SCAN_MODE", "QR_CODE_MODE");
            startActivityForResult(openCameraIntent, QR);
        }

        @JavascriptInterface
        public void copyToClipboard(String b) {
            Log.e("複製資訊",b);
            if (Build.VERSION.SDK_INT < 11) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(b);
                Toast.makeText(getApplicationContext(), getString(R.string.copy_paste), Toast.LENGTH_SHORT).show();
            } else {
                android.content.ClipboardManager clipboarda = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clipdata = android.content.ClipData.newPlainText("text label", b);
                clipboarda.setPrimaryClip(clipdata);
                Toast.makeText(getApplicationContext(), getString(R.string.copy_paste), Toast.LENGTH_SHORT).show();
            }
        }

		@JavascriptInterface
		public void save_email(String email) {
			SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("email", email);
			editor.apply();
		}

		@JavascriptInterface
		public void save_nickname(String nickname) {
			SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("iname", nickname);
			editor.apply();
		}

		@JavascriptInterface
		public void relogin() {
            // Same cleanup as the logout dialog, without confirmation, without stopping the
            // location service and without the logout extra.
            FnToolFile.clearSharedPreferences(Myfare_new_myinfo.this);
            Myfare_new_myinfo.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    v_wb001.loadUrl("javascript:{ localStorage.clear(); }");
                }
            });
            Intent a = new Intent(Myfare_new_myinfo.this, Myfare_startup_webview.class);
            startActivity(a);
            finish();
		}

        /**
         * Adds one household entry from the server's JSON response: it appends a summary to
         * com_array in the main preferences, then writes a separate preferences file for that
         * household. Any exception is printed and ends the work, so a later failure leaves the
         * com_array append already applied.
         */
        @JavascriptInterface
        public void add_hid(String accList,String response) {
            try {
                SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // optString puts "" in place of any missing key, so the summary record never fails
                // on absent fields; the server's "ipasswd" is stored under "iextpasswd".
                JSONObject result = new JSONObject(response);
                JSONObject json = new JSONObject();
                json.put("id", result.optString("id"));
                json.put("comid", result.optString("comid"));
                json.put("comname", result.optString("comname"));
                json.put("hid", result.optString("hid"));
                json.put("iintid", result.optString("iintid"));
                json.put("iextid", result.optString("iextid"));
                json.put("iextpasswd", result.optString("ipasswd"));
                json.put("title", result.optString("title"));
                json.put("ivalue", "");
                json.put("ivalue_bought", "");
                json.put("imoney", "");
                json.put("vip", "");

                // A missing com_array reads as "", which the JSONArray constructor rejects, so
                // nothing is saved until that key holds an array.
                JSONArray com = new JSONArray(settings.getString("com_array", ""));

                com.put(json);
                editor.putString("com_array", com.toString());
                editor.apply();

                // From here getString is used, so a missing comname, hid, comid, iintid, iextid or
                // ipasswd throws and skips the per-household file.
                String cname = result.getString("comname");
                String hid = result.getString("hid");
                // The household file name comes from company name plus hid, passed through
                // FnCheckFileValid with "_" as its second argument.
                String file_name = FnToolString.FnCheckFileValid(cname + hid, "_");

                SharedPreferences settings_file = getSharedPreferences(file_name, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor_file = settings_file.edit();

                editor_file.putString("comid", result.getString("comid"));
                editor_file.putString("iintid", result.getString("iintid"));

                editor_file.putString("cname", result.getString("comname"));
                editor_file.putString("hid", result.getString("hid"));

                editor_file.putString("iextid", result.getString("iextid"));
                editor_file.putString("iextpasswd", result.getString("ipasswd"));
                // The household file takes its username and password from the main custid and
                // custpass, not from the response.
                editor_file.putString("username", settings.getString("custid", ""));
                editor_file.putString("password", settings.getString("custpass", ""));
                editor_file.putString("custid", settings.getString("custid", ""));
                editor_file.putString("custpass", settings.getString("custpass", ""));
                editor_file.putString("com_array", com.toString());
                editor_file.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void picCall() {
            // Without both camera and storage permission the call does nothing and the page gets
            // no callback.
            if(CheckPermission.hasCameraPermission(Myfare_new_myinfo.this) && CheckPermission.hasStoragePermission(Myfare_new_myinfo.this)) {

                // create Intent to take a picture and return control to the calling application
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to this fixed path through the FileProvider URI; the CAMERA
                // branch of onActivityResult reads the same file back, so each shot overwrites the
                // last.
                File file = new File(Environment.getExternalStorageDirectory(), "image.jpg"); // set the image file name
                Uri xUri =
                        FileProvider.getUriForFile(getApplicationContext(),getPackageName()+".fileprovider",file);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, xUri);

                // start the image capture Intent CAMERA
                startActivityForResult(intent, CAMERA);
            }
        }

        @JavascriptInterface
        public void picImgCall() {
            if(CheckPermission.hasStoragePermission(Myfare_new_myinfo.this)) {
                // Below API 19 the generic content chooser is used; from 19 on the image picker is
                // opened directly, and both return to the PHOTO branch.
                if (Build.VERSION.SDK_INT < 19) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent,PHOTO);
                } else {
                    // for android 4.4 以上使用
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent,PHOTO);
                }
            }
        }

        @JavascriptInterface
        public void charge() {
            Intent a = new Intent(Myfare_new_myinfo.this,Myfare_Electricityfee.class);
            startActivity(a);
        }

	}

    /**
     * Each branch answers a request made through the bridge, and every result reaches the page by
     * a javascript: call.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        if(requestCode == CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // Reads the file picCall told the camera to fill; its plain path is also given to
                // createNewImg so the EXIF orientation can be read.
                Uri xUri =  Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));

                ContentResolver cr = getContentResolver();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 decodes at half width and half height, so a 4000×3000 photo
                // becomes 2000×1500 and uses a quarter of the memory.
                options.inSampleSize = 2;

                try (InputStream in = cr.openInputStream(xUri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }catch (IOException e){
                    e.printStackTrace();
                }
                createNewImg(xUri.getPath(),bitmap);
            }
        }else if(requestCode == PHOTO){
            if (resultCode == Activity.RESULT_OK) {
                Uri xUri = data.getData();
                ContentResolver cr = getContentResolver();
                // The DATA column holds the picked image's file path, needed only for EXIF; the
                // pixels are still read through the content URI.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                //取得圖片路徑
                CursorLoader loader = new CursorLoader(this, xUri, filePathColumn, null, null, null);
                Cursor cursor =  loader.loadInBackground();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                //取得圖片本路徑
                String imgPath = cursor.getString(column_index);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                cursor.close();
                try (InputStream in = cr.openInputStream(xUri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }catch (IOException e){
                    e.printStackTrace();
                }
                createNewImg(imgPath,bitmap);
            }
        }else if (requestCode == QR) {

            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                // Line breaks are removed and the ends trimmed, so "AB\nCD " becomes "ABCD" before
                // it goes to getBarcodeStatus.
                final String scanResult = bundle.getString("result").replace("\n", "").trim();
                Log.e("","javascript:{ getBarcodeStatus('" + scanResult + "'); }");
                Myfare_new_myinfo.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // scanned text is passed as a quoted JS string literal
                        v_wb001.loadUrl("javascript:{ getBarcodeStatus(" + JSONObject.quote(scanResult) + "); }");
                    }
                });
            }

        }else if(requestCode == 999) {
            // Coming back from the message page, only the sms badge is refreshed from the saved
            // count.
            int xno6 = Integer.parseInt(settings.getString("xno6", "0"));

            if (xno6 > 0) {
                v_wb001.loadUrl("javascript:{show_push('sms_push', " + xno6 + ");}");
            } else {
                v_wb001.loadUrl("javascript:{hide_push('sms_push');}");
            }
        }
    }

    /**
     * Turns the photo upright from its EXIF orientation, then JPEG-compresses it to Base64 and
     * passes it to the page's picBack(); a failed decode gives a null bitmap and the method
     * returns with no callback.
     */
    private void createNewImg(String path, Bitmap bitmap) {
        if (bitmap == null) return;
        try
        {
            // With no path there is no EXIF, so the orientation is undefined and the picture is
            // not rotated.
            ExifInterface exif = path == null ? null : new ExifInterface(path);
            int degree = 0;
            // Only the three rotate tags change degree; every other orientation, mirrored ones
            // included, leaves it at 0.
            int orientation = exif == null ? ExifInterface.ORIENTATION_UNDEFINED : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;

            }

            Matrix m = new Matrix();
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            m.setRotate(degree);
            // Rotating by 90 or 270 swaps the sides, so a 2000×1500 bitmap comes out 1500×2000;
            // with filtering on, the edges stay smooth.
            Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
            int quality = 100;
            // Quality drops by 10 before each encode: 90, 80 and so on down to 10. It stops at the
            // first result under 1,000,000 Base64 characters, or after the encode at 10 whatever
            // its size.
            do {
                if (quality-10 <= 0){
                    quality = 20;
                }

                strbase = getBitmapStrBase64(b2, quality -= 10);
            }while (strbase.length() >= 1000000 && quality > 10);

            Myfare_new_myinfo.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // NO_WRAP Base64 has no quotes or line breaks, so the text can sit inside a
                    // single-quoted JS literal without escaping.
                    v_wb001.loadUrl("javascript:{var pic1 ='" + strbase + "';picBack();}");
                }
            });
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leaves for MyfareActivity instead of going back in the WebView's history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent goToSubActivity1 = new Intent(this,MyfareActivity.class);
            startActivity(goToSubActivity1);
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Compresses the bitmap as JPEG at the given quality and returns it as Base64.
     */
    private String getBitmapStrBase64(Bitmap bitmap ,int quality) {
        // Base64.NO_WRAP keeps the encoded text on one line for the script injection in
        // createNewImg.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }
}
