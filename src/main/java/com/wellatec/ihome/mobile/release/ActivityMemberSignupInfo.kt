/*
 * Shows the details of one signup record, passed in as a JSON string under the "data" extra, and
 * lets the user pay, read remarks, share the QR image or close the screen. onCreate parses the
 * record into the data field, fills the text views, picks the pay and QR views from "status", and
 * binds all clickable views to onClick. onClick reads the same data, so onCreate must run first.
 * share downloads the record's image on a worker thread and opens a chooser with one explicit send
 * intent per matching app, and onDestroy cancels the Volley queue's requests.
 */
package com.wellatec.ihome.mobile.release

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley

import java.io.File
import java.util.ArrayList

import org.json.JSONObject

import tool.AlertDailogTool
import tool.FnToolFile
import tool.HTTPDownload

class ActivityMemberSignupInfo : AppCompatActivity(), View.OnClickListener {

    /**
     * Created in onCreate and used only for the QR image request; onDestroy cancels and stops it.
     */
    var mQueue: RequestQueue? = null

    /**
     * Assigned in onCreate before any click listener is attached, so onClick and share always see
     * a value.
     */
    lateinit var data: JSONObject

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my)
        mQueue = Volley.newRequestQueue(applicationContext)
        try {
            // Missing extras are turned into the NullPointerException caught below, which leaves
            // data as an empty object; a missing "data" string parses as "{}".
            val bundle = intent.extras ?: throw NullPointerException();
            data = JSONObject (bundle.getString("data") ?: "{}")


        } catch (e: NullPointerException) {
            data = JSONObject()
        }

        // optString yields "" for absent keys, so an empty record shows just "/".
        findViewById<TextView>(R.id.textName).setText(data.optString("name") + "/" + data.optString("relationship_name"))
        findViewById<TextView>(R.id.textCommunity).setText(data.optString("cellphone") )
        findViewById<TextView>(R.id.textEmail).setText(data.optString("email") )

        findViewById<TextView>(R.id.textAge).setText(data.optString("age_name") )

        // sex "0" and "1" each pick their own string; any other value, including a missing key,
        // falls back to the third string.
        findViewById<TextView>(R.id.textSex).setText( if(TextUtils.equals(data.optString("sex"), "0")) { getString(R.string.男)} else {  if(TextUtils.equals(data.optString("sex"), "1")){ getString(R.string.女)} else { getString(R.string.其他)}  }  )

        // Only status "1" shows the pay icon and its label in red text; every other status hides
        // both, so the pay click handler is reachable only for status "1".
        if(TextUtils.equals(data.optString("status"), "1")){
            findViewById<TextView>(R.id.textQrDesc).setText( getString(R.string.正取待繳費))
            findViewById<TextView>(R.id.textQrDesc).setTextColor(  Color.parseColor("#FF001F")   )
            findViewById<ImageView>(R.id.imgPay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textView101).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.textQrDesc).setText(  getString(R.string.請將QrCode傳送給報名者) )
            findViewById<ImageView>(R.id.imgPay).visibility = View.GONE
            findViewById<TextView>(R.id.textView101).visibility = View.GONE

        }

        // Only status "2" loads a QR image. The code is the text after "&code=" in qrcodeImage,
        // e.g. "...?id=7&code=ABC" gives "ABC", which is sent to the chart service to be drawn as
        // a 480x480 QR code.
        if( TextUtils.equals(data.optString("status"), "2")) {
            // Render the code part of qrcodeImage as a QR image via the chart service
            var qrcodeImage = data.getString("qrcodeImage")
            qrcodeImage = "https://chart.googleapis.com/chart?chs=480x480&cht=qr&chl="+qrcodeImage.split("&code=")[1]+"&choe=UTF-8"

            // Volley scales the result to at most 480x480 in RGB_565; the error listener is empty,
            // so a failed load leaves img_qr unchanged.
            val call = com.android.volley.toolbox.ImageRequest(qrcodeImage,
                Response.Listener<Bitmap> {
                    response -> findViewById<ImageView>(R.id.img_qr)!!.setImageBitmap(response)}, 480, 480, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.RGB_565,
                Response.ErrorListener { })
            mQueue?.add(call)

        }


        // The note view is hidden when "remarks" is absent or empty; onClick repeats the same test
        // before showing the dialog.
        if ( data.has("remarks")) {
            if ( data.optString("remarks").length == 0) {
                findViewById<TextView>(R.id.textNote).visibility = View.GONE
            }
        } else findViewById<TextView>(R.id.textNote).visibility = View.GONE


        findViewById<ImageView>(R.id.imgPay).setOnClickListener(this)
        findViewById<TextView>(R.id.textView101).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgShare).setOnClickListener(this)
        findViewById<TextView>(R.id.textView24).setOnClickListener(this)
        findViewById<TextView>(R.id.textNote).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_close).setOnClickListener(this)


    }


    override fun onClick(v: View){

        when (v.id) {

            R.id.textNote -> {
                if (data.has("remarks")){
                    if(data.optString("remarks").length>0){

                        // Shows the remarks text in a dialog with an empty title.
                        AlertDailogTool().AlertDailogTool(this,"",data.optString("remarks"))
                    }
                }
            }

            R.id.imgPay,R.id.textView101 -> {
                if (data.has("pay_status")) {
                    // pay_status "0" opens the paid-info screen at once, "2" asks for confirmation
                    // first, and any other value does nothing.
                    when (data.optString("pay_status")) {
                        "0" -> {
                            val intent = Intent(this, ActivityMemberAlreadySignupInfo::class.java)
                            intent.putExtra("data", data.toString())
                            startActivity(intent)
                        }
                        "2" -> {
                            AlertDialog.Builder(this)
                                .setTitle(getString(R.string.已送出繳費通知))
                                .setMessage(getString(R.string.您先前已送出繳費通知))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.確定)) { dialog, whichButton ->
                                    val intent = Intent(this, ActivityMemberAlreadySignupInfo::class.java)
                                    // The whole record is passed on as a JSON string under the
                                    // same "data" key this screen reads.
                                    intent.putExtra("data", data.toString())
                                    startActivity(intent)
                                }
                                .setNegativeButton(getString(R.string.取消)) { dialog, whichButton ->
                                }.show()


                        }
                    }
                }
            }

            R.id.imgShare,R.id.textView24 ->  share()

            R.id.img_close -> finish()
        }


    }

    /**
     * Runs on a new thread so the download does not block the UI; the chooser is started from that
     * thread when the file exists.
     */
    private fun share() {

        Thread {


            // Downloads the full qrcodeImage URL, not the chart URL, into /Download/ as "<title>
            // <name>.jpg", e.g. "Camp Amy.jpg"; any result other than -1 counts as success.
            if (HTTPDownload().downFile_WithOut(
                    data.getString("qrcodeImage"),
                    "/Download/",
                    data.getString("title") + " " + data.getString("name") + ".jpg",
                    ""
                ) != -1) {


                // Rebuilt from the same parts as the download name, so both must stay in step.
                val fileData = File(
                    Environment.getExternalStorageDirectory().toString() + "/Download/" + data.getString("title") + " " + data.getString(
                        "name"
                    ) + ".jpg"
                )

                // If the file is missing nothing happens and the user gets no message.
                if (fileData.exists()) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(applicationContext, "$packageName.fileprovider", fileData)
                    )
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                    // Lets the receiving app read the content URI without storage permission.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                    intent.type =
                        FnToolFile.getMimeType(Environment.getExternalStorageDirectory().toString() + "/Download/" + data.getString("title") + " " + data.getString(
                            "name"
                        ) + ".jpg")
                    // Lists every activity that accepts this send intent; with none, no chooser is
                    // shown.
                    val othershareList = packageManager.queryIntentActivities(intent, 0);
                    if (othershareList.isNotEmpty()) {
                        var targetedShareIntents = ArrayList<Intent>()
                        for (resInfo in othershareList) {
                            val info = resInfo.activityInfo
                            val share = Intent(Intent.ACTION_SEND)
                            // Each copy targets one package and class, so each app appears as its
                            // own entry in the chooser.
                            share.setPackage(info.packageName)
                            share.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            share.setType(
                                FnToolFile.getMimeType(
                                    Environment.getExternalStorageDirectory()
                                        .toString() + "/Download/" + data.getString("title") + " " + data.getString(
                                        "name"
                                    ) + ".jpg"
                                )
                            )
                            share.putExtra(
                                Intent.EXTRA_STREAM,
                                FileProvider.getUriForFile(applicationContext, "$packageName.fileprovider", fileData)
                            )

                            share.setClassName(info.packageName, info.name)
                            targetedShareIntents.add(share)
                        }

                        // The first targeted intent becomes the chooser's main intent and the rest
                        // go in EXTRA_INITIAL_INTENTS, so each app is listed once.
                        val chooserIntent =
                            Intent.createChooser(targetedShareIntents.removeAt(0), "傳送方式")
                        chooserIntent.putExtra(
                            Intent.EXTRA_INITIAL_INTENTS,
                            targetedShareIntents.toTypedArray()
                        )
                        startActivity(chooserIntent)
                    }
                }
            }

        }.start()


    }

    override fun onDestroy() {

        if (mQueue != null) {
            // Cancelling every pending request keeps the image listener from running after the
            // activity is gone; stop then halts the queue's dispatchers.
            mQueue!!.cancelAll(RequestQueue.RequestFilter { return@RequestFilter true })
            mQueue!!.stop()
        }
        super.onDestroy()
    }
}
