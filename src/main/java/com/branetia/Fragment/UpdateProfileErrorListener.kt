package com.branetia.Fragment

import com.android.volley.Response
import com.android.volley.VolleyError

object UpdateProfileErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {}
}
