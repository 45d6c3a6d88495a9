/*
 * Displays one item either as a remote PDF or as a web page, chosen by the boolean extra type,
 * with the title, description and flags taken from the launching intent. For a PDF,
 * RemotePDFViewPager downloads the file and reports back through the DownloadFile.Listener methods
 * here. onSuccess builds the adapter and adds the pager, and onDestroy closes that adapter. When
 * hide_data is false, a description panel with toggle and close buttons covers the content; when
 * it is true, arrows page through a PDF of several pages.
 */
package com.wellatec.ihome.mobile.release;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.util.Objects;

import tool.BaseActivity;

public class Myfare_butler_movie_2a4docket extends BaseActivity implements DownloadFile.Listener{
    private ImageView back, imgClose;
    private ImageView imgLeft, imgRight;
    String url, desc;
    private TextView title, textDesc;
    private FloatingActionButton img_more;
    ProgressBar progressBar;
    /**
     * mainactivity makes back reopen MyfareActivity; hide_data swaps the description overlay for
     * the PDF page arrows.
     */
    boolean mainactivity = false,hide_data=false;
    /**
     * The adapter is created only after a PDF download succeeds, so it stays null in web mode or
     * after a failure.
     */
    PDFPagerAdapter adapter;
    ConstraintLayout con;
    RemotePDFViewPager remotePDFViewPager;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_butler_movie_2a4docket);
        final WebView v_wb0001 = (WebView) findViewById(R.id.webView);
        back = (ImageView) findViewById(R.id.back);
        con = (ConstraintLayout) findViewById(R.id.con);
        title = (TextView) findViewById(R.id.title);
        img_more =  findViewById(R.id.img_more);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        textDesc = (TextView) findViewById(R.id.textDesc);
        progressBar = findViewById(R.id.progressBar);
        imgRight =  findViewById(R.id.imgRight);
        imgLeft =  findViewById(R.id.imgLeft);

        progressBar.setVisibility(View.VISIBLE);


        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        ConstraintLayout v = findViewById(R.id.constraintLayout2);
        // The saved colour must be in a format Color.parseColor accepts, such as #RRGGBB;
        // otherwise that call throws and creation fails.
        if(!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", ""))))
        {
            v.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }
        Intent intent = getIntent();
        // getExtras() is used directly, so the launching intent must carry extras or this line
        // throws; url and desc default to empty strings.
        url = intent.getExtras().getString("url", "");
        desc = intent.getExtras().getString("desc", "");
        title.setText(intent.getStringExtra("title"));
        mainactivity = intent.getExtras().getBoolean("mainactivity");
        hide_data = intent.getExtras().getBoolean("hide_data");
        if (intent.getExtras().getBoolean("type")) {
            //pdf
            Log.e("url"," "+url);

            // The constructor starts the download with this activity as listener. The pager is not
            // part of the layout until onSuccess adds it.
            remotePDFViewPager = new RemotePDFViewPager(this, url, this);
            remotePDFViewPager.setId(R.id.pdfView);
            remotePDFViewPager.setVisibility(View.VISIBLE);
            v_wb0001.setVisibility(View.GONE);

        } else {
            WebSettings webSettings = v_wb0001.getSettings();
            //設置能夠支援javascript
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            // Only the web branch configures and loads the WebView; the PDF branch hides it
            // instead.
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            v_wb0001.loadUrl(url);
            v_wb0001.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    return super.onConsoleMessage(consoleMessage);
                }
            });
            int currentapiVersion = Build.VERSION.SDK_INT;
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When launched from the main screen, back reopens MyfareActivity; otherwise
                // finishing simply returns to the caller.
                if (mainactivity) {
                    Intent intent = new Intent(Myfare_butler_movie_2a4docket.this, MyfareActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }

            }
        });

        if (!hide_data) {
            // Removing and re-adding moves each view to the end of the child list, so it is drawn
            // above the web view and other earlier children.
            con.removeView(img_more);
            con.addView(img_more);
            con.removeView(textDesc);
            con.addView(textDesc);
            con.removeView(imgClose);
            con.addView(imgClose);

            img_more.setVisibility(View.VISIBLE);
            textDesc.setVisibility(View.VISIBLE);
            imgClose.setVisibility(View.VISIBLE);

        }
        textDesc.setText(desc);
        img_more.setColorFilter(Color.parseColor("#FFFFFF"));
        // Alpha 128 of 255 makes the description background about half transparent; the TextView
        // must have a background or this line throws.
        textDesc.getBackground().setAlpha(128);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textDesc.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
            }
        });
        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the panel and its close button together, so they stay in step
                // even after the close button has hidden them.
                textDesc.setVisibility(textDesc.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                imgClose.setVisibility(imgClose.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the adapter releases the PDF it opened; it is null unless a download succeeded.
        if (adapter != null) adapter.close();
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        // The adapter finds the downloaded file by the name extracted from the URL. The pager is
        // then appended to con, and the overlay views are re-added after it so they stay on top.
        adapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url));
        remotePDFViewPager.setAdapter(adapter);
        con.addView(remotePDFViewPager);

        if (!hide_data) {
            con.removeView(img_more);
            con.addView(img_more);
            con.removeView(textDesc);
            con.addView(textDesc);
            con.removeView(imgClose);
            con.addView(imgClose);

            img_more.setVisibility(View.VISIBLE);
            textDesc.setVisibility(View.VISIBLE);
            imgClose.setVisibility(View.VISIBLE);

        } else {
            con.removeView(imgLeft);
            con.addView(imgLeft);
            con.removeView(imgRight);
            con.addView(imgRight);
            // Arrows are shown only for two or more pages; the left one starts dimmed because
            // paging begins at item 0.
            if (adapter.getCount() > 1) {
                findViewById(R.id.imgRight).setVisibility(View.VISIBLE);
                findViewById(R.id.imgLeft).setVisibility(View.VISIBLE);
                imgLeft.setAlpha(0.5f);
                imgRight.setOnClickListener(view -> {
                    // ViewPager keeps the index in range, so a tap on the last page leaves it
                    // there. The alpha checks then dim whichever arrow is at an end: with three
                    // pages, tapping right from item 1 lands on item 2, dimming right and
                    // brightening left.
                    if (remotePDFViewPager.getCurrentItem() < adapter.getCount()) {
                        remotePDFViewPager.setCurrentItem(remotePDFViewPager.getCurrentItem() + 1);
                    }
                    if (remotePDFViewPager.getCurrentItem() == adapter.getCount() - 1) {
                        imgRight.setAlpha(0.5f);
                    } else {
                        imgRight.setAlpha(1.0f);
                    }
                    if (remotePDFViewPager.getCurrentItem() == 0) {
                        imgLeft.setAlpha(0.5f);
                    } else {
                        imgLeft.setAlpha(1.0f);
                    }
                });
                imgLeft.setOnClickListener(view -> {
                    // Moves back only from item 1 or later, then refreshes both arrows the same
                    // way the right button does.
                    if (remotePDFViewPager.getCurrentItem() >= 1) {
                        remotePDFViewPager.setCurrentItem(remotePDFViewPager.getCurrentItem() - 1);
                    }
                    if (remotePDFViewPager.getCurrentItem() == adapter.getCount() - 1) {
                        imgRight.setAlpha(0.5f);
                    } else {
                        imgRight.setAlpha(1.0f);
                    }
                    if (remotePDFViewPager.getCurrentItem() == 0) {
                        imgLeft.setAlpha(0.5f);
                    } else {
                        imgLeft.setAlpha(1.0f);
                    }
                });
                // Swipes change pages without any arrow tap, so this listener repeats the same
                // dimming for each selected page.
                remotePDFViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        if (remotePDFViewPager.getCurrentItem() == adapter.getCount() - 1) {
                            imgRight.setAlpha(0.5f);
                        } else {
                            imgRight.setAlpha(1.0f);
                        }
                        if (remotePDFViewPager.getCurrentItem() == 0) {
                            imgLeft.setAlpha(0.5f);
                        } else {
                            imgLeft.setAlpha(1.0f);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
            }
        }
        // These lines repeat the description setup from onCreate for the PDF path, replacing the
        // earlier click listeners with identical ones.
        textDesc.setText(desc);
        img_more.setColorFilter(Color.parseColor("#FFFFFF"));
        textDesc.getBackground().setAlpha(128);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textDesc.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
            }
        });
        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textDesc.setVisibility(textDesc.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                imgClose.setVisibility(imgClose.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onFailure(Exception e) {
        // On failure the error is only printed; the pager is never added and the adapter stays
        // null.
        e.printStackTrace();
    }

    @Override
    public void onProgressUpdate(int progress, int total) {

    }

    /**
     * The back key follows the same rule as the back button, and every key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mainactivity) {
                    Intent intent = new Intent(this, MyfareActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;

        }
        return false;
    }



}
