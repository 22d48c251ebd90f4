/*
 * Relays each change of the notification switch to the owning fragment's DetailsScreen, passing
 * "on" when checked and "off" otherwise.
 */
package com.branetia.Fragment

import android.widget.CompoundButton

class NotificationSwitchChangeListener(
    private val outer: NotificationSwitchClickListener
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            outer.fragment.DetailsScreen("on")
        } else {
            outer.fragment.DetailsScreen("off")
        }
    }
}
