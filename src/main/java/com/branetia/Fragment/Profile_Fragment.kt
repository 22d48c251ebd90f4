/*
 * Shows the signed-in user's stored name, number and picture, then asks the carrier API for the
 * subscription's status and expiry and mirrors them on screen and in preferences. onCreateView
 * binds the views and shows the stored status at once, then calls Details. Renew and
 * cancelsubscriptioon send their carrier request and call Details again to refresh. Each Details
 * reply also posts the new status to the app API through UpdateSubscribeStatusRequest. The
 * lateinit views and ssp are set in onCreateView, so the three request methods rely on it having
 * run.
 */
package com.branetia.Fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.branetia.R
import com.branetia.Utils.Api
import com.branetia.Utils.Helper
import com.branetia.Utils.SaveSharedPrefernces
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONException

/**
 * Profile and subscription: the stored profile, and the carrier subscription's status and expiry.
 */
class Profile_Fragment : Fragment() {
    var ssp: SaveSharedPrefernces? = null
    /**
     * Last known subscription status: the stored value until a Details reply replaces it.
     */
    var status = ""
    var expireddatetime = ""
    lateinit var tv_status: TextView
    lateinit var tv_expiry: TextView
    lateinit var btn_subscription: Button

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_profile, container, false)
        ssp = SaveSharedPrefernces()

        root.findViewById<TextView>(R.id.tv_name).text = ssp!!.getName(activity)
        root.findViewById<TextView>(R.id.tv_mobile_number).text = ssp!!.getMobile_number(activity)
        val iv_profile: CircleImageView = root.findViewById(R.id.iv_profile)
        if (!TextUtils.isEmpty(ssp!!.getProfile_Pic(activity))) {
            Picasso.with(activity).load(ssp!!.getProfile_Pic(activity))
                .placeholder(R.drawable.user).noFade()
                .into(iv_profile)
        }
        tv_status = root.findViewById(R.id.tv_status)
        tv_expiry = root.findViewById(R.id.tv_expiry)
        btn_subscription = root.findViewById(R.id.btn_subscription)
        status = ssp!!.getStatus(activity)
        tv_status.text = status
        btn_subscription.setOnClickListener(SubscriptionButtonListener(this))

        Details()
        return root
    }

    fun Details() {
        // A reply can arrive after the user has left this screen.
        if (activity == null) return
        // The number goes into the query as stored, for example MSISDN=218912345678, with no URL
        // encoding.
        val url = Api.carrier_url + "sub_api/api/Subscription/Details?MSISDN=" + ssp!!.getMobile_number(activity)
        val details = JsonObjectRequest(Request.Method.GET, url, null,
            Response.Listener { response ->
                Log.d("DetailsResponse", response.toString())
                if (activity == null) return@Listener
                try {
                    // A missing Status or ExpDate key throws before setStatus, so the stored
                    // status and the views keep their old values. The status field may already
                    // hold the new value if only ExpDate is missing.
                    status = response.getString("Status")
                    expireddatetime = response.getString("ExpDate")
                    ssp!!.setStatus(activity, status)
                    tv_status.text = status
                    tv_expiry.text = expireddatetime
                    // Only the exact text Active gives the cancel-subscription label; any other
                    // status, such as NotExist, offers subscribing.
                    btn_subscription.text = if (status == "Active") "إلغاء الاشتراك" else "اشتراك"

                    Helper.queue(activity).add(UpdateSubscribeStatusRequest(this, status,
                        Request.Method.POST, Api.base_url,
                        Response.Listener { update -> Log.d("Update_subscribe_status", update) },
                        DetailsScreenErrorListener))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, DetailsGetRequestErrorListener)
        Helper.queue(activity).add(details)
    }

    fun Renew() {
        val url = Api.carrier_url + "sub_api/api/Subscription/Renew?MSISDN=" + ssp!!.getMobile_number(activity) +
                "&SubType=" + Helper.subscription_type
        val renew = JsonObjectRequest(Request.Method.GET, url, null,
            Response.Listener { response ->
                Log.d("RenewResponse", response.toString())
                // The reply body is not read. Details fetches the status afresh and itself returns
                // early if the fragment is detached.
                Details()
            }, RenewErrorListener)
        Helper.queue(activity).add(renew)
    }

    fun cancelsubscriptioon() {
        val url = Api.carrier_url + "sub_api/api/Subscription/Cancel?MSISDN=" + ssp!!.getMobile_number(activity)
        val cancel = JsonObjectRequest(Request.Method.GET, url, null,
            Response.Listener { response ->
                Log.d("CancelResponse", response.toString())
                if (activity == null) return@Listener
                val builder = AlertDialog.Builder(activity)
                builder.setMessage("تم إلغاء اشتراكك")
                builder.setPositiveButton(R.string.ok, CancelSubscriptionDismissListener)
                builder.show()
                // The dialog is shown before the refresh, and Details updates the status behind it
                // once the carrier answers.
                Details()
            }, DetailsGetRequestErrorListener)
        Helper.queue(activity).add(cancel)
    }
}
