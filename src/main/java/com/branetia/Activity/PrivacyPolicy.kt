/*
 * Shows a policy page inside the terms-and-conditions layout, with the header icon turned into a
 * back button that closes the screen. onCreate sets up the header and loads a fixed page straight
 * into the WebView. staticpages follows a separate path: it posts an action field to the API base
 * URL through Volley and reads term_of_use from the JSON reply. It reports each kind of network
 * failure as a toast.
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
import com.android.volley.toolbox.Volley
import com.branetia.R
import com.branetia.Utils.Api
import org.json.JSONException
import org.json.JSONObject

class PrivacyPolicy : AppCompatActivity() {

    /**
     * Header image view reused as a back control; being lateinit, it must be assigned in onCreate
     * before any other access.
     */
    lateinit var menu: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This layout is shared with TermsAndConditions, so the ids looked up below must exist in
        // it.
        setContentView(R.layout.activity_terms_and_conditions)

        menu = findViewById(R.id.menu)
        // The icon is forced visible and given the back drawable so the header offers a way out on
        // this screen.
        menu.visibility = View.VISIBLE
        menu.setImageResource(R.drawable.back)

        val headerTxt = findViewById<TextView>(R.id.headertext)

        headerTxt.text = "سياسة الخصوصية"

        // Finishing returns the user to whichever screen launched this one.
        menu.setOnClickListener { view -> finish() }

        val myWebView = findViewById<WebView>(R.id.wv_terms_and_conditions)

        // The page is loaded from a fixed address, so content appears without any server round
        // trip first.
        myWebView.loadUrl("https://www.app-host.example/privacypolicy")
    }


    /**
     * Builds a POST StringRequest whose form body comes from getParams; Volley delivers both the
     * success and error callbacks on the main thread.
     */
    private fun staticpages() {
        val request = object : StringRequest(
            com.android.volley.Request.Method.POST,
            Api.base_url,
            Response.Listener { response ->

                Log.d("Staticpages", response.toString())
                try {
                    // JSONObject throws JSONException when the body is not a JSON object, and
                    // getString throws when term_of_use is absent; both cases land in the catch,
                    // which only prints the trace.
                    val json = JSONObject(response)

                    json.getString("term_of_use")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }


            }, Response.ErrorListener { error ->
                if (error is TimeoutError || error is NoConnectionError) {
                    // Branches are tried in order and the first match wins; in Volley
                    // NoConnectionError is a subclass of NetworkError, so a lost connection shows
                    // this timeout message rather than the Network Error one.
                    Toast.makeText(
                        this@PrivacyPolicy,
                        "Time Out Error",
                        Toast.LENGTH_LONG
                    ).show()
                } else if (error is AuthFailureError) {
                    Toast.makeText(
                        this@PrivacyPolicy,
                        "Authentication Error",
                        Toast.LENGTH_LONG
                    ).show()
                } else if (error is ServerError) {
                    Toast.makeText(
                        this@PrivacyPolicy,
                        "Server Error",
                        Toast.LENGTH_LONG
                    ).show()
                } else if (error is NetworkError) {
                    Toast.makeText(
                        this@PrivacyPolicy,
                        "Network Error",
                        Toast.LENGTH_LONG
                    ).show()
                } else if (error is ParseError) {
                    // parse errors are ignored
                }
            }) {
            // Volley calls getParams when it encodes the POST body; the single field
            // action=Staticpages selects the reply to send.
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                // Posting parameters to server url
                val params = HashMap<String, String>()
                params["action"] = "Staticpages"

                Log.d("Staticpages", params.toString())
                return params
            }
        }
        // A new request queue is created for this one request.
        val requestQueue = Volley.newRequestQueue(this)
        // 5000 ms timeout with zero retries, so one slow reply goes straight to the error listener
        // as a TimeoutError.
        request.retryPolicy = DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

        requestQueue.add(request)
    }


    override fun onBackPressed() {
        finish()
    }
}
