/*
 * Shared, stateless dialog button listener that closes its dialog, whichever button was pressed.
 */
package com.branetia.Fragment

import android.content.DialogInterface

object CancelSubscriptionDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
