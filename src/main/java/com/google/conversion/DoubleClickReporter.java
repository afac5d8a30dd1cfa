package com.google.conversion;

import android.content.Context;

/**
 * Sends pings to DoubleClick Conversion.
 */
public class DoubleClickReporter extends GoogleConversionReporter {

  public DoubleClickReporter(
      Context context,
      String clickParam,
      String matchId,
      String mobileActionId,
      boolean forward) {
    // Adds no behaviour of its own; the difference from Google conversions lies only in the
    // subclass type.
    super(context, clickParam, matchId, mobileActionId, forward);
  }

  /**
   * Creates a reporter for the given values and sends its ping.
   */
  public static void reportDoubleClick(
      Context context, String clickParam, String matchId, String mobileActionId, boolean forward) {
    new DoubleClickReporter(context, clickParam, matchId, mobileActionId, forward).sendPing();
  }
}
