/*
 * Uploads a community message as a multipart/form-data POST, with an optional image file, while a
 * progress dialog is shown. doInBackground picks one of two endpoints from the type in params[1]
 * and writes each form part. It then reads the response only to log it, and returns "ok" or, on an
 * I/O error, an empty string. onPostExecute dismisses the dialog and turns that result into an
 * OnSuccess or onFail call on the HttpCallback.
 */
package com.wellatec.ihome.mobile.release;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.wellatec.callback.HttpCallback;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadAsync_comm_agendum extends AsyncTask<String, String, String> {
    private ProgressDialog mProgressDialog;
    private Context context;
    private HttpCallback dc;

    /**
     * The dialog is created here, so the task must be constructed with a Context that can show
     * dialogs. setCancelable only lets the user dismiss the dialog, and the upload keeps running.
     */
    public UploadAsync_comm_agendum(Context context, HttpCallback dc) {
        this.context = context;
        this.dc = dc;
        mProgressDialog = new ProgressDialog(this.context);
        mProgressDialog.setMessage("上傳檔案....");
        mProgressDialog.setIndeterminate(false);
        // A maximum of 100 matches the percentage strings that onProgressUpdate parses.
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
    }

    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * This is only assigned in doInBackground, from the type in params[1].
     */
    public String urlString;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog.show();
    }

    /**
     * params[0] is the file path, and an empty path means no file part is sent. params[1] is the
     * type, and params[2] to params[12] are form fields. params[13] is read only for the admin
     * type, so params must hold at least 13 entries, or 14 for that type.
     */
    protected String
    doInBackground(String... params) {

        String lastFilePath = params[0].trim();

        String crlf = "\r\n";
        String twoHyphens = "--";
        // Each part starts with "--" plus this boundary, and the body ends with "--" plus the
        // boundary plus "--". The boundary must match the Content-Type header set below.
        String boundary = "*****";


        // For any other type urlString stays null on a first run. new URL then throws
        // MalformedURLException, which is an IOException, so the task returns "".
        if (params[1].trim().equals("comm_agendum_popup")) {
            this.urlString = "https://portal.example/mobile_and/put_comm_msg_popup.php";
        } else if (params[1].trim().equals("comm_agendum_popup_admin")) {
            this.urlString = "https://portal.example/mobile_and/put_comm_msg_popup_admin.php";
        }


        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            /////////////////////////////////// file//////////////////////////////////////////////////////
            if( !lastFilePath.equals("") ) {
                // The file part is named item_pic, but its filename is the type string from
                // params[1], not the file's own name.
                FileInputStream fis = new FileInputStream(new File(lastFilePath));
                try {
                dos.writeBytes(twoHyphens + boundary + crlf);
                dos.writeBytes("Content-Disposition: form-data; name=\"item_pic\";filename=\""
                        + params[1].trim() + "\"" + crlf);
                dos.writeBytes(crlf);

                // The buffer is allocated once, at min(available, 4 MiB). For a 5 MiB file, the
                // first read fills 4 MiB and the next reads the remaining 1 MiB. Then available is
                // 0, the zero-length read returns 0, and the loop ends.
                int bufferSize = Math.min(fis.available(), 1 * 1024 * 1024 * 4);
                byte[] buffer = new byte[bufferSize];
                int length = fis.read(buffer, 0, bufferSize);
                while (length > 0) {
                    dos.write(buffer, 0, length);
                    bufferSize = Math.min(fis.available(), 1 * 1024 * 1024 * 4);
                    length = fis.read(buffer, 0, bufferSize);
                }
                dos.writeBytes(crlf);
                } finally {
                    // The file stream is closed even if writing to the connection fails part way.
                    fis.close();
                }
            }
            /////////////////////////////////////////////-------------------icomid---------------------------------------------------
            dos.writeBytes(twoHyphens + boundary + crlf);
            dos.writeBytes("Content-Disposition: form-data; name=\"icomid\"" + crlf);
            dos.writeBytes(crlf);
            // writeBytes keeps only the low byte of each char. Fields written raw, like this one,
            // must therefore be ASCII, while free-text fields go through URLEncoder first.
            dos.writeBytes(params[2].trim());
            dos.writeBytes(crlf);

            ////////////////////////////////////////////-------------------itid----------------------------------------------------
            dos.writeBytes(twoHyphens + boundary + crlf);
            dos.writeBytes("Content-Disposition: form-data; name=\"itid\"" + crlf);
            dos.writeBytes(crlf);
            dos.writeBytes(params[3].trim());
            dos.writeBytes(crlf);

            ////////////////////////////////////////////-------------------iname----------------------------------------------------
            dos.writeBytes(twoHyphens + boundary + crlf);
            dos.writeBytes("Content-Disposition: form-data; name=\"iname\"" + crlf);
            dos.writeBytes(crlf);
            // The one-argument URLEncoder.encode uses the platform default charset, and spaces
            // become "+".
            dos.writeBytes(URLEncoder.encode(params[4].trim()) );
            dos.writeBytes(crlf);

            ////////////////////////////////////////////-------------------isex----------------------------------------------------
            dos.writeBytes(twoHyphens + boundary + crlf);
            dos.writeBytes("Content-Disposition: form-data; name=\"isex\"" + crlf);
            dos.writeBytes(crlf);
            dos.writeBytes(params[5].trim());
            dos.writeBytes(crlf);

            ////////////////////////////////////////////-------------------icontent----------------------------------------------------
            dos.writeBytes(twoHyphens + boundary + crlf);
            dos.writeBytes("Content-Disposition: form-data; name=\"icontent\"" + crlf);
            dos.writeBytes(crlf);
            dos.writeBytes(URLEncoder.encode(params[6].trim()) );
            dos.writeBytes(crlf);

            ////////////////////////////////////////////-------------------iaccesskey----------------------------------------------------
            dos.writeBytes(twoHyphens + boundary + crlf);
            dos.writeBytes("Content-Disposition: form-data; name=\"iaccesskey\"" + crlf);
            dos.writeBytes(crlf);
            dos.writeBytes(params[7].trim());
            dos.writeBytes(crlf);

            ////////////////////////////////////////////-------------------iemail----------------------------------------------------
            dos.writeBytes(twoHyphens + boundary + crlf);
            dos.writeBytes("Content-Disposition: form-data; name=\"iemail\"" + crlf);
            dos.writeBytes(crlf);
            dos.writeBytes(params[8].trim());
            dos.writeBytes(crlf);

            ////////////////////////////////////////////-------------------iintid----------------------------------------------------
            dos.writeBytes(twoHyphens + boundary + crlf);
            dos.writeBytes("Content-Disposition: form-data; name=\"iintid\"" + crlf);
            dos.writeBytes(crlf);
            dos.writeBytes(params[9].trim());
            dos.writeBytes(crlf);

            ////////////////////////////////////////////-------------------ihid----------------------------------------------------
            dos.writeBytes(twoHyphens + boundary + crlf);
            dos.writeBytes("Content-Disposition: form-data; name=\"ihid\"" + crlf);
            dos.writeBytes(crlf);
            dos.writeBytes(URLEncoder.encode(params[10].trim()));
            dos.writeBytes(crlf);

            ////////////////////////////////////////////-------------------ititle----------------------------------------------------
            dos.writeBytes(twoHyphens + boundary + crlf);
            dos.writeBytes("Content-Disposition: form-data; name=\"ititle\"" + crlf);
            dos.writeBytes(crlf);
            dos.writeBytes(URLEncoder.encode(params[11].trim()));
            dos.writeBytes(crlf);

            ////////////////////////////////////////////-------------------chkpic----------------------------------------------------
            dos.writeBytes(twoHyphens + boundary + crlf);
            dos.writeBytes("Content-Disposition: form-data; name=\"chkpic\"" + crlf);
            dos.writeBytes(crlf);
            dos.writeBytes(URLEncoder.encode(params[12].trim()));
            dos.writeBytes(crlf);

            // Only the admin endpoint receives the extra occu field.
            if (params[1].trim().equals("comm_agendum_popup_admin")) {
                ////////////////////////////////////////////-------------------occu----------------------------------------------------
                dos.writeBytes(twoHyphens + boundary + crlf);
                dos.writeBytes("Content-Disposition: form-data; name=\"occu\"" + crlf);
                dos.writeBytes(crlf);
                dos.writeBytes(URLEncoder.encode(params[13].trim()));
                dos.writeBytes(crlf);
            }


            // This closing delimiter ends the multipart body. Without it the server cannot find
            // the end of the last part.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + crlf);

            Log.e("Debug", "File is written");

            // Closing the output stream completes the request body before the response is
            // requested.
            dos.flush();
            dos.close();
        } catch (IOException ioe) {
            // Any write failure disconnects and returns "", which onPostExecute reports as onFail.
            Log.e("Debug", "error: " + ioe.getMessage(), ioe);
            if (conn != null) conn.disconnect();
            return "";
        }

        try {
            // retrieve the response from server
            DataInputStream inStream = new DataInputStream(conn.getInputStream());
            String str;

            while ((str = inStream.readLine()) != null) {

                Log.e("Debug", "Server Response " + str);

            }

            inStream.close();
            return "ok";
        } catch (IOException ioex) {
            Log.e("Debug", "error: " + ioex.getMessage(), ioex);
            return "";
        } finally {
            // This runs after the return value is chosen, so the connection is released on both
            // the success and error paths.
            conn.disconnect();
        }
    }

    /**
     * Updating progress bar
     */
    protected void onProgressUpdate(String... progress) {
        // setting progress percentage
        Log.d("ANDRO_ASYNC", progress[0]);
        // The value must be an integer string, or parseInt throws NumberFormatException.
        mProgressDialog.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // dismiss can throw if the owning window is already gone. The catch below then reports
            // failure, even when the upload succeeded.
            mProgressDialog.dismiss();
            mProgressDialog = null;
            // doInBackground returns only "ok" or "", so success passes "ok" to OnSuccess.
            if (!result.equals("")) {
                this.dc.OnSuccess(result);
            } else {
                this.dc.onFail();
            }
        } catch (Exception e) {
            this.dc.onFail();
        }

    }


}
