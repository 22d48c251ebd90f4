/*
 * Closes the dialog passed to its constructor whenever the attached view is clicked.
 */
package com.branetia.Fragment

import android.app.Dialog
import android.view.View

class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
