/*
 * Plays a bundled video as a splash screen, stores the device's ANDROID_ID in Helper, and after a
 * delay routes to Register or MainActivity before finishing. A single Handler schedules that
 * routing, and onDestroy clears its queue. A second path requests phone-state and contacts
 * permissions under code 1002. When the first result comes back granted, it schedules the same
 * routing after a shorter delay.
 */
package com.branetia.Activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.provider.Settings
import android.util.Log
import android.view.SurfaceView
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.branetia.R
import com.branetia.Utils.Helper
import com.branetia.Utils.SaveSharedPrefernces

class SplashScreen : AppCompatActivity() {

    lateinit var mVideoView: VideoView
    lateinit var surfaceViewFrame: SurfaceView
    /**
     * Created in onCreate; the !! in both routing blocks depends on that having run first.
     */
    var ssp: SaveSharedPrefernces? = null
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so the
     * posted routing runs on the main thread.
     */
    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splashscreen)
        ssp = SaveSharedPrefernces()
        // permitAll turns off strict-mode thread checks, so disk or network work on the main
        // thread is not flagged.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        mVideoView = findViewById(R.id.mVideoView)
        val mediacontroller = MediaController(this)
        // An android.resource URI addresses the raw resource by its id, letting VideoView play a
        // file packaged with the app.
        val uri = Uri.parse("android.resource://" + packageName + "/" + R.raw.cropped)
        mVideoView.setVideoPath(uri.toString())
        mVideoView.start()
        // Kept in a shared field on Helper so other code can read the id without a Context.
        Helper.uniqueDeviceid = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)

        // After 5000 ms, an empty string from getAllcontact routes to Register. Any other
        // value routes to MainActivity, and the splash is finished.
        handler.postDelayed({


            if (ssp!!.getAllcontact(this@SplashScreen) == "") {

                val i = Intent(this@SplashScreen, Register::class.java)
                startActivity(i)

            } else {
                val i = Intent(this@SplashScreen, MainActivity::class.java)
                startActivity(i)

            }
            finish()
        }, 5000)

    }

    /**
     * Both permissions are requested only when the system reports that no rationale is needed for
     * contacts; otherwise nothing is requested.
     */
    fun EnableRuntimePermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.READ_CONTACTS
            )
        ) {

            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CONTACTS
                ), 1002
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1002 -> {

                // An empty result array comes back when the request is interrupted. Only index 0,
                // READ_PHONE_STATE as the first entry in the request, decides the branch.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    // Same routing as in onCreate, but after 3500 ms.
                    handler.postDelayed({


                        if (ssp!!.getAllcontact(this@SplashScreen) == "") {

                            val i = Intent(this@SplashScreen, Register::class.java)
                            startActivity(i)

                        } else {
                            val i = Intent(this@SplashScreen, MainActivity::class.java)
                            startActivity(i)

                        }
                        finish()
                    }, 3500)


                } else {

                    // Denial only logs; the routing scheduled in onCreate still goes ahead.
                    Log.i("", "Permission has been denied by user")

                }
            }
        }
    }

    override fun onDestroy() {
        // A routing still pending when the user leaves the splash is dropped.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
