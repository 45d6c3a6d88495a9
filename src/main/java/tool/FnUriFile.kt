package tool

import android.content.Context
import android.net.Uri

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FnUriFile {
    companion object {
        private fun saveFileName(context: Context, uri: Uri?): File? {
            // Fallback name to the second, so two copies made within one second share its base.
            var fileNewName =
                SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                    .format(Date(System.currentTimeMillis())) + ".jpg"
            if (uri != null) {
                // Keeping only the last path segment keeps a display name from leading outside
                // filesDir.
                val displayName = File(FnFileUtils().getFileMetaData(context, uri).displayName).name
                // Empty, "." and ".." would not name a file, so the timestamp name stays.
                if (displayName.isNotEmpty() && displayName != "." && displayName != "..") {
                    fileNewName = displayName
                }
            }
            var file: File? = null
            try {
                //create the file in app storage to copy the content into
                file = File(context.filesDir.toString() + "/" + fileNewName)
                // Returns false if the file exists; the copy then goes to a numbered folder and
                // keeps its name.
                var n = 1
                while (!file!!.createNewFile()) {
                    file = File(context.filesDir.toString() + "/" + n++ + "/" + fileNewName)
                    file.parentFile?.mkdirs()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return file
        }

        // Copies the content behind the uri into app storage and returns the copy's path
        fun pathFromInputStreamUri(context: Context, uri: Uri): String? {
            var filePath: String? = null
            // Without an authority nothing is opened and null is returned.
            if (null !== uri.authority) {
                try {
                    context.contentResolver.openInputStream(uri).use { inputStream ->
                        val file = createTemporalFileFrom(inputStream, context, uri)
                        filePath = file?.path
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return filePath
        }

        @Throws(IOException::class)
        fun createTemporalFileFrom(
            inputStream: InputStream?,
            context: Context,
            uri: Uri
        ): File? {
            var targetFile: File? = null
            if (inputStream != null) {
                var read: Int
                val buffer = ByteArray(8 * 1024)
                targetFile = saveFileName(context, uri)
                FileOutputStream(targetFile).use { outputStream ->
                    while (inputStream.read(buffer).also { read = it } != -1) {
                        outputStream.write(buffer, 0, read)
                    }
                    outputStream.flush()
                }
            }
            return targetFile
        }
    }
}
