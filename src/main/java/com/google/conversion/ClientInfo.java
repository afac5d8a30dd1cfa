package com.google.conversion;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The app's client id for each tracking id, and the last tracking id reported, kept in preferences. */
class ClientInfo {
  private static ClientInfo instance;
  private final Context appContext;
  private final SharedPreferences prefs;

  private ClientInfo(Context appContext) {
    this.appContext = appContext;
    this.prefs = appContext.getSharedPreferences("google_conversion_client", Context.MODE_PRIVATE);
  }

  static synchronized ClientInfo getInstance(Context context) {
    Context app = context.getApplicationContext();
    // A new instance is made when the application context changes, so prefs always belong to the
    // current one.
    if (instance == null || instance.appContext != app) {
      instance = new ClientInfo(app);
    }
    return instance;
  }

  void setTrackingId(String trackingId) {
    // commit writes synchronously before it returns.
    prefs.edit().putString("tracking_id", trackingId).commit();
  }

  String getTrackingId() {
    return prefs.getString("tracking_id", null);
  }

  /** A random id made on the first ping for the tracking id and kept from then on. */
  synchronized String getClientId(String trackingId) {
    // Keyed per tracking id. The method is synchronized, so concurrent first calls make only one
    // id.
    String key = "client_id." + trackingId;
    String clientId = prefs.getString(key, null);
    if (clientId == null) {
      clientId = UUID.randomUUID().toString();
      prefs.edit().putString(key, clientId).commit();
    }
    return clientId;
  }
}
