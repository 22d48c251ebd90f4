package com.branetia.Fragment

import android.view.View

class Settings_Fragment_onCreateView_11(
    val fragment: Settings_Fragment
) : View.OnClickListener {
    override fun onClick(v: View?) {

        // Each click re-attaches the listener. Toggles before the first click go unhandled.
        fragment!!.togglebtn!!.setOnCheckedChangeListener(Settings_Fragment_onCreateView_11_1(this))
    }
}
