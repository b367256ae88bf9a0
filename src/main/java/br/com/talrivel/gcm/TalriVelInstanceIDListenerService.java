/*
 * Reacts to instance ID token refreshes by starting RegistrationGCMIntentService with a plain
 * intent that carries no extras.
 */
package br.com.talrivel.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class TalriVelInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "TalriVelInstanceIDListenerService";

    @Override
    public void onTokenRefresh() {

        Intent intent = new Intent(this, RegistrationGCMIntentService.class);
        startService(intent);

    }


}
