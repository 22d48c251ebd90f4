/*
 * Lets the user edit the stored name and e-mail, upload a profile picture and switch notifications
 * on or off, keeping preferences in step with the app API. Name edits go through
 * UpdateNameRequest. The switch goes through NotificationSwitchChangeListener, DetailsScreen and
 * UpdateNotificationStatusRequest. In both cases preferences change only after the server replies
 * Success. A picked picture comes back in onActivityResult and is sent by UploadPicture, whose
 * result stores the new picture URL and redraws it. ssp and togglebtn are read by those helper
 * classes and are set in onCreateView.
 */
package com.branetia.Fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.android.volley.Request
import com.android.volley.Response
import com.branetia.R
import com.branetia.Utils.Api
import com.branetia.Utils.Helper
import com.branetia.Utils.LoadApi
import com.branetia.Utils.SaveSharedPrefernces
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONException
import org.json.JSONObject

/**
 * Account settings: name and e-mail, profile picture and the notifications switch.
 */
class Settings_Fragment : Fragment() {
    var ssp: SaveSharedPrefernces? = null
    var togglebtn: Switch? = null
    lateinit var tv_name: TextView
    lateinit var iv_profile: CircleImageView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_settings, container, false)
        ssp = SaveSharedPrefernces()

        tv_name = root.findViewById(R.id.tv_name)
        tv_name.text = ssp!!.getName(activity)
        iv_profile = root.findViewById(R.id.iv_profile)
        showPicture()

        root.findViewById<Button>(R.id.btn_edit).setOnClickListener { editProfile() }
        root.findViewById<Button>(R.id.btn_picture).setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            startActivityForResult(intent, PICK_IMAGE)
        }

        togglebtn = root.findViewById(R.id.togglebtn)
        // The switch is set before any change listener is attached, so restoring it sends no
        // update. An unset value reads as empty and leaves the switch off.
        togglebtn!!.isChecked = ssp!!.getnotificatioon(activity) == "on"
        // Armed once here as well, since the switch toggles before its click listener runs.
        val toggleListener = NotificationSwitchClickListener(this)
        toggleListener.onClick(togglebtn)
        togglebtn!!.setOnClickListener(toggleListener)
        return root
    }

    private fun showPicture() {
        if (!TextUtils.isEmpty(ssp!!.getProfile_Pic(activity))) {
            Picasso.with(activity).load(ssp!!.getProfile_Pic(activity))
                .placeholder(R.drawable.user).noFade()
                .into(iv_profile)
        }
    }

    private fun editProfile() {
        // The e-mail field starts empty. Because an empty field is not sent, saving with only one
        // field filled changes only that one on the server.
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.dialog_edit_profile)
        val et_name = dialog.findViewById<EditText>(R.id.et_name)
        val et_email = dialog.findViewById<EditText>(R.id.et_email)
        et_name.setText(ssp!!.getName(activity))
        dialog.findViewById<Button>(R.id.btn_close).setOnClickListener(DismissClickListener(dialog))
        dialog.findViewById<Button>(R.id.btn_save).setOnClickListener {
            val name = et_name.text.toString()
            val request = UpdateNameRequest(this, name, et_email.text.toString(),
                Request.Method.POST, Api.base_url,
                Response.Listener { response ->
                    Log.d("Profilesetting", response)
                    // A reply can arrive after the user has left this screen.
                    if (activity == null) return@Listener
                    try {
                        // An empty name is never stored locally, even on Success, so clearing the
                        // field keeps the old name on screen.
                        if (JSONObject(response).getString("status") == "Success" && name != "") {
                            ssp!!.setName(activity, name)
                            tv_name.text = name
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, UpdateProfileErrorListener)
            Helper.queue(activity).add(request)
            // The dialog closes as soon as the request is queued; the reply updates tv_name later.
            dialog.dismiss()
        }
        dialog.show()
    }

    fun DetailsScreen(status: String) {
        val request = UpdateNotificationStatusRequest(this, status, Request.Method.POST, Api.base_url,
            Response.Listener { response ->
                Log.d("Update_notification_status", response)
                if (activity == null) return@Listener
                try {
                    // Only a Success reply stores the new state. Otherwise the switch stays where
                    // the user left it while preferences keep the old value, which the next
                    // onCreateView restores.
                    if (JSONObject(response).getString("status") == "Success") {
                        ssp!!.setnotificatioon(activity, status)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, DetailsScreenErrorListener)
        Helper.queue(activity).add(request)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data?.data != null) {
            // The whole picture is read into memory on the main thread, and use closes the stream
            // afterwards.
            val profile = activity!!.contentResolver.openInputStream(data.data!!)!!.use { it.readBytes() }
            UploadPicture(profile).execute()
        }
    }

    /**
     * Uploads the picked picture with the stored profile, off the main thread.
     */
    inner class UploadPicture(private val profile: ByteArray) : AsyncTask<Void, Void, JSONObject?>() {
        private val loadApi = LoadApi()

        override fun doInBackground(vararg params: Void?): JSONObject? {
            // Account_setting fills loadApi.result1, which is read once the call returns. The
            // three empty arguments include a blank gender and date of birth.
            loadApi.Account_setting(ssp!!.getUser_id(activity), ssp!!.getName(activity),
                ssp!!.getMobile_number(activity), "", "", "", profile)
            return loadApi.result1
        }

        override fun onPostExecute(result: JSONObject?) {
            if (activity == null) return
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(result?.optString("msg") ?: "")
            // A null result shows an empty message and takes the failure branch.
            if (result != null && result.optString("status") == "Success") {
                ssp!!.setProfile_Pic(activity, result.getJSONObject("response").getString("profile_pic_url"))
                showPicture()
                builder.setPositiveButton(R.string.ok, PostExecuteDismissListener1)
            } else {
                builder.setPositiveButton(R.string.ok, PostExecuteDismissListener2)
            }
            builder.show()
        }
    }

    companion object {
        /**
         * Request code that onActivityResult matches to the picture chooser started from
         * btn_picture.
         */
        const val PICK_IMAGE = 1
    }
}
