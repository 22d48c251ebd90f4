package com.branetia.Fragment

import android.util.Log

import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Only logs the failure. A null error is logged as the text "null".
 */
object Settings_Fragment_Details_getRequest2 : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        Log.d("Error.Response", error.toString())
    }
}
