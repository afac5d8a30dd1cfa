// Stand-in for Google's GCM client library (GCMBaseIntentService), not the real library.
package com.google.android.gcm;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/** Hands c2dm RECEIVE intents to onMessage and REGISTRATION intents to onRegistered / onUnregistered / onError. */
public abstract class GCMBaseIntentService extends IntentService {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            // Unlike the GCM library, no deleted_messages case goes to onDeletedMessages.
            onMessage(context, intent);
        } else if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            String unregistered = intent.getStringExtra("unregistered");
            if (registrationId != null) {
                onRegistered(context, registrationId);
            } else if (unregistered != null) {
                onUnregistered(context, unregistered);
            } else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                // asks again for the app's senders
                Intent register = new Intent(ACTION_REGISTER);
                // Re-registers at once here; the GCM library instead retries after a growing
                // backoff.
                register.setPackage("com.google.android.gsf");
                register.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                register.putExtra("sender", TextUtils.join(",", getSenderIds(context)));
                context.startService(register);
            } else {
                onError(context, error);
            }
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    /**
     * The GCM library returns the sender ids given to its constructor, throwing only when none
     * were.
     */
    protected String[] getSenderIds(Context context) {
        throw new IllegalStateException("getSenderIds() not overridden");
    }
}
