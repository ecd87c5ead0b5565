/*
 * Receives Firebase instance-ID token refreshes, logs the new token and stores it in the private
 * preferences file REG_TOKEN under the key token. The helper only writes to local preferences; it
 * makes no network call.
 */
package com.prirovik.eTechSchoolBusPlus.pojo;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.prirovik.eTechSchoolBusPlus.util.Util;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    Util util = new Util();

    private static final String TAG = "FirebaseIDService";

    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);

    }

    private void sendRegistrationToServer(String token) {

        SharedPreferences sharedPreferences = getSharedPreferences("REG_TOKEN", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("token", token);
        // commit writes synchronously, so the token is on disk before onTokenRefresh returns.
        editor.commit();

    }
}
