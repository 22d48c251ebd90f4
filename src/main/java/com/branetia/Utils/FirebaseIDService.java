/*
 * Keeps the device's Firebase instance-ID token current: on each refresh the new token is fetched,
 * saved through SaveSharedPrefernces, then passed to sendRegistrationToServer.
 */
package com.branetia.Utils;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FirebaseIDService";
    SaveSharedPrefernces ssp;
    @Override
    public void onTokenRefresh() {
        ssp=new SaveSharedPrefernces();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");
        // Saved locally before the server step runs.
        ssp.setDevice_token(FirebaseIDService.this,refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token)
    {
    }
}
