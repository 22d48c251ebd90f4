/*
 * Shows terms and conditions by first asking the server for the page address. onCreate hides the
 * header icon and calls staticpages, which posts action=Staticpages to the API base URL through
 * the queue from Helper. On success, the term_of_use value from the JSON reply is loaded into the
 * WebView. On failure, a toast names the kind of network error.
 */
package com.branetia.Activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.toolbox.StringRequest
import com.branetia.R
import com.branetia.Utils.Api
import com.branetia.Utils.Helper
import org.json.JSONException
import org.json.JSONObject

class TermsAndConditions : AppCompatActivity() {

    lateinit var menu: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_and_conditions)

        menu = findViewById(R.id.menu)
        // GONE removes the icon together with the space it takes in the header.
        menu.visibility = View.GONE
        val headerTxt = findViewById<TextView>(R.id.headertext)

        headerTxt.text = "Termos e Condições"


        // The request is sent on every creation, so a recreated activity asks the server again.
        staticpages()
    }

    private fun staticpages() {
        val request = object : StringRequest(
            com.android.volley.Request.Method.POST,
            Api.base_url,
            Response.Listener { response ->

                Log.d("Staticpages", response.toString())
                try {
                    val json = JSONObject(response)

                    // Looked up inside the callback; this is valid because setContentView in
                    // onCreate has already run before any response can arrive.
                    val myWebView = findViewById<WebView>(R.id.wv_terms_and_conditions)

                    // For a reply such as {"term_of_use":"<page address>"}, that address is
                    // loaded; if the field is missing, JSONException is thrown and the WebView
                    // stays empty.
                    myWebView.loadUrl(json.getString("term_of_use"))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }


            }, Response.ErrorListener { error ->
                if (error is TimeoutError || error is NoConnectionError) {
                    // NoConnectionError extends NetworkError in Volley, so this first branch
                    // catches it before the Network Error branch further down.
                    Toast.makeText(
                        this@TermsAndConditions,
                        "Time Out Error",
                        Toast.LENGTH_LONG
                    ).show()
                } else if (error is AuthFailureError) {
                    Toast.makeText(
                        this@TermsAndConditions,
                        "Authentication Error",
                        Toast.LENGTH_LONG
                    ).show()
                } else if (error is ServerError) {
                    Toast.makeText(
                        this@TermsAndConditions,
                        "Server Error",
                        Toast.LENGTH_LONG
                    ).show()
                } else if (error is NetworkError) {
                    Toast.makeText(
                        this@TermsAndConditions,
                        "Network Error",
                        Toast.LENGTH_LONG
                    ).show()
                } else if (error is ParseError) {
                    // parse errors are ignored
                }
            }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                // Posting parameters to server url
                val params = HashMap<String, String>()
                // This single form field tells the server which reply to send back.
                params["action"] = "Staticpages"

                Log.d("Staticpages", params.toString())
                return params
            }
        }
        // The queue comes from Helper instead of being created here.
        val requestQueue = Helper.queue(this)
        // 5000 ms timeout and no retries: one slow reply ends as a TimeoutError toast.
        request.retryPolicy = DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

        requestQueue.add(request)
    }

    override fun onBackPressed() {
        // Back simply finishes the activity.
        finish()
    }
}
