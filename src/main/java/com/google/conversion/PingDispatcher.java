package com.google.conversion;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Builds ping URLs, decides whether a purchase ping may go, and sends pings to the ad server. */
class PingDispatcher {
  /** The ad server; a test run maps this host name to the machine (src/test/resources/hosts). */
  static final String BASE_URL = "http://conversion.ads.example:18093";
  private static final String TAG = "GoogleConversionReporter";
  private static final String TRANSACTIONS = "google_conversion_transactions";
  private static final String PENDING = "pending";
  private static final String SENT = "sent";
  /**
   * Up to three tries, with two 2000 ms pauses, and each try may also wait 10 s to connect and 10
   * s to read.
   */
  private static final int ATTEMPTS = 3;
  private static final long RETRY_DELAY_MS = 2000;

  private static PingDispatcher instance;
  private final Context appContext;

  private PingDispatcher(Context appContext) {
    this.appContext = appContext;
  }

  /**
   * Kept per application context: a call from a different application context replaces the
   * instance.
   */
  static synchronized PingDispatcher getInstance(Context context) {
    Context app = context.getApplicationContext();
    if (instance == null || instance.appContext != app) {
      instance = new PingDispatcher(app);
    }
    return instance;
  }

  /**
   * The ping's URL: BASE_URL/{category path, or "conversion"}/{tracking id}?client_id=...&... A
   * request without a tracking id (a purchase) goes to the last tracking id the app reported; with
   * none yet there is nothing to send and null is returned.
   */
  static String buildUrl(Context context, PingRequest request) {
    ClientInfo clientInfo = ClientInfo.getInstance(context);
    // A tracking id on the request wins, even an empty one, which then yields null.
    String trackingId = request.trackingId != null ? request.trackingId : clientInfo.getTrackingId();
    if (TextUtils.isEmpty(trackingId)) {
      return null;
    }
    // client_id is always present; without one on the request it comes from ClientInfo for this
    // tracking id.
    Uri.Builder url =
        Uri.parse(BASE_URL)
            .buildUpon()
            .appendPath(request.category == null ? "conversion" : request.category.path)
            .appendPath(trackingId)
            .appendQueryParameter(
                "client_id",
                request.clientId != null ? request.clientId : clientInfo.getClientId(trackingId));
    add(url, "sku", request.productSku);
    add(url, "transaction_id", request.transactionId);
    if (request.withDefaults) {
      add(url, "app", context.getPackageName());
      add(url, "sdk", String.valueOf(Build.VERSION.SDK_INT));
    }
    if (request.extraParams != null) {
      // Extra parameters are appended after the defaults, so a name already used appears twice in
      // the query.
      for (Map.Entry<String, String> entry : request.extraParams.entrySet()) {
        add(url, entry.getKey(), entry.getValue());
      }
    }
    return url.build().toString();
  }

  /**
   * A null value leaves the parameter out rather than sending it empty.
   */
  private static void add(Uri.Builder url, String name, String value) {
    if (value != null) {
      url.appendQueryParameter(name, value);
    }
  }

  /**
   * Whether a purchase ping may go: each transaction is reported once. A transaction let through
   * before that the ad server has not yet taken goes again only when allowRetry; one it has taken
   * never goes again.
   */
  static boolean shouldSend(Context context, PingRequest request, boolean allowRetry) {
    // Pings without a transaction are never deduplicated.
    if (request.transactionId == null) {
      return true;
    }
    SharedPreferences transactions =
        context.getSharedPreferences(TRANSACTIONS, Context.MODE_PRIVATE);
    // The read and the PENDING mark happen under one lock, so two callers in this process cannot
    // both let the same transaction through.
    synchronized (PingDispatcher.class) {
      String state = transactions.getString(request.transactionId, null);
      // SENT always blocks; any other stored state blocks unless allowRetry.
      if (SENT.equals(state) || (state != null && !allowRetry)) {
        return false;
      }
      // commit writes before returning, so the mark is stored before the ping starts.
      transactions.edit().putString(request.transactionId, PENDING).commit();
      return true;
    }
  }

  /**
   * Sends the ping (a GET of the URL). fromInstaller adds the name of the store that installed the
   * app; useRetry tries up to ATTEMPTS times; responseRequired counts only a 2xx answer as taken.
   */
  void dispatch(
      String url,
      PingRequest request,
      boolean fromInstaller,
      boolean useRetry,
      boolean responseRequired) {
    if (fromInstaller) {
      String installer =
          appContext.getPackageManager().getInstallerPackageName(appContext.getPackageName());
      if (installer != null) {
        // Nothing is added when no installer is recorded for the app.
        url = Uri.parse(url).buildUpon().appendQueryParameter("installer", installer).toString();
      }
    }
    // One attempt without useRetry. If every attempt fails, the transaction stays PENDING, so only
    // a later shouldSend with allowRetry lets it go again.
    for (int attempt = 1; attempt <= (useRetry ? ATTEMPTS : 1); attempt++) {
      if (attempt > 1) {
        SystemClock.sleep(RETRY_DELAY_MS);
      }
      try {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // An IOException from opening or reading counts as a failed attempt and moves on to the
        // next.
        int code = connection.getResponseCode();
        connection.disconnect();
        // Without responseRequired, any answer, 404 or 500 too, ends the loop as taken.
        if (code / 100 == 2 || !responseRequired) {
          // SENT makes shouldSend refuse this transaction from now on, even with allowRetry.
          if (request.transactionId != null) {
            appContext
                .getSharedPreferences(TRANSACTIONS, Context.MODE_PRIVATE)
                .edit()
                .putString(request.transactionId, SENT)
                .commit();
          }
          return;
        }
        Log.w(TAG, "Ping answered " + code);
      } catch (IOException e) {
        Log.w(TAG, "Ping failed", e);
      }
    }
  }
}
