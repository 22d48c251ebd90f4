/*
 * Hosts the app's main screen: a side navigation drawer whose list items swap fragments into the
 * content frame, open other screens or sign the user out. onCreate picks the first fragment from
 * Helper.value, starts a repeating interstitial-ad timer, posts a subscription-status request and
 * wires the drawer list, header and toggle. Item clicks go from onItemClick to selectItem, then to
 * replaceFragment. The handler's repeating runnable is cancelled in onDestroy. The companion
 * object holds the delete icon so that code outside this activity instance can reach it.
 */
package com.branetia.Activity

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.TypedArray
import android.app.AlertDialog
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.branetia.Adapter.NavigationAdapter
import com.branetia.Fragment.Fragment_Search
import com.branetia.Fragment.Fragment_contact_us
import com.branetia.Fragment.History_Fragment
import com.branetia.Fragment.Profile_Fragment
import com.branetia.Fragment.Result_Fragment
import com.branetia.Fragment.Settings_Fragment
import com.branetia.R
import com.branetia.Utils.Api
import com.branetia.Utils.Helper
import com.branetia.Utils.MyBaseActivity
import com.branetia.Utils.SaveSharedPrefernces

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject
import org.jsoup.Jsoup

/**
 * Main screen, contains Side navigation within this activity is the main activity
 */
class MainActivity : MyBaseActivity(), AdapterView.OnItemClickListener {
    /**
     * Drawer Layout
     */
    lateinit var mDrawerLayout: DrawerLayout

    /**
     * Drawer List (side menu's items)
     */
    private var mDrawerList: ListView? = null

    /**
     * Drawer Toggle
     */
    private var mDrawerToggle: ActionBarDrawerToggle? = null

    /**
     * Title of the navigation drawer items for customer
     */
    private var Customer_NavigationDrawerItemTitles: Array<String>? = null

    /**
     * Array of icons used in navigation drawer of customer
     */
    private var customerNavigationDrawerItemImages: TypedArray? = null

    /**
     * Current displayed Fragment
     */
    var fragment: Fragment? = null

    /**
     * Holder view for the fragments
     */
    internal lateinit var containtLayout: RelativeLayout

    /**
     * The flag for replace state of the fragment
     */
    private var isAddFrag: Boolean = false

    /**
     * The side navigation drawer
     */
    internal lateinit var side_menu: RelativeLayout

    /**
     * The view that holds fragment
     */
    lateinit var frameLayout: FrameLayout

    /**
     * List adapter for list view
     */
    internal lateinit var adapter: NavigationAdapter

    /**
     * necessary header for the side navigation
     */
    private var header: ViewGroup? = null

    /**
     * The menu icon that toggles the side drawer
     */
    internal lateinit var menu: ImageView
    /**
     * Loaded once in onCreate and shown only by the repeating handler runnable.
     */
    private lateinit var mInterstitialAd:InterstitialAd
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper, and the
     * ad runnable touches the UI safely from there.
     */
    val handler = Handler()
    lateinit var ssp: SaveSharedPrefernces

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ssp = SaveSharedPrefernces()
        // Permitting everything on the main thread stops StrictMode from flagging blocking work
        // such as a synchronous network fetch.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        Log.d("version", this.packageManager.getPackageInfo(this.packageName, 0).versionName)
        // The delete icon is stored in the companion field, so selectItem and any other code can
        // hide it without a reference to this instance.
        delete = findViewById(R.id.delete)
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "YOUR_AD_UNIT_ID"
        mInterstitialAd.loadAd(AdRequest.Builder().build())



            // The first check runs 90 seconds after onCreate. An ad appears only when
            // Helper.google_video_adds is "ON" and the interstitial has finished loading;
            // otherwise the tick only logs.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    if(Helper.google_video_adds.equals("ON")){
                    if (mInterstitialAd.isLoaded) {
                        mInterstitialAd.show()
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.")
                    }
                    }

                    // The runnable posts itself again, so the ad check repeats every 90 seconds
                    // (1000 * 90 = 90000 ms) until the activity is destroyed. The flag is read
                    // again on each tick.
                    handler.postDelayed(this, (1000 * 90).toLong())

                }
            }, (1000 * 90).toLong())

        // Helper.value chooses the starting fragment. A value of 2, which the sign-out path sets,
        // clears the stored mobile number and shows Fragment_Search. A value of 3 leaves the frame
        // untouched, and any other value shows Result_Fragment.
        if (Helper.value==2){
            ssp.setMobile_number(this,"")
            supportFragmentManager.beginTransaction().replace(R.id.content_frame, Fragment_Search()).commit()

        }else if (Helper.value==3){

        }else{
            supportFragmentManager.beginTransaction().replace(R.id.content_frame,  Result_Fragment()).commit()

        }


        // Keeps the layout left-to-right even though the dialog strings are right-to-left text, so
        // the drawer stays on the left where the Gravity.LEFT check expects it.
        window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        // Fired here without waiting; the reply updates Helper.appsubsciptionstatus later on the
        // main thread.
        App_subscription_status()

        Customer_NavigationDrawerItemTitles = resources.getStringArray(R.array.Business_navigation_drawer_items_array)
        customerNavigationDrawerItemImages = resources.obtainTypedArray(R.array.Business_navigation_drawer_images_array)
        side_menu = findViewById(R.id.main_layout)
        containtLayout = findViewById(R.id.containt_layout)
        mDrawerLayout = findViewById(R.id.drawer_layout)
        mDrawerList = findViewById(R.id.left_drawer)


        frameLayout = findViewById(R.id.content_frame)
        menu = findViewById(R.id.menu)
        menu.visibility = View.VISIBLE
        // The titles and icons are passed as parallel arrays, so item i of each should describe
        // the same menu entry.
        adapter = NavigationAdapter(this, Customer_NavigationDrawerItemTitles, customerNavigationDrawerItemImages)


        val inflater = layoutInflater
        header = inflater.inflate(R.layout.ui_header_itemcustomer, mDrawerList, false) as ViewGroup

        header!!.isFocusable = true
        // The header is added as not selectable and takes list position 0, so onItemClick
        // positions for real items start at 1, which is why selectItem's cases begin at 1.
        mDrawerList!!.addHeaderView(header, null, false)


        mDrawerList!!.adapter = adapter
        mDrawerList!!.setItemsCanFocus(false)
        mDrawerList!!.onItemClickListener = this
        mDrawerLayout.setDrawerListener(mDrawerToggle)

        //setting up the toggle
        setupDrawerToggle()
        // Replaces the toggle that setupDrawerToggle created with a subclass whose callbacks
        // refresh the options menu and slide the content along with the drawer.
        mDrawerToggle = object : ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name) {
            override fun onDrawerClosed(view: View) {
                supportInvalidateOptionsMenu()
            }

            override fun onDrawerOpened(drawerView: View) {
                supportInvalidateOptionsMenu()
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // Scrolls the list back to the header each time the drawer moves.
                mDrawerList!!.setSelection(0)
                super.onDrawerSlide(drawerView, slideOffset)
                // Shifts the content by the visible part of the drawer; for example, a 300 px
                // drawer at offset 0.5 pushes the content 150 px right.
                containtLayout.translationX = slideOffset * drawerView.width
                mDrawerLayout.bringChildToFront(drawerView)
                mDrawerLayout.requestLayout()
            }
        }
        // This registration replaces the listener set earlier, so the custom slide behaviour is
        // the one that runs.
        mDrawerLayout.setDrawerListener(mDrawerToggle)
    }

    @Throws(IOException::class)
    private fun loadversion() {
        // Downloads the store page, takes the eighth element matching the selector and uses its
        // own text as the published version. The call blocks for up to 30 seconds.
        val version = Jsoup.connect("https://play.google.com/store/apps/details?id=com.branetia&hl=it")
                .timeout(30000)
                .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                .referrer("http://www.google.com")
                .get()
                .select(".hAyfc .htlgb")
                .get(7)
                .ownText()
        // The text is compared as a float against 1.2. For example, "1.3" gives 1.3 > 1.2 and
        // shows the dialog, while "1.2" does not.
        if (version != null && version.isNotEmpty() && version.toFloat() > "1.2".toFloat()) {
            // The Holo light dialog theme exists only from Honeycomb on, so older devices get the
            // default builder.
            val builder = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
            } else {
                AlertDialog.Builder(this)
            }
            builder.setTitle("يوجد إصدار جديد للتطبيق")
            builder.setMessage("لقد تم إصدار تحديث جديد لتطبيق شكون, قم بالتحديث الآن من متجر قوقل لتتمتع بالمميزات الجديدة للتطبيق")
            // The positive button opens the store listing through ACTION_VIEW and then closes the
            // dialog.
            builder.setPositiveButton("تحديث الآن") { dialog, _ ->
                val goToMarket = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.branetia"))
                startActivity(goToMarket)
                dialog.dismiss()
            }

            builder.setNegativeButton("إلغاء") { dialog, _ -> dialog.dismiss() }
            // Creating and showing the dialog can fail, for example if the activity is no longer
            // in a state to show windows; any exception is printed and the dialog is skipped.
            try {
                val alert = builder.create()
                alert.requestWindowFeature(Window.FEATURE_NO_TITLE)
                alert.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    private fun App_subscription_status() {
        // Posts to Api.base_url with the action name and Helper.uniqueDeviceid as form parameters.
        // On success it stores app_subscription_status in Helper.appsubsciptionstatus.
        val stringRequest = object : StringRequest(Request.Method.POST, Api.base_url,
                Response.Listener { response ->
                    Log.d("App_subscription_status", response.toString())
                    try {
                        val jo = JSONObject(response)
                        // The value is discarded, but getString throws when the key is missing, so
                        // such a reply leaves the stored status unchanged.
                        jo.getString("remaining_trial_count")
                        Helper.appsubsciptionstatus = jo.getString("app_subscription_status")
                    } catch (e: JSONException) {
                        e.printStackTrace()

                    }


                },
                Response.ErrorListener {
                }) {
            override fun getParams(): Map<String, String> {
                //Adding parameters to request
                val params = HashMap<String, String>()
                params["action"] = "App_subscription_status"
                params["device_unique_id"] = Helper.uniqueDeviceid
                Log.d("App_subscription_status", params.toString())

                //returning parameter
                return params
            }
        }
        // A new request queue is created on every call to this method.
        val requestQueue = Volley.newRequestQueue(this)
        // Sets a 6000 ms timeout with zero retries, so a slow server gets a single attempt.
        stringRequest.retryPolicy = DefaultRetryPolicy(6000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        requestQueue.add(stringRequest)
    }

    /**
     * shows the view
     * @param view [View]
     */
    fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    /**
     * hide the view
     * @param view [View]
     */
    fun Hide(view: View) {
        view.visibility = View.INVISIBLE
    }

    /**
     * hide show view due to its current state
     * @param view [View]
     */
    fun showHide(view: View) {
        // Uses INVISIBLE rather than GONE, so the view keeps its space in the layout while hidden.
        view.visibility = if (view.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Handling the fragment replacement
     */
    private fun selectItem(position: Int) {

        // This local variable shadows the fragment field, so the field is never updated here.
        var fragment: Fragment? = null
        mDrawerList!!.isFocusable = false
        // Positions count from 1 because the header holds position 0. Cases 3 and 7 leave fragment
        // null, so replaceFragment only logs and the current fragment stays on screen.
        when (position) {
            1 -> {
                fragment = Result_Fragment()
                delete!!.visibility = View.GONE
            }
            2 -> {
                fragment = History_Fragment()
            }

            // Opens PrivacyPolicy as a separate activity instead of swapping a fragment.
            3 ->
            startActivity(Intent(this, PrivacyPolicy::class.java))
            4 ->{
                fragment = Profile_Fragment()
                delete!!.visibility = View.GONE}
            5 ->{
                fragment = Settings_Fragment()
                delete!!.visibility = View.GONE}
            6 -> {
                fragment = Fragment_contact_us()
                delete!!.visibility = View.GONE

            }
            7 ->
            {
                //Alert Dialog
                val builder = AlertDialog.Builder(this)
                builder.setMessage("هل ترغب بالخروج؟ ")
                // Clears the stored user id, sets Helper.value to 2 and restarts this activity.
                // The new instance then clears the mobile number and opens Fragment_Search.
                builder.setPositiveButton("نعم") { _, _ ->

                    ssp.setUser_id(this,"")

                    Helper.value=2
                    startActivity(Intent(this,MainActivity::class.java))
                    finish()
                }
                builder.setNegativeButton("إلغاء") { dialog, _ ->

                    dialog.dismiss()
                }

                builder.show()
            }
        }
        replaceFragment(fragment)
        // update selected item, then close the drawer
        mDrawerList!!.setItemChecked(position, true)
        mDrawerList!!.setSelection(position)


        // Closing the drawer runs last, after the fragment transaction has been committed.
        mDrawerLayout.closeDrawer(side_menu)


    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1002) {
            // An empty result array means the permission request was interrupted, and it is
            // treated the same as a denial: only a log line is written.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Log.i("", "Permission has been denied by user")
            }
        }


    }

    //Replacing the main content with Fragment
    fun replaceFragment(fmt: Fragment?) {
        if (fmt != null) {
            // Skipping a fragment that is already added avoids committing a replace with an
            // instance that is already attached.
            if (!fmt.isAdded) {
                isAddFrag = true
                supportFragmentManager.beginTransaction().replace(R.id.content_frame, fmt).commit()
            }
        } else
            Log.e("MainActivity", "Error in creating fragment")
    }


    //Setup toggle
    fun setupDrawerToggle() {
        mDrawerToggle = ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name,  R.string.app_name)
        // The built-in indicator is turned off, and the custom menu icon below opens and closes
        // the drawer instead.
        mDrawerToggle!!.isDrawerIndicatorEnabled = false
        mDrawerToggle!!.syncState()
        // Checks the left drawer's state and toggles side_menu, so it relies on side_menu being
        // that left drawer.
        menu.setOnClickListener { if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(side_menu)
        } else {
            mDrawerLayout.openDrawer(side_menu)
        } }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        selectItem(position)
    }
    /**
     * With an empty body, the back button never finishes this activity.
     */
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        // A null token removes every pending callback, which stops the self-reposting ad runnable
        // from outliving the activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        lateinit var sharedFrameLayout: FrameLayout
        /**
         * Stored statically, it keeps the last assigned icon until findViewById in a new onCreate
         * replaces it.
         */
        var delete:ImageView?=null
    }
}
