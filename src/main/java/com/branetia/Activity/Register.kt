/*
 * Registers a mobile number through a chain of Volley GET requests, each started from the previous
 * request's success callback. A tap on submit sends the typed number to a format check. On
 * success, a four-digit code is texted from the device and reported to the server, and a dialog
 * then asks the user to type it back. A matching code stores the number and queries the
 * subscription status, which either opens MainActivity or offers daily, weekly or monthly plans
 * that lead to a create request. The fields otp and status, plus Helper.contactnumber and
 * Helper.subscription_type, carry values between these steps, so each step relies on the earlier
 * ones having run.
 */
package com.branetia.Activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.telephony.SmsManager
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.branetia.R
import com.branetia.Utils.Api
import com.branetia.Utils.Helper
import com.branetia.Utils.SaveSharedPrefernces

import kotlinx.android.synthetic.main.activity_register.*

import java.security.SecureRandom
import java.text.DecimalFormat

import org.json.JSONException
import org.json.JSONObject

class Register : AppCompatActivity() {

    internal var requestPermissionCode: Int = 0
    /**
     * Created in onCreate; every later use dereferences it with !!, and those uses all sit in
     * listeners that can only fire after onCreate has run.
     */
    internal var ssp: SaveSharedPrefernces? = null
    /**
     * Holds the code generated in PhoneFormat and stays empty until then; showDialog compares the
     * typed digits against this field.
     */
    internal var otp = ""
    internal var number = ""
    /**
     * Last Status value read by CHECKSTATUS, kept as a field so Create and Details can persist it;
     * on the path through the plan dialog it is always "NotExist".
     */
    var status = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        ssp = SaveSharedPrefernces()

        btn_submit.setOnClickListener {
            // Only a completely empty field is caught here; any other text, including spaces or
            // letters, is sent to the PhoneFormat endpoint to be judged.
            if (et_register.text.toString() == "") {
                Toast.makeText(applicationContext, "Please enter your valid mobile number", Toast.LENGTH_SHORT).show()

            } else {
                PhoneFormat(et_register.text.toString())
            }
        }
    }

    /**
     * Builds the four-box code entry dialog, shown only from the success callback of SMS(), so the
     * code has already been generated and texted when it appears.
     */
    fun showDialog() {
        val dialog = Dialog(this, R.style.Theme_AppCompat_Light)
        dialog.setContentView(R.layout.otp1_dialog)
        val lp = dialog.window!!.attributes
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        val btn_activate: Button
        val otp = dialog.findViewById<EditText>(R.id.otp_first_digit)
        val otp2 = dialog.findViewById<EditText>(R.id.otp_second_digit)
        val otp3 = dialog.findViewById<EditText>(R.id.otp_third_digit)
        val otp4 = dialog.findViewById<EditText>(R.id.otp_fourth_digit)

        btn_activate = dialog.findViewById(R.id.btn_activate)

        dialog.window!!.setAttributes(lp)
        btn_activate.setOnClickListener {
            // The four boxes are joined in order, so entering 0, 0, 4, 2 gives "0042", which
            // matches a generated value of 42 after PhoneFormat pads it.
            val CheckOtp = otp.text.toString() + otp2.text.toString() + otp3.text.toString() + otp4.text.toString()
            // The non-empty test stops four blank boxes from matching while the field is still "",
            // for example before any code has been generated.
            if (CheckOtp == this@Register.otp && CheckOtp != "") {

                // Persists the number that PhoneFormat copied into Helper.contactnumber, not the
                // current text of et_register.
                ssp!!.setMobile_number(this@Register, Helper.contactnumber)

                CHECKSTATUS()
            } else {
                Toast.makeText(applicationContext, "Please enter Valid OTP sent to you registered mobile number", Toast.LENGTH_SHORT).show()
            }
        }
        dialog.show()
    }

    /**
     * Asks the server whether the verified number already has a subscription and routes the user
     * according to the returned Status string.
     */
    private fun CHECKSTATUS() {
        val queue = Helper.queue(this)

        val url = Api.carrier_url + "branetia_api/api/Subscription/Check?MSISDN=" + Helper.contactnumber

        val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, url, null,
                Response.Listener { response ->
                    Log.d("CheckResponse", response.toString())
                    try {
                        val jsonObject = JSONObject(response.toString())
                        // A response without a Status key throws here and lands in the catch
                        // below, which only prints the trace, so the user sees nothing happen.
                        status = jsonObject.getString("Status")

                        // No subscription yet: let the user pick a subscription type
                        if (status == "NotExist") {
                            val subdialog = Dialog(this@Register)
                            subdialog.setContentView(R.layout.dialog_subscriptiontype)
                            // With cancelling disabled, neither the back key nor a touch outside
                            // closes the dialog; the user leaves only by choosing a plan or
                            // tapping cancel.
                            subdialog.setCancelable(false)
                            val lpsubdialog = WindowManager.LayoutParams()
                            lpsubdialog.copyFrom(subdialog.window!!.attributes)
                            lpsubdialog.width = WindowManager.LayoutParams.MATCH_PARENT
                            lpsubdialog.height = WindowManager.LayoutParams.WRAP_CONTENT
                            subdialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                            val daily = subdialog.findViewById<RelativeLayout>(R.id.daily_rl)
                            val weekly = subdialog.findViewById<RelativeLayout>(R.id.weekly_rl)
                            val monthly = subdialog.findViewById<RelativeLayout>(R.id.monthly_rl)
                            val cancel = subdialog.findViewById<RelativeLayout>(R.id.cancel_rl)

                            // Cancel finishes the whole activity rather than just closing the
                            // dialog, so registration has to start again from the launcher.
                            cancel.setOnClickListener { this@Register.finish() }

                            daily.setOnClickListener {
                                val builder = AlertDialog.Builder(this@Register)

                                builder.setMessage("هل تريد الاشتراك اليومي؟")

                                builder.setPositiveButton("YES ") { dialogInterface, i ->
                                    Helper.subscription_type = "Daily"
                                    // Create builds its SubType parameter from
                                    // Helper.subscription_type, so the assignment on the line
                                    // above must come first.
                                    Create()

                                    dialogInterface.dismiss()
                                    subdialog.dismiss()
                                }

                                // Display a negative button on alert dialog
                                builder.setNegativeButton("NO") { dialog, which ->
                                    dialog.cancel()
                                }
                                builder.show()
                            }
                            weekly.setOnClickListener {
                                val builder = AlertDialog.Builder(this@Register)

                                builder.setMessage("هل تريد الاشتراك الأسبوعي؟")

                                builder.setPositiveButton("YES ") { dialog, which ->
                                    Helper.subscription_type = "Weekly"
                                    Create()
                                    dialog.dismiss()
                                    subdialog.dismiss()
                                }

                                // Display a negative button on alert dialog
                                builder.setNegativeButton("NO") { dialog, which ->
                                    dialog.cancel()
                                }
                                builder.show()

                            }
                            monthly.setOnClickListener {
                                val builder = AlertDialog.Builder(this@Register)

                                builder.setMessage("هل تريد الاشتراك الشهري؟")

                                builder.setPositiveButton("YES ") { dialog, which ->
                                    Helper.subscription_type = "Monthly"
                                    Create()
                                    dialog.dismiss()
                                    subdialog.dismiss()
                                }

                                // Display a negative button on alert dialog
                                builder.setNegativeButton("NO") { dialog, which ->
                                    dialog.cancel()
                                }
                                builder.show()
                            }
                            lpsubdialog.gravity = Gravity.CENTER
                            subdialog.window!!.attributes = lpsubdialog
                            lpsubdialog.windowAnimations = R.style.DialogAnimation2
                            subdialog.show()

                        }
                        // Any Status other than "NotExist" or "Active" falls through both checks
                        // and leaves the user on this screen with no message.
                        if (status == "Active") {
                            val intent = Intent(applicationContext, MainActivity::class.java)
                            startActivity(intent)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error -> Log.d("Error.Response", error.toString()) }
        )
        queue.add(jsonObjectRequest)
        // Volley reads these as an initial timeout of 12500000 ms, up to 5 retries, and the
        // default backoff multiplier applied to the timeout on each retry.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(12500000,
                5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    /**
     * Creates a subscription of the chosen type for the verified number. On success it saves the
     * status and type, opens MainActivity and closes this screen.
     */
    internal fun Create() {
        val queue = Helper.queue(this)

        val url = Api.carrier_url + "nawa3em_api/api/Subscription/Create?MSISDN=" + Helper.contactnumber + "&SubType=" + Helper.subscription_type

        val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, url, null,
                Response.Listener { response ->
                    Log.d("CreateResponse", response.toString())
                    // The status stored here is the value CHECKSTATUS left in the field, since the
                    // create response itself is only logged.
                    ssp!!.setStatus(this@Register, status)
                    ssp!!.setSubType(this@Register, Helper.subscription_type)

                    val intent = Intent(applicationContext, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                    // Details is queued after finish(); Volley still delivers its callback, which
                    // then writes to the same preferences through ssp.
                    Details()
                },
                Response.ErrorListener { error ->
                    Log.d("Error.Response", error.toString())
                    // Details is also requested when create fails, but in that case this activity
                    // stays open with the plan dialog already dismissed.
                    Details()
                }
        )
        queue.add(jsonObjectRequest)
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(12500000,
                5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }


    /**
     * Requests subscription details, but only logs the body; on success it writes the same status
     * and type that Create has already stored.
     */
    private fun Details() {
        val queue = Helper.queue(this)

        val url = Api.carrier_url + "nawa3em_api/api/Subscription/Details?MSISDN=" + Helper.contactnumber

        val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, url, null,
                Response.Listener { response ->
                    Log.d("DetailsResponse", response.toString())

                    ssp!!.setStatus(this@Register, status)
                    ssp!!.setSubType(this@Register, Helper.subscription_type)
                },
                Response.ErrorListener { error -> Log.d("Error.Response", error.toString()) }
        )
        queue.add(jsonObjectRequest)
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(12500000,
                5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    /**
     * Same request shape as Create but for the Renew endpoint. It stores nothing locally and, on
     * success, opens MainActivity and closes this screen.
     */
    private fun Renew() {
        val queue = Helper.queue(this)

        val url = Api.carrier_url + "nawa3em_api/api/Subscription/Renew?MSISDN=" + Helper.contactnumber + "&SubType=" + Helper.subscription_type

        val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, url, null,
                Response.Listener { response ->
                    Log.d("RenewResponse", response.toString())

                    val intent = Intent(applicationContext, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                },
                Response.ErrorListener { error -> Log.d("Error.Response", error.toString()) }
        )
        queue.add(jsonObjectRequest)
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(12500000,
                5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }


    /**
     * Lets the server validate the raw typed number and, when the server reports "Success",
     * generates and texts the code and continues to SMS().
     */
    private fun PhoneFormat(msisdn: String) {
        val queue = Helper.queue(this)
        val url = Api.carrier_url + "branetia_api/api/PhoneFormat?MSISDN=$msisdn"
        Log.d("PhoneFormatResponse", url)
        val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, url, null,
                Response.Listener { response ->
                    Log.d("PhoneFormatResponse", response.toString())

                    try {
                        val status = response.getString("Status")
                        if (status == "Success") {

                            // The verification code is generated here and sent to the entered number by SMS
                            val formatter = DecimalFormat("0000")
                            // nextInt(9999) returns 0 to 9998, and the "0000" pattern left-pads to
                            // four digits, so 7 becomes "0007" and the largest possible code is
                            // "9998".
                            otp = formatter.format(SecureRandom().nextInt(9999))

                            number = et_register.text.toString()
                            // With null sent and delivery intents, no callback reports whether the
                            // message went out; the toast below appears regardless. Sending also
                            // needs the SEND_SMS permission to be granted.
                            SmsManager.getDefault().sendTextMessage(number, null, "Your Verification Code is: " + otp, null, null)

                            Toast.makeText(this@Register, "SMS SENT...", Toast.LENGTH_SHORT).show()
                            // These Helper copies are what SMS(), CHECKSTATUS, Create, Details and
                            // Renew read when they build their URLs.
                            Helper.otp = otp
                            Helper.contactnumber = number

                            // The entry dialog opens only if this follow-up request succeeds, so a
                            // failed SMS() call leaves the user with a texted code and nowhere to
                            // type it.
                            SMS()
                        } else {
                            Toast.makeText(applicationContext, "Please enter your valid mobile number", Toast.LENGTH_SHORT).show()
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                },
                Response.ErrorListener { error ->
                    Toast.makeText(applicationContext, "Please Enter a Valid Contact Number", Toast.LENGTH_LONG).show()
                    Log.d("Error.Response", error.toString())
                }
        )
        queue.add(jsonObjectRequest)
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(12500000,
                5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }
    /**
     * Sends the number and the generated code to the SMS endpoint; its only effect in this class
     * is to open the code dialog on success.
     */
    private fun SMS() {
        val queue = Helper.queue(this)
        // Reads the field otp, which PhoneFormat has just set, so this call must come after
        // generation for the URL to carry the code.
        val url = Api.carrier_url + "branetia_api/api/SMS?MSISDN=" + Helper.contactnumber + "&SMS=" + otp

        val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, url, null,
                Response.Listener { response ->
                    Log.d("Response", response.toString())
                    showDialog()

                },
                Response.ErrorListener { error -> Log.d("Error.Response", error.toString()) }
        )
        queue.add(jsonObjectRequest)
        // One attempt within a minute, so the code is never texted twice.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(60 * 1000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

}
