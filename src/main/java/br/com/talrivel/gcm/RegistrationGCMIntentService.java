/*
 * On the IntentService worker thread, this asks InstanceID for a token with this package's name
 * and the "GCM" scope, and saves it under REGISTRATION_ID. On an IOException it only logs, and
 * whatever was saved before stays in place.
 */
package br.com.talrivel.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import br.com.talrivel.manager.DevAppPreferencesManager;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Gets this install's push registration token and keeps it for the next login, which sends it.
 */
public class RegistrationGCMIntentService extends IntentService {

    private static final String TAG = "RegistrationGCMIntentService";

    public RegistrationGCMIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // getToken blocks on the network, which is why the call sits in onHandleIntent off the
            // main thread.
            String token = InstanceID.getInstance(this).getToken(getPackageName(), "GCM");
            DevAppPreferencesManager.saveString(this, DevAppPreferencesManager.REGISTRATION_ID, token);
        } catch (IOException e) {
            Log.d(TAG, "Failed to get the registration token: " + e.getMessage());
        }
    }
}
