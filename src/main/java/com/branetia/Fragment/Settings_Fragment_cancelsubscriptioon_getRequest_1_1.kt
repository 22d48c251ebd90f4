package com.branetia.Fragment

import android.content.DialogInterface

object Settings_Fragment_cancelsubscriptioon_getRequest_1_1 : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        // A null dialog throws here, because di is declared nullable.
        di!!.dismiss()

    }
}
