/*
 * Volley error callback whose empty body receives each failed request's error and does nothing
 * with it.
 */
package com.branetia.Fragment

import com.android.volley.Response
import com.android.volley.VolleyError

object DetailsScreenErrorListener : Response.ErrorListener {
    override fun onErrorResponse(e: VolleyError) {
        // Errors are ignored
    }
}
