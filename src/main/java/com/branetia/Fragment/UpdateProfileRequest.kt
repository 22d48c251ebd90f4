/*
 * Volley string request that posts a Profilesetting form for the stored user id, adding the name
 * and email only when they are non-empty.
 */
package com.branetia.Fragment

import android.util.Log

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class UpdateProfileRequest(private val fragment: Profile_Fragment, private val name: String, private val email: String, method: Int, url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(method, url, listener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        val params = HashMap<String, String>()
        params["action"] = "Profilesetting"
        // ssp!! throws if the fragment's preferences helper has not been set.
        params["user_id"] = fragment.ssp!!.getUser_id(fragment.activity)
        // An empty name leaves full_name out of the form entirely rather than sending a blank
        // value.
        if (name != "") params["full_name"] = name
        if (email != "") params["email_address"] = "" + email
        Log.d("Profilesetting", params.toString())
        return params
    }
}
