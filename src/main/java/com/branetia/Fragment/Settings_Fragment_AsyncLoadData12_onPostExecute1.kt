package com.branetia.Fragment

import android.content.DialogInterface

/**
 * Shared listener that dismisses the dialog, whichever button was pressed.
 */
object Settings_Fragment_AsyncLoadData12_onPostExecute1 : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di!!.dismiss()
    }
}
