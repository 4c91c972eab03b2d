/*
 * Wraps a transparent-styled Dialog whose only content is the ProgressBar from dialog_loader.
 * show() opens the dialog and then reveals the spinner, while any dismissal hides the spinner
 * again through the dismiss listener.
 */
package com.quanetra.tconews.core.view

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.ProgressBar
import com.quanetra.tconews.R
import com.quanetra.tconews.core.extensions.hide
import com.quanetra.tconews.core.extensions.show

class LoaderDialog (context: Context, cancelable: Boolean = false) {

    private val dialog = Dialog(context, R.style.Dialog_Transparent)
    private var loader: ProgressBar

    init {
        // Inflated with no parent because the dialog becomes its container in setContentView
        // below.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_loader, null)
        loader = view.findViewById(R.id.loader)

        dialog.setContentView(view)
        dialog.setCancelable(cancelable)
        // Runs on every dismissal: hide(), and also back-press or outside-touch cancels when
        // cancelable is true.
        dialog.setOnDismissListener { loader.hide() }
    }

    fun show() {
        dialog.show()
        loader.show()
    }

    fun hide() {
        dialog.dismiss()
    }

    fun showOrHide(show: Boolean) {
        if (show) show() else hide()
    }
}
