/*
 * Looks up a typed number through the app API and lists the contacts it returns. The submit button
 * turns the input into a 218-prefixed number and calls searchResult. searchResult posts a
 * Search_contacts form and, on reply, refills arraylist, notifies resultAdapter and swaps between
 * the list and error_txt. Volley errors become short toasts. resultAdapter is built on arraylist,
 * and searchResult changes that list in place before notifying the adapter.
 */
package com.branetia.Fragment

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.toolbox.StringRequest
import com.branetia.Adapter.Result_Adapter
import com.branetia.Model.contact
import com.branetia.R
import com.branetia.Utils.Api
import com.branetia.Utils.Helper

import org.json.JSONException
import org.json.JSONObject

/**
 * Number lookup: the names found for a number, listed with Result_Adapter.
 */
class Result_Fragment : Fragment() {
    lateinit var et_contact_number: EditText
    lateinit var btn_submit: Button
    lateinit var rv_results: RecyclerView
    lateinit var error_txt: TextView
    lateinit var resultAdapter: Result_Adapter
    /**
     * Filled only by searchResult, and cleared at the start of each reply that parses.
     */
    var arraylist = java.util.ArrayList<contact>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_result, container, false)

        et_contact_number = root.findViewById(R.id.et_contact_number)
        btn_submit = root.findViewById(R.id.btn_submit)
        error_txt = root.findViewById(R.id.error_txt)
        rv_results = root.findViewById(R.id.rv_results)
        rv_results.setLayoutManager(LinearLayoutManager(activity))
        resultAdapter = Result_Adapter(arraylist)
        rv_results.adapter = resultAdapter

        btn_submit.setOnClickListener {
            // Only exactly empty input is refused; spaces or letters are sent as they are.
            if (et_contact_number.text.toString() == "") {
                Toast.makeText(context, "يرجى إدخال رقم هاتف محمول صالح تريد البحث عنه", Toast.LENGTH_SHORT).show()
            } else {
                var phone_number = et_contact_number.text.toString()
                // Replace a leading 0 with the 218 country code
                if (phone_number.startsWith("0")) {
                    // One leading 0 is dropped and 218 is always prefixed. For example, 0917654321
                    // becomes 218917654321, 941112233 becomes 218941112233, and a number already
                    // starting with 218 gets a second 218.
                    phone_number = phone_number.substring(1)
                }
                searchResult("218" + phone_number)
            }
        }
        return root
    }

    private fun searchResult(mobile_number: String) {
        val stringRequest = object : StringRequest(
            Request.Method.POST,
            Api.base_url,
            Response.Listener { response ->
                Log.d("Search_contacts", response.toString())
                try {
                    val jsonObject = JSONObject(response.toString())
                    // A new search replaces the previous results.
                    arraylist.clear()
                    // A reply without a response array leaves the list empty, which shows
                    // error_txt.
                    if (jsonObject.has("response")) {
                        val array = jsonObject.getJSONArray("response")
                        for (i in 0 until array.length()) {
                            val response_json = array.getJSONObject(i)
                            val contact = contact()
                            // getString throws if a row lacks name, mobile_number or
                            // contact_pic_url. The catch then skips the notify and visibility
                            // steps, leaving arraylist cleared or half-filled without the adapter
                            // being told.
                            contact.name = response_json.getString("name")
                            contact.mobile_number = response_json.getString("mobile_number")
                            contact.contact_pic_url = response_json.getString("contact_pic_url")
                            arraylist.add(contact)
                        }
                    }
                    resultAdapter.notifyDataSetChanged()
                    if (arraylist.size > 0) {
                        rv_results.visibility = View.VISIBLE
                        error_txt.visibility = View.GONE
                    } else {
                        rv_results.visibility = View.GONE
                        error_txt.visibility = View.VISIBLE
                    }
                } catch (we: JSONException) {
                    we.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                if (error is com.android.volley.TimeoutError || error is NoConnectionError) {
                    Toast.makeText(activity, "Time Out Error", Toast.LENGTH_LONG).show()
                } else if (error is AuthFailureError) {
                    Toast.makeText(activity, "Authentication Error", Toast.LENGTH_LONG).show()
                } else if (error is ServerError) {
                    Toast.makeText(activity, "Server Error", Toast.LENGTH_LONG).show()
                } else if (error is NetworkError) {
                    Toast.makeText(activity, "Network Error", Toast.LENGTH_LONG).show()
                } else if (error is ParseError) {
                }
            }
        ) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val map = HashMap<String, String>()
                map["action"] = "Search_contacts"
                map["device_unique_id"] = "" + Helper.uniqueDeviceid
                map["mobile_number"] = mobile_number
                Log.d("Search_contacts", map.toString())
                return map
            }
        }
        // The request runs on the shared queue, and Volley delivers its reply on the main thread,
        // where the views are updated.
        Helper.queue(activity).add(stringRequest)
    }
}
