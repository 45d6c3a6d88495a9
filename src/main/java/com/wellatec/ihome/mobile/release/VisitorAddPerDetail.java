/*
 * Lets a resident add a visitor record, or edit one, with name, phone, car details, a parking
 * choice and up to five photos, and stores it through a Room-style DAO. onCreate reads the
 * car-type and car-park maps from the launching Intent, wires the pickers and the photo slots, and
 * in edit mode loads the saved row through SQLiteThread. Photos come from the camera or the
 * gallery via take_picture and onActivityResult, and the result is shown in a slot whose delete
 * badge then becomes visible. On send, each visible badge marks a slot whose bitmap is
 * Base64-encoded, and the whole record is passed to SQLiteThread as an ordered string array. The
 * add and update commands return null, and onPostExecute closes the screen on null.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.wellatec.sqlite.dao.addVisitorDao;
import com.wellatec.sqlite.entity.addVisitorEntity;
import com.wellatec.sqlite.resident;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnToolImage;

public class VisitorAddPerDetail extends BaseActivity {
    /**
     * Five photo slots, each paired with a delete badge; a slot counts as holding a photo exactly
     * when its badge is VISIBLE, and the send handler reads that state.
     */
    ImageView back,img_pic1,img_pic2,img_pic3,img_pic4,img_pic5,img_del1,img_del2,img_del3,img_del4,img_del5;
    Button btn_send;
    TextView text_car_type, text_car_park, textView103;
    EditText edit_name, editText3, editText5, editText6, editText7;
    HashMap<String, String> data = new HashMap<>();
    /**
     * Maps each car-type label shown in the picker to the value that is stored in the record.
     */
    HashMap<String, String> visitor_car_type_value = new HashMap<>();
    /**
     * Maps each car-type label to its parking spaces joined by "@@", split apart when the park
     * picker opens.
     */
    HashMap<String, String> car_park = new HashMap<>();
    HashMap<String, String> visitor_car_type_flr = new HashMap<>();
    ArrayAdapter<String> arrayAdapter_car_type, arrayAdapter_car_type_values;
    SharedPreferences settings;
    addVisitorDao addVisitorDao;

    /**
     * Row index of the record being edited; it defaults to 99999 when the Intent carries no
     * "index", and the update command reads this field directly.
     */
    int index = 0;
    /**
     * True only when the Intent carries an "index" extra; it selects loading, the button label and
     * update versus add.
     */
    Boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_visitor_reservation_all_add);
        // The DAO must be ready before any SQLiteThread runs, including the history load started a
        // few lines below.
        addVisitorDao = resident.getDatabase(this).addVisitorDao();
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        findviewbyid();

        arrayAdapter_car_type = new ArrayAdapter<>(this, android.R.layout.simple_selectable_list_item);
        arrayAdapter_car_type_values = new ArrayAdapter<>(this, android.R.layout.simple_selectable_list_item);
        Intent intent = getIntent();
        // These extras are required here: the car-type loop below reads visitor_car_type_value
        // without a null check.
        visitor_car_type_value = (HashMap<String, String>) intent.getSerializableExtra("visitor_car_type_value");
        visitor_car_type_flr = (HashMap<String, String>) intent.getSerializableExtra("visitor_car_type_flr");
        car_park = (HashMap<String, String>) intent.getSerializableExtra("car_park");
        index = intent.getIntExtra("index", 99999);
        isEdit = intent.hasExtra("index");


        // Edit mode fills the form asynchronously from the stored row, and that row is read on a
        // background thread.
        if (isEdit) {
            new SQLiteThread().execute("histroy_data", String.valueOf(index));
        }

        ConstraintLayout mainActivity_container = findViewById(R.id.constraintLayout2);
        // The stored colour string is parsed only when it is non-empty, so a missing preference
        // keeps the layout's own background.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))){
            mainActivity_container.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }
        // The first slot uses request code 6 rather than 1, so its camera result arrives as 6 and
        // its gallery result as 16; the other slots map to 2–5 and 12–15.
        img_pic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                take_picture(6);
            }
        });
        img_pic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                take_picture(2);
            }
        });
        img_pic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                take_picture(3);
            }
        });
        img_pic4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                take_picture(4);
            }
        });
        img_pic5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                take_picture(5);
            }
        });
        // Clearing a slot restores the placeholder and hides the badge, so send treats the slot as
        // empty and stores "".
        img_del1.setOnClickListener((View v) -> {
            img_pic1.setImageResource(R.drawable.photo_visitor);
            img_del1.setVisibility(View.GONE);
        });

        img_del2.setOnClickListener((View v) -> {
            img_pic2.setImageResource(R.drawable.photo_visitor);
            img_del2.setVisibility(View.GONE);
        });
        img_del3.setOnClickListener((View v) -> {
            img_pic3.setImageResource(R.drawable.photo_visitor);
            img_del3.setVisibility(View.GONE);
        });
        img_del4.setOnClickListener((View v) -> {
            img_pic4.setImageResource(R.drawable.photo_visitor);
            img_del4.setVisibility(View.GONE);
        });
        img_del5.setOnClickListener((View v) -> {
            img_pic5.setImageResource(R.drawable.photo_visitor);
            img_del5.setVisibility(View.GONE);
        });
        // Fills the picker once only to decide visibility; an empty map hides the car-type label
        // and its picker.
        for (Object o : visitor_car_type_value.keySet())
            arrayAdapter_car_type.add(o.toString());
        // With no car types, the type label and picker are hidden; otherwise the park label and
        // park picker are made visible.
        if (arrayAdapter_car_type.getCount() <= 0) {
            findViewById(R.id.textView138).setVisibility(View.GONE);
            text_car_type.setVisibility(View.GONE);
        } else {
            findViewById(R.id.textView140).setVisibility(View.VISIBLE);
            text_car_park.setVisibility(View.VISIBLE);
        }
        text_car_type.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The adapter is rebuilt on each tap so that repeated opens do not add duplicate
                // entries.
                arrayAdapter_car_type.clear();
                for (Object o : visitor_car_type_value.keySet())
                    arrayAdapter_car_type.add(o.toString());
                AlertDialog.Builder builder = new AlertDialog.Builder(VisitorAddPerDetail.this).setCancelable(true);
                builder.setAdapter(arrayAdapter_car_type, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int in) {
                        text_car_type.setText(arrayAdapter_car_type.getItem(in));
                        // Choosing a new car type clears the park choice, because the park list
                        // depends on the chosen type.
                        text_car_park.setText("");
                    }
                });
                builder.show();

            }
        });

        text_car_park.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The park picker opens only after a type is chosen; for example, a value of
                // "A1@@A2" for that type lists two choices, A1 and A2.
                if (!TextUtils.isEmpty(text_car_type.getText().toString())) {
                    arrayAdapter_car_type_values.clear();
                    String[] car = car_park.get(text_car_type.getText().toString()).split("@@");
                    for (String s : car) {
                        arrayAdapter_car_type_values.add(s);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(VisitorAddPerDetail.this).setCancelable(true);
                    builder.setAdapter(arrayAdapter_car_type_values, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int in) {
                            text_car_park.setText(arrayAdapter_car_type_values.getItem(in));
                        }
                    });
                    builder.show();
                }
            }
        });


        // The same button serves both modes; only its label and the command it sends differ.
        btn_send.setText(getString(isEdit ? R.string.編輯 : R.string.add));
        btn_send.setOnClickListener((View v) -> {
            // Name and phone are required; if either is empty, a modal notice is shown and nothing
            // is saved.
            if (TextUtils.isEmpty(edit_name.getText().toString()) || TextUtils.isEmpty(editText3.getText().toString())) {
                new AlertDialog.Builder(VisitorAddPerDetail.this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(this.getString(R.string.systemmessage))
                        .setMessage(this.getString(R.string.姓名欄位必填))
                        .setCancelable(false)
                        .setPositiveButton(this.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                            }
                        }).show();
            } else {
                // A failure while building the arguments, such as encoding a slot image, is caught
                // below and nothing is saved.
                try {
                    if (isEdit) {
                        // Argument order must match doInBackground: command, name, phone, car-type
                        // value, car colour, park, car label, car id, then images 1–5. A type with
                        // no mapped value is stored as "xx".
                        new SQLiteThread().execute(
                                "update",
                                edit_name.getText().toString(),
                                editText3.getText().toString(),
                                !TextUtils.isEmpty(visitor_car_type_value.get(text_car_type.getText().toString())) ? visitor_car_type_value.get(text_car_type.getText().toString()) : "xx",
                                editText7.getText().toString(),
                                text_car_park.getText().toString(),
                                editText6.getText().toString(),
                                editText5.getText().toString(),
                                img_del1.getVisibility() == View.VISIBLE ? getBitmapStrBase64(((BitmapDrawable) img_pic1.getDrawable()).getBitmap()) : "",
                                img_del2.getVisibility() == View.VISIBLE ? getBitmapStrBase64(((BitmapDrawable) img_pic2.getDrawable()).getBitmap()) : "",
                                img_del3.getVisibility() == View.VISIBLE ? getBitmapStrBase64(((BitmapDrawable) img_pic3.getDrawable()).getBitmap()) : "",
                                img_del4.getVisibility() == View.VISIBLE ? getBitmapStrBase64(((BitmapDrawable) img_pic4.getDrawable()).getBitmap()) : "",
                                img_del5.getVisibility() == View.VISIBLE ? getBitmapStrBase64(((BitmapDrawable) img_pic5.getDrawable()).getBitmap()) : ""
                        );

                    } else {
                        // Same argument layout as the update call; the row index is assigned in
                        // the background from the current maximum.
                        new SQLiteThread().execute(
                                "add",
                                edit_name.getText().toString(),
                                editText3.getText().toString(),
                                !TextUtils.isEmpty(visitor_car_type_value.get(text_car_type.getText().toString())) ? visitor_car_type_value.get(text_car_type.getText().toString()) : "xx",
                                editText7.getText().toString(),
                                text_car_park.getText().toString(),
                                editText6.getText().toString(),
                                editText5.getText().toString(),

                                img_del1.getVisibility() == View.VISIBLE ? getBitmapStrBase64(((BitmapDrawable) img_pic1.getDrawable()).getBitmap()) : "",
                                img_del2.getVisibility() == View.VISIBLE ? getBitmapStrBase64(((BitmapDrawable) img_pic2.getDrawable()).getBitmap()) : "",
                                img_del3.getVisibility() == View.VISIBLE ? getBitmapStrBase64(((BitmapDrawable) img_pic3.getDrawable()).getBitmap()) : "",
                                img_del4.getVisibility() == View.VISIBLE ? getBitmapStrBase64(((BitmapDrawable) img_pic4.getDrawable()).getBitmap()) : "",
                                img_del5.getVisibility() == View.VISIBLE ? getBitmapStrBase64(((BitmapDrawable) img_pic5.getDrawable()).getBitmap()) : ""
                        );
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Leaves without saving; any edits in progress are dropped.
        back.setOnClickListener((View v) ->finish());
    }


    /**
     * Binds every view field once; onCreate calls it before any listener or picker touches those
     * fields.
     */
    private void findviewbyid() {
        back = findViewById(R.id.back);
        btn_send = findViewById(R.id.btn_send);
        img_pic1 = findViewById(R.id.img_pic1);
        img_pic2 = findViewById(R.id.img_pic2);
        img_pic3 = findViewById(R.id.img_pic3);
        img_pic4 = findViewById(R.id.img_pic4);
        img_pic5 = findViewById(R.id.img_pic5);
        img_del1 = findViewById(R.id.img_del1);
        img_del2 = findViewById(R.id.img_del2);
        img_del3 = findViewById(R.id.img_del3);
        img_del4 = findViewById(R.id.img_del4);
        img_del5 = findViewById(R.id.img_del5);
        textView103 = findViewById(R.id.textView103);
        text_car_type = findViewById(R.id.text_car_type);
        text_car_park = findViewById(R.id.text_car_park);
        edit_name = findViewById(R.id.edit_name);
        editText3 = findViewById(R.id.editText3);
        editText5 = findViewById(R.id.editText5);
        editText6 = findViewById(R.id.editText6);
        editText7 = findViewById(R.id.editText7);
    }

    /**
     * Offers camera, gallery or cancel for one slot; the camera uses imageId as its request code
     * and the gallery uses imageId + 10, which onActivityResult relies on.
     */
    private void take_picture(int imageId) {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_selectable_list_item);
        arrayAdapter.add(getString(R.string.camera));
        arrayAdapter.add(getString(R.string.room_pic));
        arrayAdapter.add(getString(R.string.Cancel));

        AlertDialog.Builder builder = new AlertDialog.Builder(VisitorAddPerDetail.this).setCancelable(true);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int in) {
                switch (in) {
                    case 0:
                        // The camera path writes to shared storage, so both camera and storage
                        // permission are required; otherwise a notice is shown and nothing starts.
                        if (CheckPermission.hasCameraPermission(VisitorAddPerDetail.this) && CheckPermission.hasStoragePermission(VisitorAddPerDetail.this)) {
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // The capture target is named from the request code, for example
                            // visitor_image6.jpg for the first slot, and onActivityResult rebuilds
                            // the same path.
                            File file = new File(
                                    Environment.getExternalStorageDirectory(),
                                    "visitor_image" + imageId + ".jpg");
                            // The file is passed through FileProvider with the authority
                            // packageName + ".fileprovider", which must match the provider that
                            // the app declares.
                            Uri uri = FileProvider.getUriForFile(VisitorAddPerDetail.this.getApplicationContext(), getPackageName() + ".fileprovider", file);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, imageId);
                        } else {
                            new AlertDialog.Builder(VisitorAddPerDetail.this, R.style.AppCompatAlertDialogStyle)
                                    .setTitle(getString(R.string.permission_require))
                                    .setMessage(getString(R.string.permission_take_picture))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int arg1) {
                                        }
                                    }).show();
                        }
                        break;
                    case 1:
                        if (CheckPermission.hasStoragePermission(VisitorAddPerDetail.this)) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // Code 16 for the first slot falls in the 12–16 gallery range.
                            startActivityForResult(intent, imageId + 10);
                        } else {
                            new AlertDialog.Builder(VisitorAddPerDetail.this, R.style.AppCompatAlertDialogStyle)
                                    .setTitle(getString(R.string.permission_require))
                                    .setMessage(getString(R.string.permission_select_picture))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int arg1) {
                                        }
                                    }).show();
                        }
                        break;
                    // Index 2, Cancel, and any other index, do nothing.
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2-6: camera captures, 12-16: gallery picks for the same slots
        switch (requestCode) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                try {
                    if (resultCode == RESULT_OK) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 8;
                        // Reads the file that the camera was told to write for this same request
                        // code.
                        File file = new File(Environment.getExternalStorageDirectory(), "visitor_image" + requestCode + ".jpg");
                        try {
                            // A failure in the FnToolImage step is caught here, so the preview
                            // below still loads from the file.
                            Bitmap rotateImage = FnToolImage.rotateImage(file.getPath(), true);
                            FnToolImage.saveBitmap2file(rotateImage, "visitor_image" + requestCode);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Code 6 fills the first slot; codes 2–5 fill the slot with the same
                        // number.
                        switch (requestCode) {
                            case 2:
                                // Picasso scales the image to fit within 600×400 for display;
                                // showing the badge marks the slot as filled for send.
                                Picasso.get().load(file).resize(600, 400).centerInside().into(img_pic2);
                                img_del2.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                Picasso.get().load(file).resize(600, 400).centerInside().into(img_pic3);
                                img_del3.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                Picasso.get().load(file).resize(600, 400).centerInside().into(img_pic4);
                                img_del4.setVisibility(View.VISIBLE);
                                break;
                            case 5:
                                Picasso.get().load(file).resize(600, 400).centerInside().into(img_pic5);
                                img_del5.setVisibility(View.VISIBLE);
                                break;
                            case 6:
                                Picasso.get().load(file).resize(600, 400).centerInside().into(img_pic1);
                                img_del1.setVisibility(View.VISIBLE);

                                break;
                        }
                        // Exits the outer switch once the slot is filled.
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                try {
                    if (resultCode == RESULT_OK) {
                        // The picked image is resolved to a file path through the MediaStore DATA
                        // column.
                        Uri uri = data.getData();
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(uri, filePath, null, null, null);
                        String picturePath;
                        try {
                            // The cursor is closed in finally even if reading the column fails;
                            // any exception, including a null cursor or missing data, is caught
                            // below.
                            c.moveToFirst();
                            int columnIndex = c.getColumnIndex(filePath[0]);
                            picturePath = c.getString(columnIndex);
                        } finally {
                            c.close();
                        }

                        File file = new File(picturePath);
                        // If the path points to no existing file, the slot and its badge stay
                        // unchanged.
                        if (file.exists()) {
                            switch (requestCode) {
                                // Gallery codes are the camera codes plus 10, so 16 fills the
                                // first slot and 12–15 fill slots 2–5.
                                case 12:
                                    Picasso.get().load(file).resize(600, 400).centerInside().into(img_pic2);
                                    img_del2.setVisibility(View.VISIBLE);

                                    break;
                                case 13:
                                    Picasso.get().load(file).resize(600, 400).centerInside().into(img_pic3);
                                    img_del3.setVisibility(View.VISIBLE);

                                    break;
                                case 14:
                                    Picasso.get().load(file).resize(600, 400).centerInside().into(img_pic4);
                                    img_del4.setVisibility(View.VISIBLE);

                                    break;
                                case 15:
                                    Picasso.get().load(file).resize(600, 400).centerInside().into(img_pic5);
                                    img_del5.setVisibility(View.VISIBLE);

                                    break;
                                case 16:
                                    Picasso.get().load(file).resize(600, 400).centerInside().into(img_pic1);
                                    img_del1.setVisibility(View.VISIBLE);

                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Turns a stored Base64 image back into a bitmap; Base64.DEFAULT also accepts the NO_WRAP text
     * written on save.
     */
    private Bitmap getBase64toBitmap(String image) {
        byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        return decodedByte;
    }

    /**
     * Encodes a slot bitmap as JPEG at quality 70 and then as single-line Base64. Slots loaded
     * from the database are encoded again on each save.
     */
    private String getBitmapStrBase64(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] byteArray = baos.toByteArray();
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    /**
     * Runs one database command per execute, chosen by strings[0]; add and update return null, and
     * history_data returns the matching rows.
     */
    private class SQLiteThread extends AsyncTask<String, Integer, List<addVisitorEntity>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<addVisitorEntity> doInBackground(String... strings) {
            // A command that matches no case falls through and returns null, which closes the
            // screen.
            switch (strings[0]) {
                case "add":
                    // The new row's index is one past the current maximum, for example 5 when the
                    // largest index is 4. strings[1..12] follow the order built by the send
                    // handler.
                    addVisitorEntity entitu = new addVisitorEntity(
                            addVisitorDao.getMaxIndex() + 1,
                            strings[1],
                            strings[2],
                            strings[3],
                            strings[4],
                            strings[5],
                            strings[6],
                            strings[7],
                            strings[8],
                            strings[9],
                            strings[10],
                            strings[11],
                            strings[12]
                    );
                    addVisitorDao.insert(entitu);
                    break;
                case "update":
                    // Updates the row at the activity's index field rather than at any index
                    // passed in strings.
                    addVisitorDao.updateData(
                            index,
                            strings[1],
                            strings[2],
                            strings[3],
                            strings[4],
                            strings[5],
                            strings[6],
                            strings[7],
                            strings[8],
                            strings[9],
                            strings[10],
                            strings[11],
                            strings[12]
                    );
                    break;
                case "histroy_data":
                    // strings[1] holds the edit index sent from onCreate as text.
                    List<addVisitorEntity> adapt = addVisitorDao.getSelect(Integer.parseInt(strings[1]));
                    return adapt;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<addVisitorEntity> s) {
            try {
                if (s != null) {
                    edit_name.setText(s.get(0).getName());
                    editText3.setText(s.get(0).getCellphone());
                    // Rows saved with the "xx" placeholder leave the type text empty.
                    if (!TextUtils.equals(s.get(0).getParkType(), "xx")) {
                        // The stored value is shown back as its picker label.
                        for (String label : visitor_car_type_value.keySet())
                            if (TextUtils.equals(visitor_car_type_value.get(label), s.get(0).getParkType())) text_car_type.setText(label);
                    }
                    // The park choice is stored as its display text, so it is set back directly.
                    text_car_park.setText(s.get(0).getParkid());
                    editText5.setText(s.get(0).getCarId());
                    editText6.setText(s.get(0).getCarLabel());
                    editText7.setText(s.get(0).getCarColor());
                    // Each non-empty stored image is decoded into its slot and its badge is shown,
                    // so a later save encodes it again instead of dropping it.
                    if (!TextUtils.isEmpty(s.get(0).getImage1())) {
                        img_del1.setVisibility(View.VISIBLE);
                        img_pic1.setImageBitmap(getBase64toBitmap(s.get(0).getImage1()));
                    }
                    if (!TextUtils.isEmpty(s.get(0).getImage2())) {
                        img_del2.setVisibility(View.VISIBLE);
                        img_pic2.setImageBitmap(getBase64toBitmap(s.get(0).getImage2()));

                    }
                    if (!TextUtils.isEmpty(s.get(0).getImage3())) {
                        img_del3.setVisibility(View.VISIBLE);
                        img_pic3.setImageBitmap(getBase64toBitmap(s.get(0).getImage3()));
                    }
                    if (!TextUtils.isEmpty(s.get(0).getImage4())) {
                        img_del4.setVisibility(View.VISIBLE);
                        img_pic4.setImageBitmap(getBase64toBitmap(s.get(0).getImage4()));
                    }
                    if (!TextUtils.isEmpty(s.get(0).getImage5())) {
                        img_del5.setVisibility(View.VISIBLE);
                        img_pic5.setImageBitmap(getBase64toBitmap(s.get(0).getImage5()));
                    }
                } else {
                    // Reached after add or update, since both return null, so saving returns to
                    // the previous screen.
                    finish();
                }
            } catch (Exception e) {
                // Any error while filling the form is only logged, and the screen stays open.
                e.printStackTrace();
            }
        }
    }
}
