/*
 * Local stand-in for jaiselrahman FilePicker (com.jaiselrahman:filepicker), which no reachable
 * registry serves. It is not the library; it holds only the members this app uses.
 * Instead of its own file list it asks the system's picker (ACTION_GET_CONTENT) for the kinds of
 * file the "CONFIGS" extra allows, copies each chosen file into the cache folder and returns the
 * copies as MediaFile objects in the "MEDIA_FILES" extra (a parcelable ArrayList), with RESULT_OK.
 */
package com.jaiselrahman.filepicker.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles one round trip to the system picker. onCreate builds a MIME filter from the
 * configuration and opens the picker once, and skips that when the activity is re-created.
 * onActivityResult then gathers the URIs from the clip data, or from the single data URI, and
 * copies each one in order. It stops at the selection limit and, when the configuration asks for
 * it, drops empty copies.
 */
public class FilePickerActivity extends Activity {

    private static final int PICK = 1;
    private Configurations configs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configs = (Configurations) getIntent().getSerializableExtra("CONFIGS");
        if (configs == null) configs = new Configurations.Builder().build();
        if (savedInstanceState != null) return; // the system picker is already open
        List<String> types = new ArrayList<>();
        if (configs.isShowImages()) types.add("image/*");
        if (configs.isShowVideos()) types.add("video/*");
        if (configs.isShowFiles()) {
            for (String suffix : configs.getSuffixes()) {
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
                if (type != null) types.add(type);
            }
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("*/*");
        if (!types.isEmpty()) pick.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, configs.getMaxSelection() != 1);
        startActivityForResult(pick, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) return;
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        File dir = new File(getCacheDir(), "FilePicker");
        dir.mkdirs();
        ArrayList<MediaFile> files = new ArrayList<>();
        for (Uri uri : uris) {
            // When five files are chosen with a limit of 3, only the first three are copied and
            // the rest are never read.
            if (configs.getMaxSelection() > 0 && files.size() == configs.getMaxSelection()) break;
            try {
                File copy = copy(uri, dir);
                if (configs.isSkipZeroSizeFiles() && copy.length() == 0) {
                    copy.delete();
                    continue;
                }
                files.add(new MediaFile(copy.getName(), copy.getAbsolutePath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("MEDIA_FILES", files));
        finish();
    }

    private File copy(Uri uri, File dir) throws IOException {
        File file = new File(dir, new File(displayName(uri)).getName());
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) throw new FileNotFoundException(uri.toString());
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        } finally {
            out.close();
            in.close();
        }
        return file;
    }

    private String displayName(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) return cursor.getString(0);
            } finally {
                cursor.close();
            }
        }
        return uri.getLastPathSegment();
    }
}
