package com.branetia.Fragment

import android.content.DialogInterface

object PostExecuteDismissListener2 : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
