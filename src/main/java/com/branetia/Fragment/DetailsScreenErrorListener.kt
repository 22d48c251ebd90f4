package com.branetia.Fragment

import com.android.volley.Response
import com.android.volley.VolleyError

object DetailsScreenErrorListener : Response.ErrorListener {
    override fun onErrorResponse(e: VolleyError) {

    }
}
