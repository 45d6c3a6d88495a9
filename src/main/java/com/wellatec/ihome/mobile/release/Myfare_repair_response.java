/*
 * Lets a user write a reply to a repair request, identified by the "rsc_id" intent extra, and
 * posts it as a multipart form. onCreate reads account values from the "MYFARE_MOBILE"
 * preferences, fills in the name, email and gender fields, and sets up buttons that start camera,
 * gallery or document pickers. onActivityResult places each picked photo in the first free of
 * three slots (image_path, image_path1, image_path2) and keeps one size-checked attachment in
 * uploadFile. Send checks that name and description are filled, then send_repair_data builds the
 * request in doInBackground and shows the server's "success" or "error" text in onPostExecute.
 * Pre-draw listeners record where the email and description fields end, so the keyboard listener
 * can scroll the focused field into view.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import formdata.MultipartUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnUriFile;
import tool.KeyboardStateObserver;

public class Myfare_repair_response extends BaseActivity {
    ImageView back;
    EditText name, input_email, input_descript;
    NiceSpinner sex;
    ImageButton take_camera, take_picture, take_file;
    ImageView image_1, image_2, image_3, del1, del2, del3, del_file;
    ImageView imageView14, imageView20, imageView17, imageView21;
    TextView TextView39, TextView40, text_file_name, text_file_size;
    Button send;
    String comid;
    String iintid;
    String hid;
    String custid;
    String real_username;
    /**
     * Endpoint that doInBackground posts the multipart form to.
     */
    String url = "https://portal.example/rsc/index.php?r=rsc%2Fapi-reply";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; the
     * three values must stay distinct.
     */
    int REQUEST_CAPTURE_IMAGE = 0, SELECT_IMAGE = 1, FILE = 2;
    /**
     * Three photo slots, where an empty string means the slot is free. onActivityResult always
     * fills the lowest free slot, del1 to del3 clear them, and every non-empty slot is uploaded.
     */
    String image_path = "", image_path1 = "", image_path2 = "";
    String p_company_id = "";
    KProgressHUD hud;
    /**
     * The accepted attachment, or null when there is none; it is set only after the size check in
     * onActivityResult passes, and it is deleted after a successful send.
     */
    File uploadFile = null;
    String rsc_id;
    /**
     * Set just before the camera starts, because onActivityResult rebuilds the output file from
     * this name.
     */
    String image_name = "";
    /**
     * Whichever of the email or description field last gained focus; it stays null until one of
     * them does.
     */
    View view_ui;
    /**
     * Window y coordinate of the bottom edge of the email field, and of the description field on
     * the next line, measured once on the first pre-draw.
     */
    int editResult_height;
    int editDescript_height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.repair_response);
        findviewbyid();
        rsc_id = getIntent().getStringExtra("rsc_id");
        SharedPreferences setting = getSharedPreferences("MYFARE_MOBILE", 0);

        ConstraintLayout con = findViewById(R.id.constraintLayout2);
        // The background colour is applied only when a non-empty value is stored; otherwise the
        // layout's own background stays.
        if (!TextUtils.isEmpty(Objects.requireNonNull(setting.getString("background_color", "")))) {
            con.setBackgroundColor(Color.parseColor(setting.getString("background_color", "")));
        }
        comid = setting.getString("comid", "");
        iintid = setting.getString("iintid", "");
        hid = setting.getString("hid", "");
        custid = setting.getString("custid", "");
        real_username = setting.getString("real_username", "");
        p_company_id = setting.getString("company_id", "");
        //抓取個人租戶帳戶資料
        name.setText(setting.getString("iname", ""));
        input_email.setText(setting.getString("email", ""));
        // A stored "1" selects index 0 (R.string.男); any other value, including a missing one,
        // selects index 1. doInBackground maps this back, sending "1" for index 0 and "0"
        // otherwise.
        sex.setSelectedIndex(setting.getString("sex", "").equals("1") ? 0 : 1);


        //相機按鈕
        take_camera.setOnClickListener(view -> {
            // Both camera and storage permission must already be granted; otherwise the dialog
            // only informs the user and requests nothing.
            if (CheckPermission.hasCameraPermission(Myfare_repair_response.this) && CheckPermission.hasStoragePermission(Myfare_repair_response.this)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The name is kept in a field because the result callback needs it to find the
                // photo.
                image_name = "repair_image_" + System.currentTimeMillis() + ".jpg";
                File file = new File(Environment.getExternalStorageDirectory(), image_name);
                // The camera app writes through a content URI from the FileProvider authority
                // packageName + ".fileprovider", and onActivityResult reads back through the same
                // authority.
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
            } else {
                new android.app.AlertDialog.Builder(Myfare_repair_response.this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.permission_require))
                        .setMessage(getString(R.string.permission_take_picture))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), (dialog, id) -> {
                        })
                        .show();
            }

        });

        //拿取相簿圖片
        take_picture.setOnClickListener(view -> {
            if (CheckPermission.hasStoragePermission(Myfare_repair_response.this)) {
                Intent intent_select = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent_select, SELECT_IMAGE);
            } else {
                new android.app.AlertDialog.Builder(Myfare_repair_response.this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.permission_require))
                        .setMessage(getString(R.string.permission_select_picture))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), (dialog, id) -> {
                        })
                        .show();
            }
        });

        //拿取相簿文件
        take_file.setOnClickListener(view -> {
            // Any MIME type may be opened, and no permission is checked; the result arrives under
            // the FILE request code.
            Intent intent_select = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent_select.setType("*/*");
            intent_select.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent_select, FILE);
        });

        //刪除圖片
        del1.setOnClickListener(view -> {
            // Clearing the path frees this slot, so the next photo picked fills it first because
            // onActivityResult always takes the lowest empty slot.
            image_path = "";
            // At least one slot is free now, so show brings back the add-photo controls that hide
            // removed.
            show(del1, image_1);
        });
        del2.setOnClickListener(view -> {
            image_path1 = "";
            show(del2, image_2);
        });
        del3.setOnClickListener(view -> {
            image_path2 = "";
            show(del3, image_3);
        });

        // Resets the attachment: the icon goes back to the arrow, the labels are emptied and
        // hidden, and nothing is attached to the next send.
        del_file.setOnClickListener(view -> {
            del_file.setImageResource(R.drawable.arrow_send_3x);
            text_file_name.setText("");
            text_file_size.setText("");
            text_file_name.setVisibility(View.GONE);
            text_file_size.setVisibility(View.GONE);
            uploadFile = null;
        });

        //看大圖
        image_1.setOnClickListener(view -> {
            // Only a filled slot opens the enlarged view. Any failure, such as a drawable that is
            // not a BitmapDrawable, is only logged and no dialog appears.
            if (!image_path.equals("")) {
                try {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(Myfare_repair_response.this);
                    View mView = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                    PhotoView mimage = mView.findViewById(R.id.imageView);
                    mimage.setImageBitmap(((BitmapDrawable) image_1.getDrawable()).getBitmap());
                    mBuilder.setView(mView);
                    AlertDialog dialog = mBuilder.create();
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        image_2.setOnClickListener(view -> {
            if (!image_path1.equals("")) {
                try {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(Myfare_repair_response.this);
                    View mView = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                    PhotoView mimage = mView.findViewById(R.id.imageView);
                    mimage.setImageBitmap(((BitmapDrawable) image_2.getDrawable()).getBitmap());
                    mBuilder.setView(mView);
                    AlertDialog dialog = mBuilder.create();
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        image_3.setOnClickListener(view -> {
            if (!image_path2.equals("")) {
                try {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(Myfare_repair_response.this);
                    View mView = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                    PhotoView mimage = mView.findViewById(R.id.imageView);
                    mimage.setImageBitmap(((BitmapDrawable) image_3.getDrawable()).getBitmap());
                    mBuilder.setView(mView);
                    AlertDialog dialog = mBuilder.create();
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //送出按鈕
        send.setOnClickListener(view -> {
            // Collects one line per missing required field. Only emptiness is checked, so the
            // email field is not validated here.
            StringBuilder error = new StringBuilder();
            if (name.getText().toString().equals("")) {
                error.append(getString(R.string.請輸入姓名)).append("\n");
            }
            if (input_descript.getText().toString().equals("")) {
                error.append(getString(R.string.repair_report_input_descript)).append("\n");
            }

            // Any collected message blocks the send and is shown in a single dialog.
            if (!error.toString().equals("")) {
                new android.app.AlertDialog.Builder(Myfare_repair_response.this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.repair_report))
                        .setMessage(error)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), (dialog, id) -> {
                        })
                        .show();
            } else {
                send_data();
            }
        });

        //回上頁
        back.setOnClickListener(view -> {
            // Going back reopens Myfare_repair_descript with the same request id under the key
            // "id" and finishes this screen.
            Intent intent = new Intent(Myfare_repair_response.this, Myfare_repair_descript.class);
            intent.putExtra("id", rsc_id);
            startActivity(intent);
            finish();
        });

        input_email.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so the measurement happens only once; returning true
                // lets the frame draw.
                input_email.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                input_email.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                // Bottom edge equals the field's top in the window plus its measured height; for
                // example, a top of 900 and a height of 120 give 1020.
                editResult_height = y + input_email.getMeasuredHeight();
                return true;
            }
        });
        input_descript.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                input_descript.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                input_descript.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                editDescript_height = y + input_descript.getMeasuredHeight();
                return true;
            }
        });
        input_email.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                view_ui = v;
            }
        });
        input_descript.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                view_ui = v;
            }
        });
        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                // no tracked field has had focus yet
                if (view_ui == null) {
                    return;
                }
                if (view_ui.getId() == R.id.input_email) {
                    // With editResult_height 1020 and a keyboard height of 700, the container
                    // scrolls to y 320. When the keyboard is taller than the field's bottom edge,
                    // nothing scrolls.
                    if (editResult_height >= keyboardHeight) {
                        findViewById(R.id.con).scrollTo(0, editResult_height - keyboardHeight);
                    }
                } else if (view_ui.getId() == R.id.input_descript) {
                    if (editDescript_height >= keyboardHeight) {
                        findViewById(R.id.con).scrollTo(0, editDescript_height - keyboardHeight);
                    }
                }
            }

            @Override
            public void onKeyboardHide() {
                // Returns the container to its unscrolled position whatever field was focused.
                findViewById(R.id.con).scrollTo(0, 0);
            }
        });
    }

    private void findviewbyid() {
        back = findViewById(R.id.back);
        name = findViewById(R.id.name);
        sex = findViewById(R.id.sex);
        // The order matters: index 0 is R.string.男 and index 1 is R.string.女, matching the mapping
        // in onCreate and doInBackground.
        List<String> dataset_sex = new LinkedList<>(Arrays.asList(getString(R.string.男), getString(R.string.女)));
        sex.attachDataSource(dataset_sex);
        input_email = findViewById(R.id.input_email);
        input_descript = findViewById(R.id.input_descript);
        take_camera = findViewById(R.id.take_camera);
        take_picture = findViewById(R.id.take_picture);
        take_file = findViewById(R.id.take_file);
        image_1 = findViewById(R.id.image_1);
        image_2 = findViewById(R.id.image_2);
        image_3 = findViewById(R.id.image_3);
        del1 = findViewById(R.id.del1);
        del2 = findViewById(R.id.del2);
        del3 = findViewById(R.id.del3);
        send = findViewById(R.id.send);
        imageView14 = findViewById(R.id.imageView14);
        imageView20 = findViewById(R.id.imageView20);
        imageView17 = findViewById(R.id.imageView17);
        imageView21 = findViewById(R.id.imageView21);
        TextView39 = findViewById(R.id.textView39);
        TextView40 = findViewById(R.id.textView40);
        del_file = findViewById(R.id.del_file);
        text_file_name = findViewById(R.id.text_file_name);
        text_file_size = findViewById(R.id.text_file_size);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent Data) {
        // Camera branch; a cancelled capture returns something other than RESULT_OK and is
        // ignored.
        if (requestCode == REQUEST_CAPTURE_IMAGE && resultCode == RESULT_OK) {
            // This must be the same file the camera intent was told to write to; each capture has
            // its own name, so earlier slots keep their photos.
            File file = new File(Environment.getExternalStorageDirectory(), image_name);
            ContentResolver cr = getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();

            // A sample size of 2 decodes at half the width and half the height, a quarter of the
            // pixels, for the thumbnail only; the full file path is what gets uploaded.
            options.inSampleSize = 2;
            try {
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
                Bitmap bitmap;
                // The stream is closed by try-with-resources after decoding, even when decoding
                // fails.
                try (InputStream in = cr.openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
                // Fills the lowest empty slot and shows its delete icon. If all three are full,
                // nothing is assigned, but hide normally removes the camera button before that can
                // happen.
                if (image_path.equals("")) {
                    image_1.setImageBitmap(bitmap);
                    image_path = file.getPath();
                    del1.setVisibility(View.VISIBLE);
                } else if (image_path1.equals("")) {
                    image_2.setImageBitmap(bitmap);
                    image_path1 = file.getPath();
                    del2.setVisibility(View.VISIBLE);
                } else if (image_path2.equals("")) {
                    image_3.setImageBitmap(bitmap);
                    image_path2 = file.getPath();
                    del3.setVisibility(View.VISIBLE);
                }
                // Once every slot is full, the add-photo controls are hidden until a delete calls
                // show.
                if (!image_path.equals("") && !image_path1.equals("") && !image_path2.equals(""))
                    hide();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == SELECT_IMAGE) {
            if (resultCode == RESULT_OK) {
                try {
                    // Gallery branch: the picked URI is turned into a filesystem path through the
                    // MediaStore DATA column.
                    Uri imageUri = Data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    String imagepath;
                    // The cursor is closed by try-with-resources. A null cursor or an empty result
                    // throws inside the outer try and is only logged, so no slot changes.
                    try (Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null)) {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        imagepath = cursor.getString(columnIndex);
                    }

                    File file = new File(imagepath);
                    // A path whose file does not exist is silently ignored.
                    if (file.exists()) {
                        BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (image_path.equals("")) {
                            // Picasso resizes to 600 by 400 only for display; the slot stores the
                            // original path, so the upload sends the full file.
                            Picasso.get().load(file).resize(600, 400).into(image_1);
                            image_path = imagepath;
                            del1.setVisibility(View.VISIBLE);
                        } else if (image_path1.equals("")) {
                            Picasso.get().load(file).resize(600, 400).into(image_2);
                            image_path1 = imagepath;
                            del2.setVisibility(View.VISIBLE);
                        } else if (image_path2.equals("")) {
                            Picasso.get().load(file).resize(600, 400).into(image_3);
                            image_path2 = imagepath;
                            del3.setVisibility(View.VISIBLE);
                        }
                        if (!image_path.equals("") && !image_path1.equals("") && !image_path2.equals(""))
                            hide();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == FILE && resultCode == RESULT_OK) {
            // The attachment is rejected unless the unit switch below explicitly accepts it.
            boolean size_status = false;
            File old = null;
            try {
                // With no ClipData, this is a single pick and its URI is turned into a path. A
                // multi-item result is only logged, leaving old null, so nothing is attached.
                if (Data.getClipData() == null) {
                    // When FnUriFile.Companion.pathFromInputStreamUri fails, the exception reaches
                    // the catch below, which shows the R.string.無法取得實際路徑 message.
                    old = new File(FnUriFile.Companion.pathFromInputStreamUri(this,Data.getData()));
                } else {
                    Log.d("TAG", "onActivityResultbbb: " + Data.getClipData().getItemAt(0).getUri());
                }
                if (old != null && old.exists()) {
                    // FileUtils.getSize returns a readable size with a unit suffix, such as
                    // "12.345MB".
                    String filesize = FileUtils.getSize(old.getPath());
                    // Stripping the unit suffixes leaves only the number; for example, "12.345MB"
                    // becomes 12.345.
                    float filesize_float = Float.parseFloat(filesize.replace("TB", "").replace("GB", "").replace("MB", "").replace("KB", "").replace("B", ""));

                    BigDecimal bd = new BigDecimal(filesize_float);
                    // The unit is whatever follows the number, so a size such as "512B" gives "B".
                    // Like "KB", it reaches the default branch and is accepted.
                    String unit = filesize.replaceAll("[^A-Z]", "");
                    // TB and larger are rejected, MB is accepted only below 20, and every other
                    // unit is accepted. For example, "19.8MB" passes and "20.0MB" is rejected.
                    switch (unit) {
                        case "TB":
                        case "GB":
                        case "PB":
                        case "EB":
                        case "ZB":
                        case "YB":
                            size_status = false;
                            break;
                        case "MB":
                            size_status = bd.doubleValue() < 20;
                            break;
                        default:
                            size_status = true;
                            break;
                    }
                    if (size_status) {
                        del_file.setImageResource(R.drawable.close_black);
                        del_file.setVisibility(View.VISIBLE);
                        text_file_name.setVisibility(View.VISIBLE);
                        text_file_size.setVisibility(View.VISIBLE);
                        text_file_name.setText(old.getName());
                        // The displayed size is truncated to one decimal place; for example,
                        // 12.345 is shown as 12.3.
                        bd = bd.setScale(1, BigDecimal.ROUND_DOWN);
                        filesize_float = bd.floatValue();
                        text_file_size.setText(getString(R.string.file_size) + filesize_float + unit);
                        // Only an accepted file replaces the attachment; a rejected one leaves any
                        // earlier uploadFile in place.
                        uploadFile = old;
                    } else {
                        // The dialog shows the raw size string so the user can see how large the
                        // file was.
                        ShowDialog(getString(R.string.systemmessage), getString(R.string.上傳檔案不得超過) + "\n" + filesize);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ShowDialog(getString(R.string.systemmessage), getString(R.string.無法取得實際路徑));
            }
        }
    }

    /**
     * Hides the add-photo icons, labels and the camera and gallery buttons once all three slots
     * are full.
     */
    private void hide() {
        imageView14.setVisibility(View.GONE);
        imageView20.setVisibility(View.GONE);
        imageView17.setVisibility(View.GONE);
        imageView21.setVisibility(View.GONE);
        TextView39.setVisibility(View.GONE);
        TextView40.setVisibility(View.GONE);
        take_camera.setVisibility(View.GONE);
        take_picture.setVisibility(View.GONE);
    }

    /**
     * path is the delete icon to hide and image is the slot to clear; the shared add-photo
     * controls are shown again.
     */
    private void show(ImageView path, ImageView image) {
        imageView14.setVisibility(View.VISIBLE);
        imageView20.setVisibility(View.VISIBLE);
        imageView17.setVisibility(View.VISIBLE);
        imageView21.setVisibility(View.VISIBLE);
        TextView39.setVisibility(View.VISIBLE);
        TextView40.setVisibility(View.VISIBLE);
        take_camera.setVisibility(View.VISIBLE);
        take_picture.setVisibility(View.VISIBLE);
        path.setVisibility(View.GONE);
        image.setImageDrawable(null);
    }

    private void send_data() {
        // Disabled until onPostExecute re-enables it, so a second tap cannot start a parallel
        // upload.
        send.setEnabled(false);
        new send_repair_data().execute();
    }

    private class send_repair_data extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The HUD is cancellable, but cancelling it only closes the spinner; the task itself
            // keeps running.
            hud = KProgressHUD.create(Myfare_repair_response.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }

        @Override
        protected String doInBackground(Void... Void) {
            /** This is where you make your request**/
            StringBuilder jsonData = new StringBuilder();
            String charset = "UTF-8";

            try {
                MultipartUtility multipart = new MultipartUtility(url, charset);
                multipart.addFormField("rsc_id", rsc_id, false);
                // A literal '+' in the description is replaced with "%2b" before it is sent.
                multipart.addFormField("f_content", input_descript.getText().toString().replaceAll("\\+", "%2b"), false);
                multipart.addFormField("p_from", hid, false);
                multipart.addFormField("p_name", name.getText().toString(), false);
                // Reverses the mapping from onCreate: index 0 is sent as "1" and index 1 as "0".
                multipart.addFormField("p_gender", String.valueOf(sex.getSelectedIndex() == 0 ? 1 : 0), false);
                multipart.addFormField("p_email", input_email.getText().toString(), false);
                multipart.addFormField("p_userid", iintid, false);
                multipart.addFormField("p_cust_id", custid, false);
                multipart.addFormField("p_cust_name", real_username, false);
                multipart.addFormField("p_company_id", p_company_id, false);
                // The attachment uses its own field, while every filled photo slot is appended
                // under the same array field "RscPost[pics][]".
                if (uploadFile != null)
                    multipart.addFilePart("RscPost[attach]", uploadFile);
                if (!image_path.equals(""))
                    multipart.addFilePart("RscPost[pics][]", new File(image_path));
                if (!image_path1.equals(""))
                    multipart.addFilePart("RscPost[pics][]", new File(image_path1));
                if (!image_path2.equals(""))
                    multipart.addFilePart("RscPost[pics][]", new File(image_path2));
                // This last field is the only one added with the final argument set to true.
                multipart.addFormField("p_type", "0", true);

                // finish returns the response as lines, which are joined without separators into a
                // single JSON text.
                List<String> response = multipart.finish();
                for (String line : response) {
                    jsonData.append(line);
                }

            } catch (IOException e) {
                // After an IOException, the returned text is empty or partial, so JSONObject fails
                // in onPostExecute and the network-check message is shown.
                e.printStackTrace();
            }

            return jsonData.toString();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            // Re-enabled on every outcome, so the user can retry after an error.
            send.setEnabled(true);
            if (hud != null) {
                hud.dismiss();
            }

            try {
                JSONObject json_data = new JSONObject(result);
                // A "success" key shows its text, and confirming returns to the details screen.
                // The attachment file is deleted right away, without waiting for the button.
                if (json_data.has("success")) {
                    new android.app.AlertDialog.Builder(Myfare_repair_response.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.repair_report))
                            .setMessage(json_data.getString("success"))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), (dialog, id) -> {
                                Intent intent = new Intent(Myfare_repair_response.this, Myfare_repair_descript.class);
                                intent.putExtra("id", rsc_id);
                                startActivity(intent);
                                finish();
                            })
                            .show();
                    if (uploadFile != null) {
                        uploadFile.delete();
                    }
                } else {
                    // A response that has neither "success" nor "error" shows nothing at all.
                    if (json_data.has("error")) {
                        new android.app.AlertDialog.Builder(Myfare_repair_response.this, R.style.AppCompatAlertDialogStyle)
                                .setTitle(getString(R.string.repair_report))
                                .setMessage(json_data.getString("error"))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.confirm), (dialog, id) -> {
                                })
                                .show();
                    }
                }
            } catch (JSONException e) {
                if (hud != null) {
                    hud.dismiss();
                }
                e.printStackTrace();
                // Any reply that cannot be parsed as JSON is reported to the user as a connection
                // problem.
                new android.app.AlertDialog.Builder(Myfare_repair_response.this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.repair_report))
                        .setMessage(getString(R.string.請檢查網路連線))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), (dialog, id) -> {
                        })
                        .show();
            }
        }
    }

    /**
     * A one-button message dialog used for file-size and path errors; any failure while building
     * or showing it is only logged.
     */
    private void ShowDialog(String title, String message) {
        try {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Myfare_repair_response.this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
