/*
 * Shows this device's contact history as a paged list and lets the user clear it, using Volley
 * POSTs to Api.base_url that differ by their "action" parameter. onCreateView wires the views,
 * loads page 0 and adds a scroll listener that asks for the next page near the bottom.
 * searchResult appends each page to arraylistfinal, the same list the adapter holds, while
 * delteResult clears the history on the server and then resets the paging state and reloads from
 * page 0. Both calls show a progress dialog by posting messages to mHandler, and every response
 * path hides it.
 */
package com.branetia.Fragment

import android.app.ProgressDialog
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.branetia.Activity.MainActivity
import com.branetia.Adapter.History_Adapter
import com.branetia.Model.contact
import com.branetia.R
import com.branetia.Utils.Api
import com.branetia.Utils.Helper

import org.json.JSONException
import org.json.JSONObject

class History_Fragment : Fragment() {
    lateinit var rv_results: RecyclerView
    lateinit var tv_clear_all:TextView
    lateinit var error_txt:TextView
    lateinit var resultAdapter: History_Adapter
    /**
     * Message codes handled by mHandler; only the values matter, and they must stay distinct.
     */
    private var SHOW_PROG_DIALOG = 0
    val HIDE_PROG_DIALOG = 1
    val LOAD_QUESTION_SUCCESS = 2
    private var progress_dialog: ProgressDialog? = null
    private var progress_dialog_msg = ""
    /**
     * Paging state shared by the scroll listener and the two request methods: page is sent to the
     * server, previousTotal and loading keep one scroll from firing many loads.
     */
    internal var totalItemCount: Int = 0
    internal var page: Int = 0
    internal var curSize: Int = 0
    internal var visibleItemCount: Int = 0
    internal var firstVisibleItem: Int = 0
    private var previousTotal = 0
    private var loading = true
    /**
     * Number of rows left below the visible ones at which the next page is requested.
     */
    private var visibleThreshold = 5
    /**
     * Grows across pages and is passed by reference to History_Adapter, so rows appended here
     * appear after a notify call.
     */
    var arraylistfinal = java.util.ArrayList<contact>()
    /**
     * Total from the server's "pageCount" field, compared with the list size to decide whether
     * more pages exist; while it stays "0" no further page is requested.
     */
    var result_count = "0"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
// Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_history, container, false)

        error_txt = root.findViewById(R.id.error_txt)
        rv_results = root.findViewById(R.id.rv_results)
        tv_clear_all = root.findViewById(R.id.tv_clear_all)
        // The clear-all text and the MainActivity delete button both trigger the same delete
        // request.
        tv_clear_all.setOnClickListener {
            delteResult()
        }
        var lay_manager = LinearLayoutManager(activity)
        lay_manager.setOrientation(RecyclerView.VERTICAL)
        rv_results.setLayoutManager(lay_manager)
        // Loads page 0 at once, so the first page arrives without any scrolling.
        searchResult()
        // MainActivity.delete must already be set when this view is created, or the !! throws.
        MainActivity.delete!!.setOnClickListener {
            delteResult()
        }

        rv_results.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                visibleItemCount = rv_results.getChildCount()
                totalItemCount = lay_manager.getItemCount()
                firstVisibleItem = lay_manager.findFirstVisibleItemPosition()
                Log.d("visibleItemCount", "" + visibleItemCount)
                Log.d("totalItemCount", "" + totalItemCount)
                Log.d("firstVisibleItem", "" + firstVisibleItem)
                Log.d("LogEntity1.size()", "" + arraylistfinal.size)
                // loading stays true from a request until the adapter reports more items than
                // previousTotal, so repeated onScrolled calls while a page is in flight do not
                // request it again.
                if (loading) {
                    Log.d("1111", "1111")
                    if (totalItemCount > previousTotal) {
                        loading = false
                        previousTotal = totalItemCount
                        Log.d("222222", "222222")
                    }
                }
                // Example: with 20 items, 8 visible and the first visible at 7, 20 - 8 = 12 is not
                // above 7 + 5 = 12, so the next page is considered.
                if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                    Log.d("page1", "" + page)
                    Log.d("33333", "333333")
                    try {
                        // A pageCount that is not a number throws here and is caught, and no page
                        // is requested.
                        if (arraylistfinal.size < Integer.parseInt(result_count)) {
                            Log.d("page2", "" + page)
                            Log.d("4444", "4444")
                            page += 1
                            searchResult()
                        } else {
                            Log.d("5555", "5555")
                            Toast.makeText(activity, "End of list", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }

                    // Set whether or not a page was requested, so the end-of-list toast waits
                    // until the item count grows again.
                    loading = true
                }

            }
        })

        return root
    }

    /**
     * Runs on the looper of the thread that created the fragment, so a message is handled only
     * after the caller's current code finishes, including the message assignment that follows each
     * send.
     */
    internal var mHandler: Handler = Handler(Handler.Callback { msg ->
        val n = msg.what
        if (n == SHOW_PROG_DIALOG) {
            showProgDialog()
        } else if (n == HIDE_PROG_DIALOG) {
            hideProgDialog()
        } else if (n == LOAD_QUESTION_SUCCESS) {
        }
        // Returning false lets the Handler's own handleMessage run as well.
        false
    })

    private fun showProgDialog() {
        // Cleared first so that if building the dialog throws, hideProgDialog sees null and does
        // nothing.
        progress_dialog = null
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                progress_dialog = ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT)
            } else {
                progress_dialog = ProgressDialog(activity)
            }
            progress_dialog!!.setMessage(progress_dialog_msg)
            // Not cancelable, so only hideProgDialog closes it.
            progress_dialog!!.setCancelable(false)
            progress_dialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun hideProgDialog() {
        try {
            if (progress_dialog != null && progress_dialog!!.isShowing) {
                progress_dialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Sends the delete request; on a JSON reply it empties the local list and reloads page 0.
     */
    private fun delteResult() {
        mHandler.sendEmptyMessage(SHOW_PROG_DIALOG)
        progress_dialog_msg = "loading..."
        val stringRequest = object : StringRequest(
            Request.Method.POST,
            Api.base_url,
            Response.Listener { response ->
                try {
                    // Parsing comes first, so a body that is not JSON throws before the list is
                    // reloaded.
                    val jsonObject = JSONObject(response.toString())
                    // Log the response in chunks of 1000 characters
                    val loopCount = response.toString().length / 1000
                    // Example: a 2,500-character body gives loopCount 2 and logs 0–1000, 1000–2000
                    // and 2000–2500; a 2,000-character body logs an empty third chunk because
                    // newEnd equals start.
                    for (j in 0..loopCount) {
                        val maxLogSize = 1000
                        val start = j * maxLogSize
                        val end = (j + 1) * maxLogSize
                        val newEnd = if (end > response.length) response.toString().length else end
                        Log.d("Delete_contacts_history", response.toString().substring(start, newEnd))
                    }

                    hideProgDialog()
                    arraylistfinal.clear()
                    // Removes the old row views, since the list is being replaced before page 0 is
                    // fetched again.
                    rv_results.removeAllViews();
                    rv_results.removeAllViewsInLayout();
                    page = 0
                    // Reset with page, or the reloaded count would not exceed the old
                    // previousTotal and the scroll listener would never clear loading.
                    previousTotal = 0
                    searchResult()
                } catch (we: JSONException) {
                    hideProgDialog()
                    we.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                hideProgDialog()
                // Only the listed Volley error types show a toast, with timeouts and missing
                // connections sharing one message.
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
                //Adding parameters
                map["action"] = "Delete_contacts_history"
                // The device id is sent as a string built by concatenation.
                map["device_unique_id"] = "" + Helper.uniqueDeviceid
                Log.d("Delete_contacts_history", map.toString())
                return map
            }
        }
        // The app's one request queue carries the call.
        val requestQueue = Helper.queue(activity)
        requestQueue.add(stringRequest)
        // 250,000 ms socket timeout, one retry, default backoff multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            250000, // socket timeout
            1, // max retries
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }
    /**
     * Requests the current page and appends its contacts to arraylistfinal.
     */
    private fun searchResult() {
        mHandler.sendEmptyMessage(SHOW_PROG_DIALOG)
        progress_dialog_msg = "loading..."
        val stringRequest = object : StringRequest(
            Request.Method.POST,
            Api.base_url,
            Response.Listener { response ->
                try {
                    val jsonObject = JSONObject(response.toString())
                    // Log the response in chunks of 1000 characters
                    val loopCount = response.toString().length / 1000
                    for (i in 0..loopCount) {
                        val maxLogSize = 1000
                        val start = i * maxLogSize
                        val end = (i + 1) * maxLogSize
                        val newEnd = if (end > response.length) response.toString().length else end
                        Log.d("Search_contacts_history", response.toString().substring(start, newEnd))
                    }

                    hideProgDialog()
                    // After this point the reply's content decides what is shown, whatever the
                    // status value.
                    if (jsonObject.getString("status").equals("Failed")) {
                    }
                    // Kept from the last reply that carries it; a reply without the key leaves the
                    // previous total in place.
                    if (jsonObject.has("pageCount")){
                        result_count = jsonObject.getString("pageCount")
                    }
                    // Rows are built in a separate list and added only after the loop, so a
                    // missing field throws JSONException and none of that page's rows are added.
                    val arraylist = java.util.ArrayList<contact>()
                    if (jsonObject.has("response")) {
                        val array = jsonObject.getJSONArray("response")
                        // An empty first page hides the delete button and the list and shows the
                        // error text.
                        if (array.length()==0 && page==0){
                            MainActivity.delete!!.visibility = View.GONE
                            error_txt.visibility = View.VISIBLE
                            rv_results.visibility = View.GONE
                        }
                        else{
                            MainActivity.delete!!.visibility = View.VISIBLE
                        }
                        for (i in 0 until array.length()) {
                            val response_json = array.getJSONObject(i)
                            val contact = contact()
                            contact.name = response_json.getString("name")
                            contact.mobile_number = response_json.getString("mobile_number")
                            contact.contact_pic_url = response_json.getString("contact_pic_url")
                            arraylist.add(contact)
                        }
                        arraylistfinal.addAll(arraylist)
                    }
                    Log.d("size","" + arraylistfinal.size)
                    // Page 0 creates a new adapter over arraylistfinal; later pages reuse the
                    // existing adapter.
                    if (page==0){
                        try {

                        // A non-empty first page shows the list and hides the error text.
                        if (arraylistfinal.size>0){
                            rv_results.visibility =View.VISIBLE
                            resultAdapter = History_Adapter(arraylistfinal)
                            rv_results.adapter = resultAdapter
                            error_txt.visibility = View.GONE

                        }else{
                            error_txt.visibility = View.VISIBLE
                        }
                            curSize = arraylistfinal.size
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                    else{
                        // curSize is taken after the append, so it already counts the new rows;
                        // notifyDataSetChanged then refreshes every row.
                        curSize = arraylistfinal.size
                        resultAdapter.notifyItemInserted(curSize)
                        resultAdapter.notifyItemRangeChanged(curSize, arraylistfinal.size)
                        resultAdapter.notifyDataSetChanged()
                    }
                } catch (we: JSONException) {
                    hideProgDialog()
                    we.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                hideProgDialog()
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
                //Adding parameters
                map["action"] = "Search_contacts_history"
                map["device_unique_id"] = "" + Helper.uniqueDeviceid
                map["page"] = "" + page
                Log.d("Search_contacts_history", map.toString())
                return map
            }
        }
        // Uses the same queue and timeout settings as the delete request.
        val requestQueue = Helper.queue(activity)
        requestQueue.add(stringRequest)
        stringRequest.retryPolicy = DefaultRetryPolicy(
            250000, // socket timeout
            1, // max retries
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }
}
