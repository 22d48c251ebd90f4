/*
 * Builds a Volley string request whose form parameters set the notification status for a user id
 * read through the fragment.
 */
package com.branetia.Fragment

import android.util.Log

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class UpdateNotificationStatusRequest(
    val fragment: Settings_Fragment,
    val expired: String,
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
): StringRequest(method,url,listener,errorListener){
    override fun getParams(): MutableMap<String, String> {

        val MyData = HashMap<String, String>()
        MyData["action"] = "Update_notification_status"
        // Throws if ssp is null when Volley builds the body.
        val user_id = fragment.ssp!!.getUser_id(fragment.activity)
        MyData.put("user_id",user_id)
        // Always sent, even when empty.
        MyData.put("status", "" + expired)

        Log.d("Update_notification_status", "" + MyData.toString())

        return MyData
    }
}
