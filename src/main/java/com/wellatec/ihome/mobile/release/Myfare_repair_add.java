/*
 * Runs the screen where a resident files a repair report, with up to three photos and one optional
 * file, and posts it as a multipart form. onCreate fills the form from the "MYFARE_MOBILE"
 * preferences and wires the listeners; photos and files come back through onActivityResult, which
 * fills the first empty photo slot or sets the attachment. Photo slots and the attachment are held
 * in fields that the delete buttons clear and the upload task reads. Sending checks the required
 * fields, then runs send_repair_data off the main thread and shows the server's "success" or
 * "error" text.
 */
package com.wellatec.ihome.mobile.release;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import formdata.MultipartUtility;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnFileUtils;
import tool.FnToolImage;
import tool.FnUriFile;

/**
 * Form state sits in fields. Each image_path slot is empty when free, and uploadFile is null when
 * nothing is attached. The picker callbacks write these fields and the upload task reads them.
 */
public class Myfare_repair_add extends BaseActivity {
    /**
     * Endpoint that receives the multipart POST built in doInBackground.
     */
    String url = "https://portal.repairdesk.example/rsc/index.php?r=rsc%2Fapi-create";
    ImageView back;
    EditText hid,input_title,input_descript,input_location,name,input_email;
    NiceSpinner sex;
    RadioButton RadioButton_public,RadioButton_private;
    /**
     * The three request codes are distinct, so onActivityResult can tell which picker returned.
     */
    int REQUEST_CAPTURE_IMAGE = 0;
    int SELECT_IMAGE = 1;
    int FILE = 2;
    Button send;
    ImageButton take_camera,take_picture,take_file;
    ImageView image_1,image_2,image_3,imageView14,imageView20,imageView17,imageView21;
    ImageView del1,del2,del3,del_file;
    /**
     * The three photo slots hold a file path, or "" when the slot is free. They are always filled
     * in the order image_path, image_path1, image_path2, into the first one that is empty.
     */
    String image_path = "";
    String image_path1 = "";
    String image_path2 = "";
    String comid;
    String iintid;
    String custid;
    String real_username;
    String p_company_id = "";
    KProgressHUD hud;
    TextView TextView39,TextView40,text_file_name,text_file_size;
    /**
     * Set when the camera starts and read again when its result arrives, so the result handler can
     * rebuild the same File; a second camera launch before the first returns overwrites it.
     */
    String image_name = "";
    /**
     * Only camera shots are recorded here, by bare file name. Gallery picks never are, so a
     * successful send never deletes the user's own gallery images.
     */
    List<String> need_delete_path = new ArrayList<>();
    /**
     * The single attachment, replaced by each accepted pick and nulled by del_file; when non-null
     * it is sent as "RscPost[attach]" and deleted after a successful send.
     */
    File uploadFile = null;
    /**
     * findviewbyid must run before anything else here, because every later step uses the fields it
     * assigns. The spinner also needs its data source attached before setSelectedIndex is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_report);

        findviewbyid();
        // Mode 0 is MODE_PRIVATE; the same preference file supplies the ids, user name and company
        // id that doInBackground later sends unchanged.
        final SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
        ConstraintLayout linearLayout = findViewById(R.id.constraintLayout2);
        // The background colour is applied only when a non-empty string is stored; otherwise the
        // layout keeps its own colour.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color","")))){
            linearLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color","")));
        }
        comid = settings.getString("comid","");
        iintid = settings.getString("iintid","");
        custid = settings.getString("custid","");
        real_username = settings.getString("real_username","");
        p_company_id = settings.getString("company_id","");
        hid.setText(settings.getString("hid",""));
        name.setText(settings.getString("iname",""));
        input_email.setText(settings.getString("email",""));
        // Stored "1" selects index 0, the first spinner entry, and any other value selects index
        // 1; doInBackground maps them back, so "1" and "0" survive the round trip.
        sex.setSelectedIndex(settings.getString("sex","").equals("1")?0:1);
        take_camera.setOnClickListener(view -> {
            // The camera path needs both camera and storage permission because the shot is written
            // to external storage; without them only an information dialog appears and nothing is
            // requested.
            if (CheckPermission.hasCameraPermission(this) && CheckPermission.hasStoragePermission(this)){
                Date date = new Date();
                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.ENGLISH);
                // Stripping the dashes from the pattern leaves fourteen digits, giving a name like
                // "yyyyMMddHHmmss.jpg" that is unique to the second.
                image_name = timeFormat.format(date).replaceAll("-", "") +".jpg";
                need_delete_path.add(timeFormat.format(date).replaceAll("-", "")+ ".jpg");
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app writes the full-size image to this file through the FileProvider
                // URI. It does not return a bitmap, so the result handler reads the file back by
                // the same name.
                File save_image = new File(Environment.getExternalStorageDirectory(), image_name);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(getApplicationContext()
                                ,getPackageName() + ".fileprovider",
                                save_image));
                startActivityForResult(cameraIntent, REQUEST_CAPTURE_IMAGE);
            }else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
                alertDialog.setTitle(getString(R.string.permission_require));
                alertDialog.setMessage(getString(R.string.permission_take_picture));
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(getString(R.string.confirm),
                        (dialog, which) -> {
                        });
                alertDialog.show();
            }

        });

        take_picture.setOnClickListener(view -> {
            // Picking from the gallery only needs storage permission; the chosen image is read
            // through its MediaStore path in onActivityResult.
            if (CheckPermission.hasStoragePermission(this)){
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, SELECT_IMAGE);
            }else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
                alertDialog.setTitle(getString(R.string.permission_require));
                alertDialog.setMessage(getString(R.string.permission_select_picture));
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(getString(R.string.confirm),
                        (dialog, which) -> {
                        });
                alertDialog.show();
            }
        });
        // The document picker has no permission check and accepts any MIME type. Only openable
        // documents are offered, so the result can be read as a stream.
        take_file.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent,FILE);
        });
        //del
        del1.setOnClickListener(view -> {
            // Clearing a slot calls show, which makes the capture buttons visible again, since at
            // most two slots can now be filled.
            image_path ="";
            show(del1,image_1);
        });
        del2.setOnClickListener(view -> {
            image_path1 ="";
            show(del2,image_2);
        });
        del3.setOnClickListener(view -> {
            image_path2 ="";
            show(del3,image_3);
        });
        del_file.setOnClickListener(view -> {
            // Resetting the icon and hiding the name and size returns the attachment row to its
            // empty look; nulling uploadFile is what stops it from being sent.
            del_file.setImageResource(R.drawable.arrow_send_3x);
            text_file_name.setText("");
            text_file_size.setText("");
            text_file_name.setVisibility(View.GONE);
            text_file_size.setVisibility(View.GONE);
            uploadFile = null;
        });
        image_1.setOnClickListener(view -> {
            // A tap only opens the zoom dialog when the slot is filled. The bitmap is taken
            // straight from the ImageView, so any failure, including a drawable that is not a
            // BitmapDrawable, is printed and no dialog shows.
            if (!image_path.equals("")){
                try {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
                    @SuppressLint("InflateParams") View mView = getLayoutInflater().inflate(R.layout.imageview_laout,null);
                    PhotoView mPhotoView = mView.findViewById(R.id.imageView);
                    mPhotoView.setImageBitmap(((BitmapDrawable) image_1.getDrawable()).getBitmap());
                    mBuilder.setView(mView);
                    AlertDialog mDialog = mBuilder.create();
                    mDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        image_2.setOnClickListener(view -> {
            if (!image_path1.equals("")){
                try {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
                    @SuppressLint("InflateParams") View mView = getLayoutInflater().inflate(R.layout.imageview_laout,null);
                    PhotoView mPhotoView = mView.findViewById(R.id.imageView);
                    mPhotoView.setImageBitmap(((BitmapDrawable) image_2.getDrawable()).getBitmap());
                    mBuilder.setView(mView);
                    AlertDialog mDialog = mBuilder.create();
                    mDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        image_3.setOnClickListener(view -> {
            if (!image_path2.equals("")){
                try {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
                    @SuppressLint("InflateParams") View mView = getLayoutInflater().inflate(R.layout.imageview_laout,null);
                    PhotoView mPhotoView = mView.findViewById(R.id.imageView);
                    mPhotoView.setImageBitmap(((BitmapDrawable) image_3.getDrawable()).getBitmap());
                    mBuilder.setView(mView);
                    AlertDialog mDialog = mBuilder.create();
                    mDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        send.setOnClickListener(view -> {
            StringBuilder error_string = new StringBuilder();
            // Each missing field adds one message line, so the dialog can list several problems at
            // once. Email and the gender spinner are not checked.
            if (hid.getText().toString().equals("")){
                error_string.append(getString(R.string.pls_input)).append(getString(R.string.repair_hid)).append("\n");
            }
            if (name.getText().toString().equals("")){
                error_string.append(getString(R.string.請輸入姓名)).append("\n");
            }
            if (input_title.getText().toString().equals("")){
                error_string.append(getString(R.string.repair_report_input_title)).append("\n");
            }
            if (input_descript.getText().toString().equals("")){
                error_string.append(getString(R.string.repair_report_input_descript)).append("\n");
            }
            if (input_location.getText().toString().equals("")){
                error_string.append(getString(R.string.repair_report_input_where)).append("\n");
            }
            // One of the two visibility radio buttons must be chosen; doInBackground turns that
            // choice into f_type.
            if (!RadioButton_public.isChecked() && !RadioButton_private.isChecked()){
                error_string.append(getString(R.string.pls_input)).append(getString(R.string.repair_report_field)).append("\n");
            }
            // The report is sent only when no message was collected; otherwise the user sees every
            // problem and the form stays as it is.
            if (!error_string.toString().equals("")){
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
                alertDialog.setTitle(getString(R.string.repair_report));
                alertDialog.setMessage(error_string);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(getString(R.string.confirm),
                        (dialog, which) -> {
                        });
                alertDialog.show();
            }else {
                send_data();
            }
        });
        back.setOnClickListener(view -> finish());
    }

    /**
     * Binds every view to its field and gives the gender spinner its two entries, in that order,
     * so index 0 is the first entry.
     */
    @SuppressLint("CutPasteId")
    private void findviewbyid() {
        back = findViewById(R.id.back);
        hid =findViewById(R.id.hid);
        name =findViewById(R.id.name);
        sex = findViewById(R.id.sex);
        List<String> dataset = new LinkedList<>(Arrays.asList(getString(R.string.男), getString(R.string.女)));
        sex.attachDataSource(dataset);
        input_email = findViewById(R.id.input_email);
        input_title = findViewById(R.id.input_title);
        input_descript = findViewById(R.id.input_descript);
        input_location = findViewById(R.id.input_location);
        RadioButton_public = findViewById(R.id.RadioButton_public);
        RadioButton_private = findViewById(R.id.RadioButton_private);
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

    /**
     * The result is routed by request code. Camera and file results are ignored unless RESULT_OK;
     * the gallery branch checks RESULT_OK inside.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE_IMAGE && resultCode == RESULT_OK) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            // This must be the same name used when the camera was launched, which is why
            // image_name is a field and not a local.
            File save_image = new File(Environment.getExternalStorageDirectory(),image_name);
            try {
                //RotateImage
                Bitmap rotate_bitmap = FnToolImage.rotateImage(save_image.getPath(), true);
                //Save
                FnToolImage.saveBitmap2file(rotate_bitmap,save_image.getName());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                // The first empty slot wins. If all three are already full, the shot is kept on
                // disk but not shown or sent; this cannot happen through the buttons, because hide
                // removes them when the last slot fills.
                if (image_path.equals("")){
                    // Both Glide caches are skipped, so the file just rewritten after rotation is
                    // read from disk rather than served as an older cached image under the same
                    // name.
                    Glide.with(this).load(save_image).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(image_1);
                    image_path = save_image.getPath();
                    del1.setVisibility(View.VISIBLE);
                }else if(image_path1.equals("")){
                    Glide.with(this).load(save_image).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(image_2);
                    image_path1 = save_image.getPath();
                    del2.setVisibility(View.VISIBLE);
                }else if(image_path2.equals("")){
                    Glide.with(this).load(save_image).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(image_3);
                    image_path2 = save_image.getPath();
                    del3.setVisibility(View.VISIBLE);
                }


                // Once all three slots hold a path, hide removes the capture controls so no fourth
                // photo can be taken.
                if (!image_path.equals("") && !image_path1.equals("") && !image_path2.equals("")){
                    hide();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == SELECT_IMAGE){
            // The gallery returns a content URI. Only the file path in the MediaStore DATA column
            // is kept, because the upload later opens the image as a File.
            if (resultCode == RESULT_OK) {
                try {
                    final Uri imageUri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Get the cursor
                    Cursor cursor = Myfare_repair_add.this.getContentResolver().query(imageUri,
                            filePathColumn, null, null, null);
                    // Move to first row
                    String imgDecodableString;
                    try {
                        cursor.moveToFirst();
                        imgDecodableString = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    } finally {
                        cursor.close();
                    }
                    File save_image = new File(imgDecodableString);

                    // A path that no longer exists on disk is skipped silently, leaving every slot
                    // as it was.
                    if (save_image.exists()){
                        if (image_path.equals("")){
                            // Picasso resizes to 600 by 400 only for the preview; the slot stores
                            // the original path, so the full file is uploaded.
                            Picasso.get().load(save_image).resize(600, 400).into(image_1);
                            image_path = imgDecodableString;
                            del1.setVisibility(View.VISIBLE);
                        }else if(image_path1.equals("")){
                            Picasso.get().load(save_image).resize(600, 400).into(image_2);
                            image_path1 = imgDecodableString;
                            del2.setVisibility(View.VISIBLE);
                        }else if(image_path2.equals("")){
                            Picasso.get().load(save_image).resize(600, 400).into(image_3);
                            image_path2 = imgDecodableString;
                            del3.setVisibility(View.VISIBLE);
                        }
                        if (!image_path.equals("") && !image_path1.equals("") && !image_path2.equals("")){
                            hide();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == FILE && resultCode == RESULT_OK){
            // Stays null unless a single document is returned, so only then can an attachment be
            // set.
            File copyFile = null;
            try {
                ClipData mClipData = data.getClipData();
                // With a single pick the URI comes in getData and is turned into a local File by
                // FnUriFile; any failure there lands in the catch and shows the path error dialog.
                if (mClipData == null){
                    File file = new File(FnUriFile.Companion.pathFromInputStreamUri(this,data.getData()));
                    copyFile = file;
                }else {
                    // When several items come back as ClipData, only the first URI is logged and
                    // nothing is attached.
                    Log.d("TAG", "onActivityResultbbb: "+mClipData.getItemAt(0).getUri());
                }

                if (copyFile != null && copyFile.exists()){
                    // The size arrives as text with a unit suffix, so the number and the unit are
                    // split apart before they can be compared.
                    String fileSize = FileUtils.getSize(copyFile.getPath());
                    // "TB", "GB", "MB" and "KB" are removed before the lone "B"; removing "B"
                    // first would leave a stray letter such as "M" and make parseFloat fail.
                    float file_size = Float.parseFloat(fileSize.replace("TB", "").replace("GB", "")
                            .replace("MB", "").replace("KB", "").replace("B", ""));
                    BigDecimal bigDecimal = new BigDecimal(file_size);
                    // The unit is whatever follows the number, so "15.3MB" gives "MB" and a
                    // byte-sized value such as "512B" gives "B", which falls to the default case
                    // and is accepted.
                    String file_unit = fileSize.replaceAll("[^A-Z]", "");
                    boolean file_size_check = false;
                    // The limit is below 20 MB. "19.9MB" is accepted, while "20.0MB" and any GB or
                    // larger unit are rejected; KB and byte sizes reach the default case.
                    switch (file_unit){
                        case "TB":
                        case "GB":
                        case "PB":
                        case "EB":
                        case "ZB":
                        case "YB":
                            file_size_check = false;
                            break;
                        case "MB":
                            if (file_size < 20){
                                file_size_check = true;
                            }else {
                                file_size_check = false;
                            }
                            break;
                        default:
                            file_size_check = true;
                            break;
                    }
                    // A rejected file shows its size in the dialog and leaves any earlier
                    // attachment in place.
                    if (!file_size_check){
                        ShowDialog(getString( R.string.systemmessage),getString(R.string.上傳檔案不得超過)+"\n"+fileSize);
                    }else {
                        del_file.setImageResource(R.drawable.close_black);
                        del_file.setVisibility(View.VISIBLE);
                        text_file_name.setVisibility(View.VISIBLE);
                        text_file_size.setVisibility(View.VISIBLE);
                        text_file_name.setText(copyFile.getName());
                        // Rounding down to one decimal turns 15.37 into 15.3, so the label reads
                        // the size label text followed by "15.3MB" and never rounds up past the
                        // real size.
                        float newfile_size = bigDecimal.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                        text_file_size.setText(getString(R.string.file_size) +newfile_size+file_unit);
                        uploadFile = copyFile;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                ShowDialog( getString( R.string.systemmessage),getString(R.string.無法取得實際路徑));
            }

        }
    }

    /**
     * Hides the camera and gallery buttons with their icons and labels; it is called only when all
     * three photo slots are full.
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
     * Undoes hide and empties the given slot's preview and delete button. The caller must clear
     * the matching path itself, which each delete listener does first.
     */
    private void show(ImageView del,ImageView iamge) {
        imageView14.setVisibility(View.VISIBLE);
        imageView20.setVisibility(View.VISIBLE);
        imageView17.setVisibility(View.VISIBLE);
        imageView21.setVisibility(View.VISIBLE);
        TextView39.setVisibility(View.VISIBLE);
        TextView40.setVisibility(View.VISIBLE);
        take_camera.setVisibility(View.VISIBLE);
        take_picture.setVisibility(View.VISIBLE);
        del.setVisibility(View.GONE);
        iamge.setImageDrawable(null);
    }

    /**
     * The button is disabled before the task starts so a second tap cannot post the report twice;
     * onPostExecute enables it again.
     */
    private void send_data() {
        send.setEnabled(false);
        new send_repair_data().execute();
    }
    /**
     * The upload runs in three steps. onPreExecute shows the spinner on the main thread,
     * doInBackground posts the form and returns the raw response, and onPostExecute parses it as
     * JSON.
     */
    private class send_repair_data extends AsyncTask< Void,Integer, String > {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The HUD is kept in the outer field so onPostExecute can dismiss it. It can be
            // cancelled by the user, but that only hides it and does not stop the request.
            hud = KProgressHUD.create(Myfare_repair_add.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }

        @Override
        protected String doInBackground(final Void...params){
            StringBuilder success = new StringBuilder();
            try {
                // Fields and files are written in the order called; p_type is added last and is
                // the only field passed true.
                MultipartUtility multipartUtility = new MultipartUtility(url, "UTF-8");
                // A checked public button sends 6; otherwise 5 is sent, which can only mean
                // private because validation required one of the two.
                multipartUtility.addFormField("f_type",String.valueOf(RadioButton_public.isChecked()?6:5),false);
                multipartUtility.addFormField("comid",comid,false);
                // Every literal "+" in the title and description is replaced by "%2b" before
                // sending, so "A+B" goes out as "A%2bB"; the location and other fields are sent
                // unchanged.
                multipartUtility.addFormField("f_title",input_title.getText().toString().replaceAll("\\+", "%2b"),false);
                multipartUtility.addFormField("f_place",input_location.getText().toString(),false);
                multipartUtility.addFormField("f_content",input_descript.getText().toString().replaceAll("\\+", "%2b"),false);
                multipartUtility.addFormField("p_from",hid.getText().toString(),false);
                multipartUtility.addFormField("p_name",name.getText().toString(),false);
                // Reverses the mapping from onCreate: spinner index 0 sends 1 and index 1 sends 0.
                multipartUtility.addFormField("p_gender",String.valueOf(sex.getSelectedIndex()==0?1:0),false);
                multipartUtility.addFormField("p_email",input_email.getText().toString(),false);

                multipartUtility.addFormField("p_userid",iintid,false);
                multipartUtility.addFormField("p_cust_id",custid,false);
                multipartUtility.addFormField("p_cust_name",real_username,false);
                multipartUtility.addFormField("p_company_id",p_company_id,false);

                // The attachment and each filled photo slot are added only when set. All photos
                // share the array-style name "RscPost[pics][]", so one, two or three may be sent.
                if (uploadFile!=null){
                    multipartUtility.addFilePart("RscPost[attach]", uploadFile);
                }
                if (!image_path.equals("")){
                    multipartUtility.addFilePart("RscPost[pics][]", new File(image_path));
                }
                if (!image_path1.equals("")){
                    multipartUtility.addFilePart("RscPost[pics][]", new File(image_path1));
                }
                if (!image_path2.equals("")){
                    multipartUtility.addFilePart("RscPost[pics][]", new File(image_path2));
                }

                // p_type is always "0" and goes after all file parts.
                multipartUtility.addFormField("p_type","0",true);

                // The response lines are joined without separators, which does not matter for JSON
                // but does mean line breaks inside the reply are lost.
                List<String> response = multipartUtility.finish();
                for (String line : response) {
                    success.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // On an IOException this is the empty string, which new JSONObject rejects with a
            // JSONException, so the user sees the network-check dialog rather than a crash.
            return success.toString();
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String message) {
            // Re-enabled before parsing so the user can retry whatever the outcome.
            send.setEnabled(true);
            try {
                if (hud != null){
                    hud.dismiss();
                }
                // The reply must be a JSON object. One with neither "success" nor "error" only
                // dismisses the HUD and shows nothing.
                JSONObject success_data = new JSONObject(message);
                if (success_data.has("success")){
                    AlertDialog.Builder builder =new AlertDialog.Builder(Myfare_repair_add.this,R.style.AppCompatAlertDialogStyle);
                    builder.setTitle(getString(R.string.repair_report));
                    // The server's own message is shown, and the dialog cannot be dismissed
                    // without confirming, which closes the screen.
                    builder.setMessage(success_data.getString("success"));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.confirm),
                            (dialog, which) -> finish());
                    builder.show();
                    // delete captured images and the attached file
                    for (String need_delete_files:need_delete_path){
                        // Blank entries are skipped; each name is handed to FnFileUtils to delete
                        // if it exists.
                        if (!TextUtils.isEmpty(need_delete_files)){
                            FnFileUtils fnFileUtils = new FnFileUtils();
                            fnFileUtils.isFileExistDelete(need_delete_files);
                        }
                    }
                    // The attachment is deleted only after a success reply, so a failed send
                    // leaves the user's file in place for another try.
                    if (uploadFile != null){
                        uploadFile.delete();
                    }
                }else if (success_data.has("error")){
                    // An error reply shows the server's text and keeps the form filled so it can
                    // be corrected and sent again.
                    AlertDialog.Builder builder =new AlertDialog.Builder(Myfare_repair_add.this,R.style.AppCompatAlertDialogStyle);
                    builder.setTitle(getString(R.string.repair_report));
                    builder.setMessage(success_data.getString("error"));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.confirm),
                            (dialog, which) -> {
                            });
                    builder.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Reached for an empty or non-JSON reply, including every case where the request
                // threw in doInBackground.
                AlertDialog.Builder builder =new AlertDialog.Builder(Myfare_repair_add.this,R.style.AppCompatAlertDialogStyle);
                builder.setTitle(getString(R.string.repair_report));
                builder.setMessage(getString(R.string.請檢查網路連線));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.confirm),
                        (dialog, which) -> {
                        });
                builder.show();
            }
        }
    }

    /**
     * A plain titled message with a confirm button that only closes it; any failure while building
     * or showing the dialog is printed and otherwise ignored.
     */
    private void ShowDialog(String title,String message) {

        try
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(getString(R.string.confirm),
                    (dialog, which) -> {
                    });
            alertDialog.show();
        } catch (Exception e) {

            e.printStackTrace();

        }

    }
}
