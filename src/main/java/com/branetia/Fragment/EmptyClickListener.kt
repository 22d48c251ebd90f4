/*
 * Shared click listener whose handler ignores every tap on any view.
 */
package com.branetia.Fragment

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(view: View) {}
}
