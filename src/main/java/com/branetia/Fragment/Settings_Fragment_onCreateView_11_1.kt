package com.branetia.Fragment

import android.widget.CompoundButton

class Settings_Fragment_onCreateView_11_1(
    private val outer: Settings_Fragment_onCreateView_11
) : CompoundButton.OnCheckedChangeListener {
    /**
     * Maps the switch state to "on" or "off" for DetailsScreen.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            outer.fragment.DetailsScreen("on")
        } else {
            outer.fragment.DetailsScreen("off")
        }
    }
}
