package com.branetia.Fragment

import android.app.Dialog
import android.view.View

class Settings_Fragment_onCreateView_4(
    val dialog: Dialog
) : View.OnClickListener {
    /**
     * Closes the dialog given at construction, whichever view was clicked.
     */
    override fun onClick(v: View?) {
       dialog!!.dismiss()
    }
}
