// Stand-in for Google's GCM client library (GCMBroadcastReceiver), not the real library.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the c2dm RECEIVE / REGISTRATION broadcasts and starts the app's GCMIntentService with them. */
public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setClassName(context, context.getPackageName() + ".GCMIntentService");
        // No wake lock is taken, unlike the library.
        context.startService(service);
    }
}
