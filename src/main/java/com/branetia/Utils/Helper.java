package com.branetia.Utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide mutable state held in static fields; everything resets to these defaults when the
 * app process restarts.
 */
public class Helper  {
    public static  String contactnumber="",otp = "";
    public static String appsubsciptionstatus="";
    public static String subscription_type = "";
    public static int value = 0;
    public static String google_video_adds = "";
    public static String uniqueDeviceid = "";
    private static RequestQueue queue;

    /**
     * One request queue for the app, so its dispatcher threads start once and not with every call.
     */
    public static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
