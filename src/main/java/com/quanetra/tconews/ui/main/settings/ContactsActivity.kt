/*
 * Shows a contacts screen whose address, email, four phone numbers, link, header and footer all
 * come from string resources, and turns a tap on each row into a small dialog. The address, email
 * and link rows open a copy-only dialog. The phone rows open a dialog that can either copy the
 * number or pass it to the dialer. Every dialog action ends in copyToClipboard, which puts plain
 * text on the system clipboard and shows a toast, or in call, which starts a dial intent.
 */
package com.quanetra.tconews.ui.main.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.quanetra.tconews.R
import com.quanetra.tconews.core.extensions.setSafeOnClickListener
import com.quanetra.tconews.core.platform.BaseActivity
import kotlinx.android.synthetic.main.activity_contacts.*

class ContactsActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts)

        // setContentView has to run before these two calls, because the synthetic accessors look
        // their views up in the inflated layout and would fail on a missing view.
        initViews()
        initListeners()
    }

    private fun initListeners() {
        backButton.setSafeOnClickListener {
            onBackPressed()
        }
        addressLayout.setSafeOnClickListener {
            // This row copies the displayed text, while the other rows re-read their resource; the
            // result is the same because initViews filled this view from R.string.address_value.
            showCopyDialog(addressTextView.text.toString())
        }
        emailLayout.setSafeOnClickListener {
            showCopyDialog(getString(R.string.email_address))
        }
        firstTelephoneLayout.setSafeOnClickListener {
            showCallDialog(getString(R.string.first_phone))
        }
        secondTelephoneLayout.setSafeOnClickListener {
            showCallDialog(getString(R.string.second_phone))
        }
        thirdTelephoneLayout.setSafeOnClickListener {
            showCallDialog(getString(R.string.third_phone))
        }
        fourthTelephoneLayout.setSafeOnClickListener {
            showCallDialog(getString(R.string.fourth_phone))
        }
        linkLayout.setSafeOnClickListener {
            showCopyDialog(getString(R.string.link_text))
        }
    }


    // Each row shows the same resource string that its listener later copies or dials, so what the
    // user sees matches what gets used.
    private fun initViews() {
        addressTextView.text = getString(R.string.address_value)
        emailTextView.text = getString(R.string.email_address)
        firstTelephoneTextView.text = getString(R.string.first_phone)
        secondTelephoneTextView.text = getString(R.string.second_phone)
        thirdTelephoneTextView.text = getString(R.string.third_phone)
        fourthTelephoneTextView.text = getString(R.string.fourth_phone)
        linkTextView.text = getString(R.string.link_text)
        headerText.text = getString(R.string.contacts_header)
        bottomText.text = getString(R.string.contacts_footer)
    }

    private fun showCopyDialog(value: String) {
        // The view is inflated with a null root, so the root's layout params in dialog_copy are
        // ignored and the AlertDialog supplies the frame.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_copy, null)
        val copyDialog = AlertDialog.Builder(this).create()
        copyDialog.setView(dialogView)
        val copy = dialogView.findViewById<TextView>(R.id.copy)
        copy.setSafeOnClickListener{
            copyToClipboard(value)
            copyDialog.dismiss()
        }
        copyDialog.show()
    }

    private fun showCallDialog(phone: String) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_call, null)
        val callDialog = AlertDialog.Builder(this).create()
        callDialog.setView(dialogView)
        // dialog_call reuses the id copy for its copy button and adds a call button; both buttons
        // dismiss the dialog after acting.
        val copy = dialogView.findViewById<TextView>(R.id.copy)
        copy.setSafeOnClickListener{
            copyToClipboard(phone)
            callDialog.dismiss()
        }
        val call = dialogView.findViewById<TextView>(R.id.call)
        call.setSafeOnClickListener{
            call(phone)
            callDialog.dismiss()
        }
        callDialog.show()
    }

    private fun copyToClipboard(value: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip replaces whatever is on the clipboard; "label" is only the clip's description,
        // not its content.
        clipboard.setPrimaryClip(ClipData.newPlainText("label", value))
        Toast.makeText(this, getString(R.string.copied), Toast.LENGTH_SHORT).show()
    }

    private fun call(phone: String) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        val callIntent = Intent(Intent.ACTION_DIAL)
        // For example, a resource value 123 becomes the URI tel:123; the number is passed through
        // as is, with no encoding.
        callIntent.data = Uri.parse(
            "tel:$phone")
        startActivity(callIntent)
    }
}
