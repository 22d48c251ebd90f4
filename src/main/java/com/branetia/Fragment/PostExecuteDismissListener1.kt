/*
 * Stateless dialog button handler that dismisses the calling dialog, whichever button index
 * arrives.
 */
package com.branetia.Fragment

import android.content.DialogInterface

object PostExecuteDismissListener1 : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
