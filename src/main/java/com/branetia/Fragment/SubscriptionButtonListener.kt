/*
 * Handles the profile's subscription button. When fragment.status is not "Active", it opens a
 * full-width plan dialog with daily, weekly and monthly rows, and each row asks for a yes/no
 * confirmation. Otherwise it asks the user to confirm cancelling. Confirming a plan writes the
 * plan name to the shared Helper.subscription_type and then calls fragment.Renew(), so Renew reads
 * the plan from that field. Both the confirmation and the plan dialog then close.
 */
package com.branetia.Fragment

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout

import com.branetia.R
import com.branetia.Utils.Helper

class SubscriptionButtonListener(private val fragment: Profile_Fragment) : View.OnClickListener {
    override fun onClick( view: View) {
        // The comparison is exact and case-sensitive, so any other value, for example "active" or
        // "Expired", opens the plan choice.
        if (fragment.status != "Active") {
            // activity!! throws NullPointerException if the fragment is no longer attached when
            // the button is tapped.
            val subdialog = Dialog(fragment.activity!!)
            subdialog.setContentView(R.layout.dialog_subscriptiontype)
            // Back presses and taps outside cannot close this dialog, so the cancel row or a
            // confirmed plan are the only ways out.
            subdialog.setCancelable(false)
            val params2 = WindowManager.LayoutParams()
            // Copying the current window attributes keeps every other setting, so only size,
            // gravity and animation are changed.
            params2.copyFrom(subdialog.window!!.attributes)
            params2.width = WindowManager.LayoutParams.MATCH_PARENT
            params2.height = WindowManager.LayoutParams.WRAP_CONTENT
            // A transparent window background lets the layout's own background show at the edges.
            subdialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val dailysub = subdialog.findViewById<RelativeLayout>(R.id.daily_rl)
            val weeklysub = subdialog.findViewById<RelativeLayout>(R.id.weekly_rl)
            val monthlysub = subdialog.findViewById<RelativeLayout>(R.id.monthly_rl)
            val cancel = subdialog.findViewById<RelativeLayout>(R.id.cancel_rl)

            cancel.setOnClickListener { subdialog.dismiss() }
            dailysub.setOnClickListener {
                val builder = androidx.appcompat.app.AlertDialog.Builder(fragment.activity!!)
                builder.setMessage("هل تريد الاشتراك اليومي؟")
                // The plan type must be set before Renew() runs, because Renew() takes the chosen
                // plan from Helper.
                builder.setPositiveButton("YES ") { di, _ ->
                    Helper.subscription_type = "Daily"
                    fragment.Renew()
                    di.dismiss()
                    subdialog.dismiss()
                }
                // Saying no closes only the confirmation, so the plan dialog stays open for
                // another choice.
                builder.setNegativeButton("NO") { di1, _ -> di1.cancel() }
                builder.show()
            }
            weeklysub.setOnClickListener {
                val builder = androidx.appcompat.app.AlertDialog.Builder(fragment.activity!!)
                builder.setMessage("هل تريد الاشتراك الأسبوعي؟")
                builder.setPositiveButton("YES ") { di, _ ->
                    Helper.subscription_type = "Weekly"
                    fragment.Renew()
                    di.dismiss()
                    subdialog.dismiss()
                }
                builder.setNegativeButton("NO") { di1, _ -> di1.cancel() }
                builder.show()
            }
            monthlysub.setOnClickListener {
                val builder = androidx.appcompat.app.AlertDialog.Builder(fragment.activity!!)
                builder.setMessage("هل تريد الاشتراك الشهري؟")
                builder.setPositiveButton("YES ") { di, _ ->
                    Helper.subscription_type = "Monthly"
                    fragment.Renew()
                    di.dismiss()
                    subdialog.dismiss()
                }
                builder.setNegativeButton("NO") { di1, _ -> di1.cancel() }
                builder.show()
            }
            params2.gravity = Gravity.CENTER
            // Applies the full width, wrap-content height and centre gravity before the dialog is
            // shown.
            subdialog.window!!.attributes = params2
            params2.windowAnimations = R.style.DialogAnimation2
            subdialog.show()
        } else {
            val cancelbuilder = AlertDialog.Builder(fragment.activity)
            cancelbuilder.setMessage("هل أنت متاكد من الغاء إشتراكك ؟")
            // The framework closes this alert after the handler returns, so only the cancellation
            // call is needed here.
            cancelbuilder.setPositiveButton("نعم ") { di, _ -> fragment.cancelsubscriptioon() }
            cancelbuilder.setNegativeButton("لإلغاء") { di, _ -> di.dismiss() }
            cancelbuilder.show()
        }
    }
}
