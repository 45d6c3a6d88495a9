/*
 * Lets the user send a payment notice for a signup record that arrives as a JSON string under the
 * "data" extra, made of an optional single attachment and a text description, posted as one
 * multipart request. onCreate parses the record and wires the click handlers; the upload label
 * opens FilePickerActivity, and onActivityResult stores the pick in mediaFiles, checks its size
 * and updates the label and icon. The confirm button runs notifyPay, which builds a Retrofit
 * client, posts id, file and description with the access token, and reports the outcome in
 * dialogs. mediaFiles is shared by the picker result, the remove icon and notifyPay, while hud is
 * shown in notifyPay and dismissed in its callbacks.
 */
package com.wellatec.ihome.mobile.release

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.jaiselrahman.filepicker.activity.FilePickerActivity
import com.jaiselrahman.filepicker.config.Configurations
import com.jaiselrahman.filepicker.model.MediaFile
import com.kaopiz.kprogresshud.KProgressHUD
import java.io.File
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import javabeans.ResponsePayBean
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import tool.AlertDailogTool

@Suppress("SpellCheckingInspection")
class ActivityMemberAlreadySignupInfo : AppCompatActivity(), View.OnClickListener {

    /**
     * Request code for the picker; onActivityResult only handles results carrying this code.
     */
    val file: Int = 100
    /**
     * Assigned only in notifyPay before the request is enqueued, so both callbacks see an
     * initialized value.
     */
    lateinit var hud: KProgressHUD
    /**
     * Holds at most one file because the picker allows one selection; it is passed back to the
     * picker as the preselection and emptied by the remove icon or a rejected size.
     */
    var mediaFiles: ArrayList<MediaFile> = arrayListOf()
    /**
     * Stays null when no file is chosen; Retrofit skips a null part, so the request then carries
     * only id and description.
     */
    var body: MultipartBody.Part? = null
    /**
     * The signup record; "name" and "relationship_name" feed the title and "id" is sent with the
     * notice.
     */
    lateinit var data: JSONObject

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_already_my)
        // With no extras the !! throws a NullPointerException and an empty object is used, so the
        // title reads "/" and the id sent is empty.
        data = try {
            JSONObject(intent.extras!!.getString("data") ?: "{}")
        } catch (e: NullPointerException) {
            JSONObject()
        }

        // For name "A" and relationship_name "B" the title reads "A/B".
        findViewById<TextView>(R.id.textName).text = "${data.optString("name")}/" +
                "${data.optString("relationship_name")}"
        findViewById<TextView>(R.id.textConfirmSend).setOnClickListener(this)
        findViewById<TextView>(R.id.textFileUpload).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_close).setOnClickListener(this)
        // This icon shows the attachment state and also removes the chosen file.
        findViewById<ImageView>(R.id.imageView22).setOnClickListener(this)

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.textConfirmSend -> {
                notifyPay()
            }
            R.id.textFileUpload -> {
                // Handing over the current mediaFiles preselects the previous choice when the
                // picker reopens.
                val intent = Intent(this, FilePickerActivity::class.java)
                intent.putExtra(
                    "CONFIGS", Configurations.Builder() //配置包界面参数
                        .setCheckPermission(true)
                        .setSelectedMediaFiles(mediaFiles)
                        .setShowFiles(true)
                        .setShowImages(true)
                        .setShowVideos(true)
                        .setSkipZeroSizeFiles(true)
                        .setSuffixes("pdf", "jpg", "png", "gif") //选择的文件类型
                        .setMaxSelection(1) //允许选择的最大数量
                        .build()
                )
                // The picked file comes back through onActivityResult with request code file.
                startActivityForResult(intent, file)
            }
            R.id.img_close -> {
                finish()
            }
            R.id.imageView22 ->{
                // With nothing selected, tapping the icon changes nothing.
                if(mediaFiles.size > 0){
                    mediaFiles.clear()
                    findViewById<TextView>(R.id.textFileUpload).text = ""
                    findViewById<ImageView>(R.id.imageView22).setImageResource(R.drawable.accessory2_2x)
                }
            }
        }
    }

    private fun notifyPay() {
        // At least one of attachment or description is required; a description of only spaces
        // passes because isEmpty does not trim.
        if (mediaFiles.size == 0 && findViewById<EditText>(R.id.editTextData).text.isEmpty()) {
            AlertDailogTool().AlertDailogTool(this, getString(R.string.systemmessage), getString(R.string.請選擇附件或輸入說明))
            return
        }
        // Cancellable, so the user can hide the spinner, but the request still runs and its
        // callback still shows a dialog.
        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .setLabel("LOADING")
            .setSize(125, 125)
            .show()
        // A new client with one-minute connect, read and write timeouts is built on every send.
        val okHttpClient: OkHttpClient =
            OkHttpClient.Builder().connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES).writeTimeout(1, TimeUnit.MINUTES).build()
        val retrofit = Retrofit.Builder()
            .baseUrl("https://portal.example")
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(ResponsePayAPI::class.java)

        // Only the first file is used, because the picker allows a single selection; a removed or
        // refused file is not sent again.
        body = null
        // The content type comes from the file extension, so "receipt.pdf" is sent as
        // application/pdf; an unknown extension gives "", which toMediaTypeOrNull turns into no
        // content type.
        if (mediaFiles.size > 0) {
            val requestFile =
                File(mediaFiles[0].path
                    ?: "")

            val contentResolver = this.contentResolver
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(requestFile.extension) ?: ""
            val requestBody: RequestBody = requestFile.asRequestBody(mimeType.toMediaTypeOrNull())
            body = MultipartBody.Part.createFormData("file", requestFile.name, requestBody)
        }
        // Sent unchanged as the Authorization header.
        val authorization: String =
            MyfareApp.access_token

        // Empty when the record has no id.
        val requestFile1: RequestBody =
            data.optString("id").toRequestBody()

        val requestFile2: RequestBody =
            findViewById<EditText>(R.id.editTextData).text.toString().toRequestBody()

        // Arguments follow the order of ResponsePayAPI.get: header, id, optional file,
        // description.
        val response: Call<ResponsePayBean> = retrofit.get(authorization, requestFile1, body, requestFile2)
        response.enqueue(object : Callback<ResponsePayBean> {
            override fun onResponse(call: Call<ResponsePayBean>, response: Response<ResponsePayBean>) {
                // The spinner may already be hidden because it is cancellable.
                if (hud.isShowing) {
                    hud.dismiss()
                }
                // Success needs both an HTTP 2xx status and a body whose result is "success";
                // TextUtils.equals treats a missing body as a mismatch.
                if (response.isSuccessful && TextUtils.equals(response.body()?.result, "success")) {
                    AlertDialog.Builder(this@ActivityMemberAlreadySignupInfo)
                        .setTitle(getString(R.string.systemmessage))
                        .setMessage(getString(R.string.已送出繳費通知))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.確定), object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                // Also closes ActivityMemberSignupInfo when it is in the stack, so
                                // the user lands past it.
                                if (ActivityUtils.isActivityExistsInStack(ActivityMemberSignupInfo::class.java)) {
                                    ActivityUtils.finishActivity(ActivityMemberSignupInfo::class.java)
                                }
                                finish()
                            }
                        })
                        .show()
                } else {
                    // Any status other than 200, including other 2xx codes, shows the network
                    // message; a 200 whose result is not "success" shows the server's message
                    // instead.
                    if (response.code() != 200) {
                        AlertDailogTool().AlertDailogTool(
                            this@ActivityMemberAlreadySignupInfo,
                            getString(R.string.systemmessage),
                            getString(R.string.無法連線請檢查網路)
                        )
                    } else {
                        AlertDailogTool().AlertDailogTool(
                            this@ActivityMemberAlreadySignupInfo,
                            getString(R.string.systemmessage),
                            response.body()?.message.toString()
                        )
                    }

                }
            }

            // Transport errors such as a timeout or no connection end here.
            override fun onFailure(call: Call<ResponsePayBean>, t: Throwable) {
                if (hud.isShowing) {
                    hud.dismiss()
                }
                AlertDailogTool().AlertDailogTool(
                    this@ActivityMemberAlreadySignupInfo,
                    getString(R.string.systemmessage),
                    getString(R.string.無法連線請檢查網路)
                )
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick leaves mediaFiles and the label untouched.
        if (requestCode == file && resultCode == RESULT_OK) {
            try {
                mediaFiles.clear()
                // A missing MEDIA_FILES extra makes the !! throw, which the catch below reports as
                // a path error.
                mediaFiles.addAll(data?.getParcelableArrayListExtra(
                    "MEDIA_FILES"
                )!!)
                val fileSize =
                    FileUtils.getSize(mediaFiles[0].path)
                // Two-letter suffixes are stripped before the bare "B": "3.5KB" becomes "3.5",
                // whereas removing "B" first would leave "3.5K" and break toFloat.
                val fileSize1 = fileSize.replace("TB","").replace("GB","").replace("MB","").replace("KB","").replace("B","")
                val result: BigDecimal = BigDecimal(fileSize1.toFloat().toDouble())



                // The unit is whatever follows the number, so a plain-byte size such as "512B"
                // yields "B", which never matches a blocked unit.
                val units = fileSize.substring(fileSize1.length)
                // Files of a gigabyte or more are rejected, as are megabyte sizes of 20 or more,
                // so "19.9MB" and "800KB" pass and "20MB" fails.
                if ((units == "EB") or (units == "GB") or (units == "MB" && fileSize1.toFloat() >= 20) or (units == "PB") or (units == "TB") or (units == "YB") or (units == "ZB")) {
                    mediaFiles.clear()
                    findViewById<TextView>(R.id.textFileUpload).text = ""
                    findViewById<ImageView>(R.id.imageView22).setImageResource(R.drawable.accessory2_2x)
                    AlertDailogTool().AlertDailogTool(
                        this@ActivityMemberAlreadySignupInfo,
                        getString(R.string.systemmessage),
                        getString(R.string.上傳檔案不得超過) + "\n" + fileSize
                    )
                } else {
                    // ROUND_DOWN truncates to one decimal, so 12.38 is shown as 12.3.
                    val result1: Float = result.setScale(1, BigDecimal.ROUND_DOWN)?.toFloat()!!
                    findViewById<TextView>(R.id.textFileUpload).text =
                        "${mediaFiles[0].name}\n${getString(R.string.file_size)}${result1}${units}"
                    // The close icon marks that tapping it now removes the file.
                    findViewById<ImageView>(R.id.imageView22).setImageResource(R.drawable.close_black)

                }

            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure while reading the pick or its size shows the path error.
                AlertDailogTool().AlertDailogTool(
                    this@ActivityMemberAlreadySignupInfo,
                    getString(R.string.systemmessage),
                    getString(R.string.無法取得實際路徑)
                )
            }

        }
        // Reached for every result, including ones this activity ignores.
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Multipart POST whose path is resolved against the base URL; the file part is optional and id
     * and description are always sent.
     */
    private interface ResponsePayAPI {
        @Multipart
        @POST("/culture/index.php?r=api/signup/response-pay/")
        fun get(
            @Header("Authorization") authorization: String,
            @Part("id") id: RequestBody,
            @Part file: MultipartBody.Part?,
            @Part("description") description: RequestBody
        ): Call<ResponsePayBean>
    }

}
