/*
 * Shows a titled message dialog that only its single confirm button, labelled from string
 * resources, can close.
 */
package tool

import android.app.AlertDialog
import android.content.Context

import com.wellatec.ihome.mobile.release.R

class AlertDailogTool {
    fun AlertDailogTool(context: Context?, title: String = "", desc: String = "") {
        // Back presses and outside taps are ignored, and the null click listener still dismisses
        // the dialog when the button is tapped.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(desc)
            .setCancelable(false)
            .setPositiveButton(context?.getString(R.string.確定), null)
            .show()
    }
}
