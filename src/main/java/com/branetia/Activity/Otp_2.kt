/*
 * Checks a four-digit one-time code typed into four single-character boxes, then takes the user
 * through subscription setup before opening MainActivity. Submit compares the joined digits with
 * Helper.otp. On a match it saves the number and asks the app server for its subscription switch.
 * When the switch is ON, the carrier is queried by MSISDN and, depending on the Status it reports,
 * the user picks a plan that is created or renewed, or an active one goes straight to Details;
 * otherwise the carrier calls are skipped. The successful paths end in uploadDetail, which posts a
 * Signup request, saves the returned profile and then shows the success dialog or starts
 * MainActivity, with Status, ExpireDate and app_subscription_status carrying results between the
 * chained Volley callbacks.
 */
package com.branetia.Activity

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.branetia.R
import com.branetia.Utils.Api
import com.branetia.Utils.Helper
import com.branetia.Utils.SaveSharedPrefernces

import org.json.JSONException
import org.json.JSONObject

/**
 * Each step is a Volley callback that starts the next request, so the order is submit,
 * App_subscription_status, then optionally CHECKSTATUS with Create or Renew and Details, and
 * finally uploadDetail.
 */
class Otp_2 : AppCompatActivity() {

    /**
     * Set to this activity in onCreate and used as the Context for dialogs, toasts, preference
     * calls and request queues inside callbacks; it is null until onCreate runs.
     */
    internal var activity: Context? = null
    var ssp: SaveSharedPrefernces? = null
    /**
     * Holds the Status string from the carrier check in CHECKSTATUS; Create later saves this value
     * as the stored status, and Details then overwrites the stored value with the freshly fetched
     * one.
     */
    var Status: String? = ""
    /**
     * Sent as expired_date by uploadDetail; it keeps this default unless Details has replaced it
     * with the carrier's ExpDate, so the path where app_subscription_status is not ON sends the
     * default.
     */
    var ExpireDate: String? = "0000-00-00 00:00:00"
    /**
     * Success dialog built once in onCreate and shown by uploadDetail only when
     * app_subscription_status is ON.
     */
    var dialog: Dialog? = null
    /**
     * Raw text of each box, read on submit; an empty string marks a missing digit.
     */
    var otp1: String? = null
    var otp2: String? = null
    var otp3: String? = null
    var otp4: String? = null
    /**
     * The four boxes joined in order, so boxes holding 1, 2, 3 and 4 give "1234".
     */
    var otp: String? = null
    /**
     * Message codes for mHandler; showing the progress dialog goes through the handler, while
     * hiding it is called directly by uploadDetail.
     */
    private var SHOW_PROG_DIALOG = 0
    val HIDE_PROG_DIALOG = 1
    val LOAD_QUESTION_SUCCESS = 2
    private var progress_dialog: ProgressDialog? = null
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper; a
     * message posted here runs later, after the current callback returns. LOAD_QUESTION_SUCCESS
     * and unknown codes do nothing.
     */
    internal var mHandler: Handler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            (SHOW_PROG_DIALOG) -> showProgDialog()
            (HIDE_PROG_DIALOG) -> hideProgDialog()
            (LOAD_QUESTION_SUCCESS) -> {
            }
            else -> {
            }
        }
        // Returning false lets the Handler's own handleMessage run as well; it is not overridden
        // here, so nothing further happens.
        false
    })
    /**
     * Read by showProgDialog when the queued message is handled, which is why uploadDetail can set
     * it right after posting SHOW_PROG_DIALOG.
     */
    private var progress_dialog_msg = ""
    val tag_string_req = "string_req"
    /**
     * Set from the app server's reply in App_subscription_status and read again in uploadDetail to
     * choose between showing the success dialog and going straight to MainActivity.
     */
    var app_subscription_status = ""
    /**
     * Wires the four digit boxes, prepares the success dialog and attaches the submit handler; no
     * request is sent until submit is tapped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_2)
        ssp = SaveSharedPrefernces()
        activity = this
        var submit: Button = findViewById(R.id.btn_submit)
        var one: EditText = findViewById(R.id.otp_digit_1)
        var two: EditText = findViewById(R.id.otp_digit_2)
        var three: EditText = findViewById(R.id.otp_digit_3)
        var four: EditText = findViewById(R.id.otp_digit_4)

        // Typing one character moves focus to the next box; box one has no box before it, so it
        // has no backward move.
        one.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // Reads the box's own text rather than charSequence; both hold the same content when
            // this callback fires.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                if (one.getText().toString().length == 1)
                {
                    two.requestFocus()
                }

            }

            override fun afterTextChanged(editable: Editable) {

            }
        })

        // Box two moves forward on one character and back to box one when cleared; box three
        // follows the same pattern.
        two.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                if (two.getText().toString().length == 1)
                {
                    three.requestFocus()
                }
                // Length 0 means the digit was deleted, so focus returns to the previous box and
                // the user can keep deleting backwards.
                if (two.getText().toString().length == 0)
                {
                    one.requestFocus()
                }

            }

            override fun afterTextChanged(editable: Editable) {

            }
        })

        three.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                if (three.getText().toString().length == 1)
                {
                    four.requestFocus()
                }
                if (three.getText().toString().length == 0)
                {
                    two.requestFocus()
                }

            }

            override fun afterTextChanged(editable: Editable) {

            }
        })

        // Box four is the last, so a filled digit keeps focus on itself and only clearing it moves
        // back to box three.
        four.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                if (four.getText().toString().length == 1)
                {
                    four.requestFocus()
                }
                if (four.getText().toString().length == 0)
                {
                    three.requestFocus()
                }

            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
        // Built and sized now but shown only from uploadDetail; because it is not cancelable, the
        // activate button is the way out of it.
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.subscribe_success_dialog)
        dialog!!.setCancelable(false)

        // Starts from the window's current attributes so only width, height and gravity differ
        // when the copy is applied below.
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog!!.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        val activate: Button = dialog!!.findViewById(R.id.btn_activate)
        activate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {


                // Resets the shared Helper.value before opening MainActivity, the same step
                // uploadDetail takes on the path that skips this dialog.
                Helper.value = 0
                startActivity(Intent(activity, MainActivity::class.java))


            }
        })

        // A transparent window background lets the layout's own background show at the edges.
        dialog!!.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        dialog!!.getWindow()!!.attributes = lp
        submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Each box is read at tap time, so edits made after a rejected attempt are picked
                // up on the next tap.
                otp1 = one.text.toString()
                otp2 = two.text.toString()
                otp3 = three.text.toString()
                otp4 = four.text.toString()
                otp = otp1 + otp2 + otp3 + otp4
                Log.d("OTPCHECK", "OTP submitted")
                // Every box must be non-empty; for example boxes 1, 2, empty, 4 stop here with a
                // prompt and no request is sent.
                if (otp1.equals("") || otp2.equals("") || otp3.equals("") || otp4.equals(
                        ""
                    )
                ) {
                    Toast.makeText(this@Otp_2, "Please enter your OTP", Toast.LENGTH_SHORT).show()
                    return
                }
                // Exact string match against Helper.otp; on success the number is saved before any
                // request so that uploadDetail's getParams can read it back as mobile_number.
                if (otp.equals(Helper.otp)) {
                    ssp!!.setMobile_number(activity, Helper.contactnumber)
                    App_subscription_status()

                } else {

                    // A mismatch only shows a toast; the boxes keep their text for correction.
                    Toast.makeText(this@Otp_2, "Please enter your  valid OTP", Toast.LENGTH_SHORT)
                        .show()
                }


            }
        })

    }

    /**
     * Asks the carrier for this MSISDN's subscription and branches on Status: NotExist and
     * NotActive open the plan picker wired to Create, expired opens it wired to Renew, Active goes
     * straight to Details, and any other value does nothing. It is reached only when
     * app_subscription_status is ON.
     */
    private fun CHECKSTATUS() {
        // Each call builds a new request queue with Volley.newRequestQueue rather than sharing one
        // across methods.
        val queue = Volley.newRequestQueue(activity)
        val url: String =
            Api.carrier_url + "sub_api/api/Subscription/Check?MSISDN=" + Helper.contactnumber
        val checkstatus = JsonObjectRequest(Request.Method.GET, url, null,
            Response.Listener { response ->
                Log.d("CheckResponseotp", response.toString())
                try {
                    val jsonObject = JSONObject(response.toString())
                    // getString throws JSONException when Status is missing, and the catch below
                    // then only prints a stack trace with no dialog shown.
                    Status = jsonObject.getString("Status")


                    // Comparisons are exact and case-sensitive, so "expired" must arrive in lower
                    // case and "NotActive" with no space.
                    if (Status == "NotExist") {

                        // Non-cancelable plan picker; it closes only after a YES confirmation,
                        // which dismisses it once the request has been started.
                        val subdialog = Dialog(this@Otp_2)
                        subdialog.setContentView(R.layout.dialog_subscriptiontype)
                        subdialog.setCancelable(false)


                        val lp = WindowManager.LayoutParams()
                        lp.copyFrom(subdialog.window!!.attributes)
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                        subdialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        // The three plan rows share one confirm-then-request pattern and differ
                        // only in the subscription_type value they set.
                        val daily: RelativeLayout = subdialog.findViewById(R.id.daily_rl)
                        val weekly: RelativeLayout = subdialog.findViewById(R.id.weekly_rl)
                        val monthly: RelativeLayout = subdialog.findViewById(R.id.monthly_rl)
                        val cancel: RelativeLayout = subdialog.findViewById(R.id.cancel_rl)
                        daily.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {

                                val builder: AlertDialog.Builder = AlertDialog.Builder(activity!!)
// Set the Alert Dialog Message
                                builder.setMessage("هل تريد الاشتراك اليومي؟")
                                // YES sets Helper.subscription_type before calling Create because
                                // Create reads it into the SubType query parameter; the lambda's
                                // dialog is the confirmation alert, not the success-dialog field.
                                builder.setPositiveButton("YES ",
                                    DialogInterface.OnClickListener { dialog, id ->
                                        Helper.subscription_type = "Daily"
                                        Create()
                                        dialog.dismiss()
                                        subdialog.dismiss()

                                    })
                                // NO closes only the confirmation, leaving the picker open so
                                // another plan can be chosen.
                                builder.setNegativeButton("NO",
                                    DialogInterface.OnClickListener { dialog, id ->
                                        dialog.cancel()
                                    })
// Create the Alert dialog
                                builder.show()


                            }
                        })
                        weekly.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val builder: AlertDialog.Builder = AlertDialog.Builder(this@Otp_2)
// Set the Alert Dialog Message
                                builder.setMessage("هل تريد الاشتراك الأسبوعي؟")
                                builder.setPositiveButton("YES ",
                                    DialogInterface.OnClickListener { dialog, id ->
                                        Helper.subscription_type = "Weekly"
                                        Create()
                                        dialog.dismiss()
                                        subdialog.dismiss()

                                    })
                                builder.setNegativeButton("NO",
                                    DialogInterface.OnClickListener { dialog, id ->
                                        dialog.cancel()
                                    })
// Create the Alert dialog
                                builder.show()

                            }
                        })
                        monthly.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val builder: AlertDialog.Builder = AlertDialog.Builder(this@Otp_2)
// Set the Alert Dialog Message
                                builder.setMessage("هل تريد الاشتراك الشهري؟")
                                builder.setPositiveButton("YES ",
                                    DialogInterface.OnClickListener { dialog, id ->
                                        Helper.subscription_type = "Monthly"
                                        Create()
                                        dialog.dismiss()
                                        subdialog.dismiss()

                                    })
                                builder.setNegativeButton("NO",
                                    DialogInterface.OnClickListener { dialog, id ->
                                        dialog.cancel()
                                    })
// Create the Alert dialog
                                builder.show()

                            }
                        })

                        // Centres the full-width picker horizontally and vertically before it is
                        // shown.
                        lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                        subdialog.getWindow()!!.attributes = lp
                        lp.windowAnimations = R.style.DialogAnimation2
                        subdialog.show()


                    } else if (Status == "Active") {
                        // An active subscription needs no plan choice; Details fetches the expiry
                        // date and continues to uploadDetail.
                        Details()
                    } else if (Status == "expired") {

                        // Same picker as the NotExist case, but each YES calls Renew instead of
                        // Create.
                        val subdialog = Dialog(this@Otp_2)
                        subdialog.setContentView(R.layout.dialog_subscriptiontype)
                        subdialog.setCancelable(false)

                        val lp = WindowManager.LayoutParams()
                        lp.copyFrom(subdialog.window!!.attributes)
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                        subdialog.getWindow()!!
                            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        val daily: RelativeLayout = subdialog.findViewById(R.id.daily_rl)
                        val weekly: RelativeLayout = subdialog.findViewById(R.id.weekly_rl)
                        val monthly: RelativeLayout = subdialog.findViewById(R.id.monthly_rl)
                        val cancel: RelativeLayout = subdialog.findViewById(R.id.cancel_rl)


                        daily.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {

                                val builder: AlertDialog.Builder = AlertDialog.Builder(activity!!)
                                builder.setMessage("هل تريد الاشتراك اليومي؟")
                                builder.setPositiveButton(
                                    "YES ",
                                    DialogInterface.OnClickListener { dialog, id ->
                                        Helper.subscription_type = "Daily"
                                        // Renew also reads Helper.subscription_type into its URL,
                                        // so the type is set before the call.
                                        Renew()
                                        dialog.dismiss()
                                        subdialog.dismiss()

                                    })
                                builder.setNegativeButton(
                                    "NO",
                                    DialogInterface.OnClickListener { dialog, id ->
                                        dialog.cancel()
                                    })
                                builder.show()


                            }
                        })
                        weekly.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val builder: AlertDialog.Builder = AlertDialog.Builder(this@Otp_2)
                                builder.setMessage("هل تريد الاشتراك الأسبوعي؟")
                                builder.setPositiveButton(
                                    "YES ",
                                    DialogInterface.OnClickListener { dialog, id ->
                                        Helper.subscription_type = "Weekly"
                                        Renew()
                                        dialog.dismiss()
                                        subdialog.dismiss()

                                    })
                                builder.setNegativeButton(
                                    "NO",
                                    DialogInterface.OnClickListener { dialog, id ->
                                        dialog.cancel()
                                    })
                                builder.show()

                            }
                        })


                        monthly.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val builder: AlertDialog.Builder = AlertDialog.Builder(this@Otp_2)
                                builder.setMessage("هل تريد الاشتراك الشهري؟")
                                builder.setPositiveButton(
                                    "YES ",
                                    DialogInterface.OnClickListener { dialog, id ->
                                        Helper.subscription_type = "Monthly"
                                        Renew()
                                        dialog.dismiss()
                                        subdialog.dismiss()

                                    })
                                builder.setNegativeButton(
                                    "NO",
                                    DialogInterface.OnClickListener { dialog, id ->
                                        dialog.cancel()
                                    })

                                builder.show()

                            }
                        })

                        lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                        subdialog.getWindow()!!.attributes = lp
                        lp.windowAnimations = R.style.DialogAnimation2
                        subdialog.show()


                    }
                    // A separate if rather than an else-if; since Status can equal only one of
                    // these literals, at most one branch runs per response.
                    if (Status == "NotActive") {

                        // Same picker and Create wiring as the NotExist case.
                        val subdialog = Dialog(this@Otp_2)
                        subdialog.setContentView(R.layout.dialog_subscriptiontype)
                        subdialog.setCancelable(false)

                        val lp = WindowManager.LayoutParams()
                        lp.copyFrom(subdialog.window!!.attributes)
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                        subdialog.getWindow()!!
                            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        val daily: RelativeLayout = subdialog.findViewById(R.id.daily_rl)
                        val weekly: RelativeLayout = subdialog.findViewById(R.id.weekly_rl)
                        val monthly: RelativeLayout = subdialog.findViewById(R.id.monthly_rl)
                        val cancel: RelativeLayout = subdialog.findViewById(R.id.cancel_rl)


                        daily.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {

                                val builder: AlertDialog.Builder = AlertDialog.Builder(activity!!)

                                builder.setMessage("هل تريد الاشتراك اليومي؟")
                                builder.setPositiveButton(
                                    "YES ",
                                    DialogInterface.OnClickListener { dialog, id ->
                                        Helper.subscription_type = "Daily"
                                        Create()
                                        dialog.dismiss()
                                        subdialog.dismiss()

                                    })
                                builder.setNegativeButton(
                                    "NO",
                                    DialogInterface.OnClickListener { dialog, id ->
                                        dialog.cancel()
                                    })
                                builder.show()

                            }
                        })
                        weekly.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val builder: AlertDialog.Builder = AlertDialog.Builder(this@Otp_2)

                                builder.setMessage("هل تريد الاشتراك الأسبوعي؟")
                                builder.setPositiveButton(
                                    "YES ",
                                    DialogInterface.OnClickListener { dialog, id ->
                                        Helper.subscription_type = "Weekly"
                                        Create()
                                        dialog.dismiss()
                                        subdialog.dismiss()

                                    })
                                builder.setNegativeButton(
                                    "NO",
                                    DialogInterface.OnClickListener { dialog, id ->
                                        dialog.cancel()
                                    })

// Create the Alert dialog
                                builder.show()

                            }
                        })
                        monthly.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val builder: AlertDialog.Builder = AlertDialog.Builder(this@Otp_2)
                                builder.setMessage("هل تريد الاشتراك الشهري؟")
                                builder.setPositiveButton(
                                    "YES ",
                                    DialogInterface.OnClickListener { dialog, id ->
                                        Helper.subscription_type = "Monthly"
                                        Create()
                                        dialog.dismiss()
                                        subdialog.dismiss()

                                    })
                                builder.setNegativeButton(
                                    "NO",
                                    DialogInterface.OnClickListener { dialog, id ->
                                        dialog.cancel()
                                    })

// Create the Alert dialog
                                builder.show()

                            }
                        })


                        lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                        subdialog.getWindow()!!.attributes = lp
                        lp.windowAnimations = R.style.DialogAnimation2
                        subdialog.show()

                    }


                } catch (e: JSONException) {
                    // Malformed JSON ends the flow here with only a printed stack trace.
                    e.printStackTrace()
                }


            }, Response.ErrorListener { error ->
                Log.d("Error.Response", error.toString())
            })
        queue.add(checkstatus)
        // 12,500,000 ms initial timeout, up to 5 retries, default backoff multiplier.
        checkstatus.setRetryPolicy(
            DefaultRetryPolicy(
                12500000,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )


    }

    /**
     * Creates a subscription of Helper.subscription_type for Helper.contactnumber with a GET, and
     * on any successful response saves the current Status field and plan type and chains into
     * Details. The response body is only logged, and an error is only logged, so the flow stops
     * there.
     */
    fun Create() {
        val queue = Volley.newRequestQueue(this)
        val url: String =
            Api.carrier_url + "sub_api/api/Subscription/Create?MSISDN=" + Helper.contactnumber + "&SubType=" + Helper.subscription_type
        Log.d("CreateResponse", url)
        val create = JsonObjectRequest(Request.Method.GET, url, null,
            Response.Listener { response ->
                Log.d("CreateResponse", response.toString())
                // Status still holds the carrier check result here, such as "NotExist"; Details
                // overwrites the stored value with the fetched status once it succeeds.
                ssp!!.setStatus(this, Status)
                ssp!!.setSubType(this, Helper.subscription_type)
                Details()


            }, Response.ErrorListener { error ->
                Log.d("Error.Response", error.toString())
            })
        queue.add(create)
        // Same retry settings as CHECKSTATUS: 12,500,000 ms timeout and up to 5 retries.
        create.setRetryPolicy(
            DefaultRetryPolicy(
                12500000,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
    }

    /**
     * Fetches the subscription's Status and ExpDate, stores them, and hands off to uploadDetail,
     * which sends ExpireDate as expired_date. Called after Create, after Renew, or directly when
     * the carrier check says Active.
     */
    fun Details() {
        val queue = Volley.newRequestQueue(this)
        val url: String =
            Api.carrier_url + "sub_api/api/Subscription/Details?MSISDN=" + Helper.contactnumber
        val details = JsonObjectRequest(Request.Method.GET, url, null,
            Response.Listener { response ->
                Log.d("DetailsResponse", response.toString())
                // This local Status shadows the field, so the field keeps the CHECKSTATUS value
                // while the preference receives the fresh one.
                val Status = response.getString("Status")
                // Replaces the default expiry so the Signup request carries the carrier's date.
                ExpireDate = response.getString("ExpDate")
                ssp!!.setStatus(this, Status)
                ssp!!.setSubType(this, Helper.subscription_type)
                uploadDetail()


            }, Response.ErrorListener { error ->
                Log.d("Error.Response", error.toString())
            })
        queue.add(details)
        details.setRetryPolicy(
            DefaultRetryPolicy(
                12500000,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
    }

    /**
     * Creates a fresh non-cancelable progress dialog each time, dropping any earlier reference,
     * and shows progress_dialog_msg; any exception while building or showing is printed and
     * ignored. Runs only through mHandler's SHOW_PROG_DIALOG message.
     */
    private fun showProgDialog() {
        progress_dialog = null
        try {
            // The Holo light theme is used on Honeycomb and later; older versions get the default
            // ProgressDialog style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                progress_dialog = ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT)
            } else {
                progress_dialog = ProgressDialog(activity)
            }
            progress_dialog!!.setMessage(progress_dialog_msg)
            progress_dialog!!.setCancelable(false)
            progress_dialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Dismisses the dialog only when one exists and is showing, so calling it twice or before any
     * show does nothing.
     */
    private fun hideProgDialog() {
        try {
            if (progress_dialog != null) {
                if (progress_dialog!!.isShowing()) {
                    progress_dialog!!.dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * POSTs action App_subscription_status with the device id to Api.base_url and reads the
     * server's subscription switch. ON leads to the carrier check in CHECKSTATUS; any other value
     * stores the status "Not Active" and the current plan type and goes straight to uploadDetail
     * without carrier calls, leaving ExpireDate at its default.
     */
    private fun App_subscription_status() {
        val stringRequest = object : StringRequest(
            Request.Method.POST,
            Api.base_url,
            Response.Listener { response ->
                Log.d("App_subscription_status", response.toString())
                try {
                    val jsonObject = JSONObject(response)
                    // The value is read but not kept; its only effect is that a reply lacking
                    // remaining_trial_count throws and skips the rest of this block.
                    jsonObject.getString("remaining_trial_count")

                    app_subscription_status = jsonObject.getString("app_subscription_status")

                    // Matches the exact text "ON"; "on" or any other value takes the branch
                    // without carrier calls.
                    if (app_subscription_status.equals("ON")) {
                        CHECKSTATUS()
                    } else {
                        // The stored value "Not Active" has a space, unlike the carrier's
                        // "NotActive"; uploadDetail sends whatever is stored as subscribe_status.
                        ssp!!.setStatus(this, "Not Active")
                        ssp!!.setSubType(this, Helper.subscription_type)

                        uploadDetail()
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }


            }, Response.ErrorListener { error -> }) {
            // Volley calls getParams when it builds the POST body, so the device id is read at
            // send time.
            override fun getParams(): Map<String, String> {

                val params = HashMap<String, String>()

                params["action"] = "App_subscription_status"

                val device_token = Helper.uniqueDeviceid
                params["device_unique_id"] = device_token



                Log.d("App_subscription_status", params.toString())
                return params
            }
        }

        val requestQueue = Volley.newRequestQueue(this)

        // 6000 ms timeout with no retries, set before the request is queued; the error listener is
        // empty, so a failed call shows nothing and the user stays on this screen.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            6000, 0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        //Adding this request to the request queue of the volley.
        requestQueue.add(stringRequest)


    }

    //uploadDetail() is a function used to upload the user's details on a webservice
    private fun uploadDetail() {
        //Creating a progress dialog to show when the registration process starts
        mHandler.sendEmptyMessage(SHOW_PROG_DIALOG)
        // The SHOW_PROG_DIALOG message is handled only after this method returns, so the text set
        // here is already in place when showProgDialog reads it.
        progress_dialog_msg = "loading..."


        // POSTs action Signup with the saved number, device id, stored status, expiry and device
        // token, then saves the returned profile and leaves this screen.
        val stringRequest = object : StringRequest(
            Request.Method.POST,
            Api.base_url,
            Response.Listener { response ->
                try {
                    // Parsed before logging, so text that is not JSON goes straight to the catch,
                    // which hides the progress dialog.
                    val jsonObject = JSONObject(response.toString())

                    // Log the response in chunks of 1000 characters
                    var counter = response.toString().length / 1000
                    // The length divided by 1000 is never negative, so this holds for every
                    // response and the loop runs at least once.
                    if (response.toString().length / 1000 >= 0) {
                        var i2: Int = 0
                        var i1: Int = 0
                        // Runs counter + 1 passes, one per 1000-character slice, so text longer
                        // than one log line is split across several entries.
                        loop@ for (i in 0..counter) {
                            i1 = i + 1

                            // The last slice ends at the text length: for 2,500 characters counter
                            // is 2 and the slices are 0–1000, 1000–2000 and 2000–2500; for exactly
                            // 2,000 the third pass logs an empty substring.
                            if ((i1) * 1000 > response.length) {
                                i2 = response.toString().length
                            } else {
                                i2 = (i1) * 1000
                            }

                            Log.d("Signup", response.toString().substring((i * 1000), (i2)))

                            if (i == counter) {
                                break@loop

                            }

                        }
                    }
                    // Hidden before the profile is read, so a missing key below still leaves no
                    // dialog showing; the catch hides it again harmlessly.
                    hideProgDialog()


                    // This response shadows the listener's response string; it is the nested
                    // object that holds the profile fields.
                    val response = jsonObject.getJSONObject("response")

                    val full_name = response.getString("full_name")
                    ssp!!.setName(this, full_name)
                    val user_id = response.getString("user_id")
                    ssp!!.setUser_id(this, user_id)
                    // profile_pic_url is optional; full_name, user_id and notification_status are
                    // required, and a missing one throws into the catch before any navigation.
                    if (response.has("profile_pic_url")) {
                        val profile_pic_url = response.getString("profile_pic_url")
                        ssp!!.setProfile_Pic(this, profile_pic_url)
                    }
                    val notification_status = response.getString("notification_status")
                    ssp!!.setnotificatioon(this, notification_status)
                    // ON means the carrier steps ran, so the success dialog is shown and its
                    // activate button opens MainActivity; otherwise MainActivity opens at once.
                    if (app_subscription_status.equals("ON")) {
                        dialog!!.show()
                    } else {

                        Helper.value = 0
                        startActivity(Intent(activity, MainActivity::class.java))

                    }


                } catch (e: JSONException) {
                    hideProgDialog()
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { e ->
                hideProgDialog()

                // In Volley NoConnectionError is a subclass of NetworkError, so testing it first
                // makes a missing connection show "Time Out Error" rather than "Network Error"; a
                // ParseError shows nothing.
                if (e is TimeoutError || e is NoConnectionError) {

                    Toast.makeText(activity, "Time Out Error", Toast.LENGTH_LONG).show()


                } else if (e is AuthFailureError) {
                    Toast.makeText(activity, "Authentication Error", Toast.LENGTH_LONG).show()
                } else if (e is ServerError) {
                    Toast.makeText(activity, "Server Error", Toast.LENGTH_LONG).show()
                } else if (e is NetworkError) {
                    Toast.makeText(activity, "Network Error", Toast.LENGTH_LONG).show()
                } else if (e is ParseError) {
                }
            }) {
            // mobile_number comes from preferences, where the submit handler saved it before the
            // first request.
            override fun getParams(): Map<String, String> {
                //Adding the parameters to the request

                val params = HashMap<String, String>()
                params["action"] = "Signup"
                // Prefixing "" turns a null into the text "null" instead of failing.
                params["mobile_number"] = "" + ssp!!.getMobile_number(activity)

                val unique = Helper.uniqueDeviceid


                params["device_unique_id"] = "" + unique

                val substatus = ssp!!.getStatus(activity)

                // substatus is whatever Create, Details or App_subscription_status stored last.
                params["subscribe_status"] = substatus

                // Still "0000-00-00 00:00:00" unless Details ran earlier in this flow.
                params["expired_date"] = "" + ExpireDate


                val device_token = "" + ssp!!.getDevice_token(activity)
                params["device_token"] = device_token

                params["device_type"] = "android"
                Log.d("Signup", params.toString())
                return params
            }
        }

        // A fresh queue built from activity; the request below gets a 1,250,000 ms timeout and one
        // retry.
        val requestQueue = Volley.newRequestQueue(activity)

        requestQueue.add(stringRequest)
        //Setting the timeout for the request on Android
        stringRequest.retryPolicy = DefaultRetryPolicy(
            1250000, 1,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }

    /**
     * Renews the carrier subscription for the chosen plan and is reached only from the expired
     * branch of CHECKSTATUS. On success it calls Details directly without saving a status first,
     * and an error is only logged.
     */
    fun Renew() {
        val queue = Volley.newRequestQueue(this)
        val url: String =
            Api.carrier_url + "sub_api/api/Subscription/Renew?MSISDN=" + Helper.contactnumber + "&SubType=" + Helper.subscription_type
        val renew = JsonObjectRequest(Request.Method.GET, url, null,
            Response.Listener { response ->
                Log.d("RenewResponse", response.toString())

                Details()

            }, Response.ErrorListener { error ->
                Log.d("Error.Response", error.toString())
            })
        queue.add(renew)
        // Same retry settings as the other carrier calls: 12,500,000 ms timeout and up to 5
        // retries.
        renew.setRetryPolicy(
            DefaultRetryPolicy(
                12500000,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
    }


}
