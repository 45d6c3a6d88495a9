/*
 * Collects a title, a description and an optional image, then posts them as a community issue.
 * Picking an image stores its path in image_path and shows a preview. Send requires both text
 * fields and passes fourteen positional strings to UploadAsync_comm_agendum. Its HttpCallback
 * either shows a confirmation that leads to goBack, or shows the disconnect message. kind()
 * supplies the second value, and a subclass only changes that value; the back button and the back
 * key both leave through goBack.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.wellatec.callback.HttpCallback;

import it.sauronsoftware.base64.Base64;

import java.io.File;

import tool.BaseActivity;
import tool.FnUriFile;

/**
 * 社區議題留言 (管委會): 標題、內容、可附一張圖片, 由 UploadAsync_comm_agendum 送出。
 * Myfare_comm_agendum_user 是住戶版, 只差在送出的種類。
 */
public class Myfare_comm_agendum extends BaseActivity {
    private static final int SELECT_IMAGE = 1;
    String goback;
    /**
     * An empty string means no image was chosen; it also decides the "0"/"1" image flag that is
     * sent.
     */
    String image_path = "";
    EditText input_title, input_descript;
    ImageView image_1;

    /**
     * UploadAsync_comm_agendum 的 params[1]: 決定送到哪支 API。
     */
    String kind() {
        return "comm_agendum_popup_admin";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_agendum);
        goback = getIntent().getStringExtra("goback");
        final SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
        // Applied only when a color is stored; the value must be a string that Color.parseColor
        // accepts, such as "#RRGGBB".
        if (!TextUtils.isEmpty(settings.getString("background_color", ""))) {
            findViewById(R.id.constraintLayout2).setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.comm_agendum));
        input_title = findViewById(R.id.input_title);
        input_descript = findViewById(R.id.input_descript);
        image_1 = findViewById(R.id.image_1);
        findViewById(R.id.back).setOnClickListener(v -> goBack());
        findViewById(R.id.take_picture).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, SELECT_IMAGE);
        });
        findViewById(R.id.send).setOnClickListener(v -> {
            // An exact empty check, so text made only of spaces still passes.
            if (input_title.getText().toString().equals("") || input_descript.getText().toString().equals("")) {
                ShowDialog(getString(R.string.comm_agendum_input));
                return;
            }
            // The order of the execute values matters: the image path, kind(), and so on up to the
            // flag, which is "1" only when an image was chosen, and committee_title at the end.
            // The stored "iextpasswd" is trimmed and Base64-decoded before it is passed.
            new UploadAsync_comm_agendum(this, new HttpCallback() {
                @Override
                public void OnSuccess(String result) {
                    // Not cancelable, so the user must press confirm, which leaves the screen.
                    new AlertDialog.Builder(Myfare_comm_agendum.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.systemmessage))
                            .setMessage(getString(R.string.comm_agendum_sent))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), (dialog, which) -> goBack())
                            .show();
                }

                @Override
                public void onFail() {
                    ShowDialog(getString(R.string.disconnect));
                }
            }).execute(image_path, kind(), settings.getString("comid", ""), settings.getString("iextid", ""),
                    settings.getString("iname", ""), settings.getString("sex", ""), input_descript.getText().toString(),
                    Base64.decode(settings.getString("iextpasswd", "").trim()), settings.getString("email", ""),
                    settings.getString("iintid", ""), settings.getString("hid", ""), input_title.getText().toString(),
                    image_path.equals("") ? "0" : "1", settings.getString("committee_title", ""));
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The chosen URI is resolved to a file path; a null result keeps the previous image.
            String path = FnUriFile.Companion.pathFromInputStreamUri(this, data.getData());
            if (path != null) {
                image_path = path;
                // The preview is scaled to fit inside a 600×400 box, keeping the image's aspect
                // ratio.
                Picasso.get().load(new File(path)).resize(600, 400).centerInside().into(image_1);
            }
        }
    }

    private void ShowDialog(String message) {
        // The single confirm button only closes the dialog.
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getString(R.string.systemmessage))
                .setMessage(message)
                .setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
                })
                .show();
    }

    private void goBack() {
        // Follows the same "goback" rule as the web page screens: "0" opens MyfareActivity before
        // this screen finishes.
        if (TextUtils.equals(goback, "0")) {
            startActivity(new Intent(this, MyfareActivity.class));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Consumes the back key; all other keys get the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
