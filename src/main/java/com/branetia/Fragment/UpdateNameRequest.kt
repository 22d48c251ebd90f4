/*
 * Builds a Volley string request whose form parameters update the current user's name and email
 * address, keyed by a user id read through the fragment.
 */
package com.branetia.Fragment

import android.util.Log

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class UpdateNameRequest(
    val fragment: Settings_Fragment,
    val name: String,
    val email: String,
    method:Int,
    url:String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
):StringRequest(method,url,listener,errorListener) {
    override fun getParams(): MutableMap<String, String> {
        val MyData = HashMap<String, String>()
        MyData["action"] = "Profilesetting"
        // Read when Volley builds the body, not at construction; throws if ssp is still null.
        val user_id = fragment.ssp!!.getUser_id(fragment.activity)
        MyData.put("user_id",user_id)

        // Empty fields are left out, e.g. name "Ann" with email "" sends only action, user_id and
        // full_name.
        if(!name.equals("")) {
            MyData.put("full_name", name)
        }
        if(!email.equals(""))
        {
            MyData.put("email_address",""+email)
        }
        Log.d("Profilesetting","" + MyData.toString())

        return MyData
    }
}
