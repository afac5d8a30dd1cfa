/*
 * Deprecated static entry points that only forward to GoogleConversionReporter,
 * DoubleClickReporter or ConversionPing; none of them keeps state of its own.
 */
package com.google.conversion;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/** A deprecated interface for conversion reporting clients. */
@Deprecated
public class ConversionHelper {

  /** Reports the conversion with the reporter for the given type. */
  @Deprecated
  public static void reportByType(
      Context context,
      String clickParam,
      ConversionType conversionType,
      String matchId,
      String mobileActionId,
      boolean forward) {
    if (conversionType == ConversionType.GOOGLE_CONVERSION) {
      GoogleConversionReporter.report(context, clickParam, matchId, mobileActionId, forward);
    } else {
      // Any type other than GOOGLE_CONVERSION goes here, including a null conversionType, because
      // the == test above does not throw on null.
      DoubleClickReporter.reportDoubleClick(context, clickParam, matchId, mobileActionId, forward);
    }
  }

  /** Report the conversion with extra parameters. */
  @Deprecated
  public static void reportWithExtras(
      Context context,
      String trackingId,
      String screenName,
      String uri,
      Map<String, String> extras) {
    Map<String, String> ext = null;
    // A map is built only when there are extras or a non-empty uri; otherwise
    // ConversionPing.report gets null instead of an empty map.
    if (extras != null || !TextUtils.isEmpty(uri)) {
      ext = new HashMap<String, String>();
      if (extras != null) {
        // Entries are copied into a new map, so the caller's map is never changed by the put
        // below.
        for (Map.Entry<String, String> entry : extras.entrySet()) {
          ext.put(entry.getKey(), entry.getValue());
        }
      }
      if (!TextUtils.isEmpty(uri)) {
        // This put runs after the copy, so it overrides any screen_name key from extras; for
        // example, extras {screen_name=a} with uri "b" sends {screen_name=b}.
        ext.put("screen_name", uri);
      }
    }
    ConversionPing.report(context, trackingId, ext);
  }

  /** Report the conversion for Google Conversions. */
  @Deprecated
  public static void reportConversion(
      Context context,
      String clickParam,
      String matchId,
      String mobileActionId,
      boolean forward) {
    GoogleConversionReporter.report(context, clickParam, matchId, mobileActionId, forward);
  }

  /** Handles a conversion uri. */
  @Deprecated
  public static boolean handleConversionUri(Context context, Uri uri) {
    return GoogleConversionReporter.handleConversionUri(context, uri);
  }
}
