package com.branetia.Utils;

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
}
