/*
 * Reads and writes the user's account values as strings in one private preferences file, one key
 * per value. Every setter goes through put and every getter through get, so each value is read
 * back from the same key it was written to.
 */
package com.branetia.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's stored values, kept in the app's shared preferences; an unset value reads as "".
 */
public class SaveSharedPrefernces {

    private static final String PREFS = "branetia";

    private SharedPreferences prefs(Context context) {
        // context must be non-null. Callers pass the fragment's activity, which is null once the
        // fragment is detached.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void put(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    private String get(Context context, String key) {
        // An unset key reads as an empty string rather than null, so callers test with isEmpty or
        // compare against a text.
        return prefs(context).getString(key, "");
    }

    /**
     * The stored mobile number: registration and sign-in store it and logout clears it, so an
     * empty value means a new user.
     */
    public String getAllcontact(Context context) {
        return getMobile_number(context);
    }

    public void setMobile_number(Context context, String mobile_number) {
        put(context, "mobile_number", mobile_number);
    }

    public String getMobile_number(Context context) {
        return get(context, "mobile_number");
    }

    public void setUser_id(Context context, String user_id) {
        put(context, "user_id", user_id);
    }

    public String getUser_id(Context context) {
        return get(context, "user_id");
    }

    public void setStatus(Context context, String status) {
        put(context, "status", status);
    }

    public String getStatus(Context context) {
        return get(context, "status");
    }

    public void setSubType(Context context, String subType) {
        put(context, "sub_type", subType);
    }

    public void setName(Context context, String name) {
        put(context, "name", name);
    }

    public String getName(Context context) {
        return get(context, "name");
    }

    public void setProfile_Pic(Context context, String profile_pic) {
        put(context, "profile_pic", profile_pic);
    }

    public String getProfile_Pic(Context context) {
        return get(context, "profile_pic");
    }

    public void setnotificatioon(Context context, String notification_status) {
        // Settings_Fragment writes on or off here after the server accepts the change, and reads
        // it back as the switch position.
        put(context, "notification_status", notification_status);
    }

    public String getnotificatioon(Context context) {
        return get(context, "notification_status");
    }

    public void setDevice_token(Context context, String device_token) {
        put(context, "device_token", device_token);
    }

    public String getDevice_token(Context context) {
        return get(context, "device_token");
    }
}
