/*
 * Looks up a Libyan mobile number in two server steps and, when both answer, moves on to the
 * code-entry screen. A tap on submit turns the typed number into a 218-prefixed number and passes
 * it to PhoneFormat. When that endpoint reports Status "Success", PhoneFormat makes a four-digit
 * code, stores it with the number in Helper and shared preferences, and calls SMS, which asks the
 * server to text the code and then starts Otp_2. The submit button stays disabled through this
 * chain and is turned back on in each failure callback.
 */
package com.branetia.Fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.branetia.Activity.Otp_2
import com.branetia.Activity.TermsAndConditions
import com.branetia.R
import com.branetia.Utils.Api
import com.branetia.Utils.Helper
import com.branetia.Utils.SaveSharedPrefernces

import java.net.URLEncoder
import java.security.SecureRandom
import java.text.DecimalFormat

import org.json.JSONException
import org.json.JSONObject

class Fragment_Search:Fragment() {
    lateinit var btn_submit:Button
    lateinit var et_contact_number:EditText
    internal var ssp: SaveSharedPrefernces? = null
    /**
     * Set by PhoneFormat and read by SMS when it builds its URL, so PhoneFormat must run first.
     */
    internal var otp: String? = ""
    internal var RequestPermissionCode: Int = 0
    /**
     * Holds the 218-prefixed number that passed the PhoneFormat check; it is also copied to
     * Helper.contactnumber, which is what SMS actually sends.
     */
    internal var number: String? = ""
    /**
     * Both act and activity are set to the host activity in onCreateView; act serves the request
     * queue, toasts and preferences, and activity serves the Intents.
     */
    internal var act: Context? = null
    lateinit var libya_numbers_only: TextView
    var Status: String? = ""
    internal var activity: Context? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view  = inflater.inflate(R.layout.activity_search, container, false)
        act = getActivity()
        activity = getActivity()
        ssp = SaveSharedPrefernces()
        btn_submit = view.findViewById(R.id.btn_submit)
        et_contact_number = view.findViewById(R.id.et_contact_number)
        libya_numbers_only = view.findViewById(R.id.libya_numbers_only)

        libya_numbers_only.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity, TermsAndConditions::class.java))
            }
        })


        btn_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Only a fully empty field is rejected here; any other text, including non-digits,
                // goes on to the server check.
                if (et_contact_number.text.toString() == "") {
                    Toast.makeText(context, "يرجى إدخال رقم هاتف محمول صالح تريد البحث عنه", Toast.LENGTH_SHORT).show()
                } else {

                    // Disabled before any request so repeated taps cannot start a second lookup;
                    // every failure callback below re-enables it.
                    btn_submit.setEnabled(false)
                    Helper.value = 3
                    var phone_number = et_contact_number.text.toString()

                    // Replace a leading 0 with the 218 country code
                    if (phone_number.startsWith("0")) {
                        phone_number = phone_number.substring(1);
                        phone_number = "218" + phone_number
                        PhoneFormat(phone_number)
                    } else {
                        // Example: typing 912345678 gives 218912345678, the same result as typing
                        // 0912345678 in the branch above.
                        phone_number = "218" + et_contact_number.text.toString()
                        PhoneFormat(phone_number)
                    }

                }

            }
        })


        return view
    }


    private fun PhoneFormat(phone_number: String) {
        val queue = Helper.queue(act)
        // The number is URL-encoded, and the lookup passes only if the JSON reply has Status equal
        // to Success.
        var url = Api.carrier_url + "app_api/api/PhoneFormat?MSISDN=" + URLEncoder.encode(phone_number, "UTF-8")
        Log.d("PhoneFormatResponse", url)
        val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, url, null, Response.Listener<JSONObject> { response ->
            Log.d("PhoneFormatResponse1", response.toString())

            try {
                // getString throws JSONException when Status is missing, which the catch below
                // handles by re-enabling the button; any other value takes the else branch.
                if (response.getString("Status").equals("Success")) {
                    // nextInt(9999) yields 0 to 9998 and the pattern pads to four digits, so 42
                    // becomes "0042".
                    otp = DecimalFormat("0000").format(SecureRandom().nextInt(9999))

                    number = phone_number

                    Toast.makeText(act, "تم إرسال الرسائل القصيرة ...", Toast.LENGTH_SHORT).show()
                    // Helper and shared preferences receive the code and number before SMS runs,
                    // and SMS builds its URL from Helper.contactnumber.
                    Helper.otp=otp
                    Helper.contactnumber=number

                    ssp!!.setMobile_number(act,number)

                    SMS()

                } else {
                    Toast.makeText(act, "يرجى إدخال رقم هاتف محمول صالح تريد البحث عنه", Toast.LENGTH_SHORT).show()
                    btn_submit.setEnabled(true)
                }
            } catch (e: JSONException) {
                btn_submit.setEnabled(true)
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->

            Toast.makeText(act, "يرجى إدخال رقم هاتف محمول صالح تريد البحث عنه", Toast.LENGTH_LONG).show()
            btn_submit.setEnabled(true)
            Log.d("Error.Response", error.toString())
        })

        queue.add(jsonObjectRequest)
        // The timeout is in milliseconds and up to 5 retries are allowed, so a slow reply can lead
        // to the same lookup being sent again.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
            12500000,
            5,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }

    private fun SMS() {
        val queue = Helper.queue(act)
        // Both query values come from PhoneFormat's success path, which sets them just before
        // calling this method.
        var url = Api.carrier_url + "app_api/api/SMS?MSISDN=" + Helper.contactnumber + "&SMS=" + otp
        val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, url, null, Response.Listener<JSONObject> { response ->

            Log.d("Responsesms", response.toString())
           // Any successful JSON reply moves on to Otp_2; the body is only logged, and the button
           // stays disabled.
           startActivity(Intent(activity, Otp_2::class.java))
        }, Response.ErrorListener { error ->
            btn_submit.setEnabled(true)
            Log.d("Error.Response", error.toString())
        })

        queue.add(jsonObjectRequest)
        // One attempt within a minute, so the code is never texted twice.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
            60 * 1000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }
}
