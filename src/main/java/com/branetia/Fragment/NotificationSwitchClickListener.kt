package com.branetia.Fragment

import android.view.View

class NotificationSwitchClickListener(
    val fragment: Settings_Fragment
) : View.OnClickListener {
    override fun onClick(v: View?) {

        // Each click re-attaches the listener; Settings_Fragment also arms it when its view is created,
        // so the first toggle is handled too.
        fragment.togglebtn!!.setOnCheckedChangeListener(NotificationSwitchChangeListener(this))
    }
}
