/*
 * Volley error callback that writes the error's string form to the debug log under the tag
 * Error.Response.
 */
package com.branetia.Fragment

import android.util.Log

import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Only logs the failure.
 */
object DetailsGetRequestErrorListener : Response.ErrorListener {
    override fun onErrorResponse(e: VolleyError) {
        Log.d("Error.Response", e.toString())
    }
}
