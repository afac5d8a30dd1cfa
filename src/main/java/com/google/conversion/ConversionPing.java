package com.google.conversion;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Sends a conversion ping for a tracking id.
 */
public final class ConversionPing extends PingTask {

  /**
   * The context passed on to ClientInfo and to dispatch; it is used later on the ping
   * thread.
   */
  private final Context context;
  private final String trackingId;
  /**
   * Null when built with the two-argument constructor or from report without extras.
   */
  private final Map<String, String> extraParams;

  public ConversionPing(Context ctx, String trackingId) {
    this.context = ctx;
    this.trackingId = trackingId;
    this.extraParams = null;
  }

  public ConversionPing(Context ctx, String trackingId, Map<String, String> extraParams) {
    this.context = ctx;
    this.trackingId = trackingId;
    this.extraParams = extraParams;
  }

  /**
   * Reports a conversion with the given tracking id.
   *
   * @param context the context
   * @param trackingId the tracking id
   */
  public static void report(Context context, String trackingId) {
    // Delegates with no extras, so the request gets a null extra-parameter map.
    report(context, trackingId, null);
  }

  /**
   * Reports a conversion for the given tracking id and extra parameter map.
   *
   * @param context the context
   * @param trackingId the tracking id
   * @param extraParams event parameters to pass along with the ping
   */
  public static void report(Context context, String trackingId, Map<String, String> extraParams) {
    new ConversionPing(context, trackingId, extraParams).sendPing();
  }

  @Override
  public void sendPing() {
    // The tracking id is stored on the shared ClientInfo before the request is built, so the
    // client id below is read for the same id.
    ClientInfo clientInfo = ClientInfo.getInstance(context);
    clientInfo.setTrackingId(trackingId);
    try {
      PingRequest request =
          new PingRequest()
              .setTrackingId(trackingId)
              .useDefaults()
              .setExtraParams(extraParams)
              .setClientId(clientInfo.getClientId(trackingId));

      // Returns right after starting a thread, so the try block only catches errors from building
      // the request, not from sending it.
      dispatch(context, request, false, true, true);
    } catch (Exception e) {
      Log.e("GoogleConversionReporter", "Error sending ping", e);
    }
  }
}
