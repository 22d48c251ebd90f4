/*
 * Volley string request that posts the subscription status and the fragment's expiry date-time,
 * keyed by the stored mobile number.
 */
package com.branetia.Fragment

import android.util.Log

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class UpdateSubscribeStatusRequest(private val fragment: Profile_Fragment, private val expired: String, method: Int, url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(method, url, listener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        val params = HashMap<String, String>()
        params["action"] = "Update_subscribe_status"
        // ssp!! throws NullPointerException if the fragment's preferences helper is null when
        // Volley builds the body.
        params["mobile_number"] = fragment.ssp!!.getMobile_number(fragment.activity)
        params["device_unique_id"] = "d06ea6e97d68a229"
        params["subscribe_status"] = "" + expired
        // The value is read from the fragment when Volley builds the body, not when this request
        // is constructed.
        params["expired_date"] = "" + fragment.expireddatetime
        Log.d("Update_subscribe_status", params.toString())
        return params
    }
}
