/*
 * Sends a user's profile settings to the app's API endpoint as a multipart form and hands back the
 * server's JSON reply. Account_setting builds the parts, posts them with a blocking Apache HTTP
 * client, parses the reply, and stores it in result1 through setResult1 before returning that same
 * field, so the return value and getResult1 agree. Because result1 lives on the instance, its
 * value persists across calls until a later reply parses.
 */
package com.branetia.Utils;

import android.content.Context;
import android.util.Log;

import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadApi {

    /**
     * Null on a new instance; only a reply that parses as a JSON object replaces it.
     */
    JSONObject result1;
    String result, image, show;


    public void setResult1(JSONObject result1) {
        this.result1 = result1;
    }

    public JSONObject getResult1() {
        return result1;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Posts profile settings as a multipart request and blocks on network I/O, so call it off the
     * main thread. Errors are logged, not thrown. The parsed reply is returned and kept in
     * getResult1(), which keeps its previous value if the request or parsing fails.
     */
    public JSONObject Account_setting(String user_id, String full_name, String mobile_no, String email, String gender, String dob, byte[] profile)
    {
        JSONParser jsonparser = new JSONParser();
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Api.base_url);

            MultipartEntity reqEntity = new MultipartEntity();

            // The picture part is optional: with a null array the form carries only the text
            // fields.
            if (profile != null) {
                reqEntity.addPart("profile_pic", new ByteArrayBody(profile, "image/jpeg", "test1.jpg"));
            }
            reqEntity.addPart("user_id", new StringBody(user_id, "text/plain", Charset.forName("UTF-8")));
            reqEntity.addPart("full_name", new StringBody(full_name, "text/plain", Charset.forName("UTF-8")));
            reqEntity.addPart("mobile_number", new StringBody(mobile_no, "text/plain", Charset.forName("UTF-8")));
            // This fixed action value, sent with every call, selects the profile-setting operation
            // on the shared endpoint URL.
            reqEntity.addPart("action", new StringBody("Profilesetting", "text/plain", Charset.forName("UTF-8")));
            reqEntity.addPart("email_address", new StringBody(email, "text/plain", Charset.forName("UTF-8")));
            reqEntity.addPart("gender", new StringBody(gender, "text/plain", Charset.forName("UTF-8")));
            reqEntity.addPart("dob", new StringBody(dob, "text/plain", Charset.forName("UTF-8")));

            try {
                httpPost.setEntity(reqEntity);
                HttpResponse response = httpClient.execute(httpPost);
                // The whole response body is read into memory as a string before any parsing.
                String res = EntityUtils.toString(response.getEntity());
                JSONObject jObj = null;

                try {
                    jObj = new JSONObject(res);
                    Log.d("jObj//////", " " + jObj);
                    // Stored before reading "msg", so a reply without that key is still kept even
                    // though getString then throws JSONException.
                    setResult1(jObj);
                    Log.d("msg", " " + jObj.getString("msg"));
                } catch (JSONException e) {
                    // jObj is still null here when the body was not valid JSON, so this logs
                    // "null".
                    Log.d("11111111", " " + jObj);
                    e.printStackTrace();
                }
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        // For example, a first call on a new instance whose request fails returns null.
        return result1;
    }


public static void errorMethod(final Context context, String errortitle, String errormsg ) {
}



}
