package com.google.conversion;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the conversion ping of an ad click to Google Conversions (a DoubleClickReporter to
 * DoubleClick): the click param is the ping's tracking id; match id, mobile action id and forward
 * go along as parameters.
 */
public class GoogleConversionReporter extends PingTask {
  private final Context context;
  private final String clickParam;
  private final String matchId;
  private final String mobileActionId;
  private final boolean forward;

  public GoogleConversionReporter(
      Context context,
      String clickParam,
      String matchId,
      String mobileActionId,
      boolean forward) {
    this.context = context;
    this.clickParam = clickParam;
    this.matchId = matchId;
    this.mobileActionId = mobileActionId;
    this.forward = forward;
  }

  /**
   * Builds a reporter and sends its ping at once.
   */
  public static void report(
      Context context,
      String clickParam,
      String matchId,
      String mobileActionId,
      boolean forward) {
    new GoogleConversionReporter(context, clickParam, matchId, mobileActionId, forward).sendPing();
  }

  /**
   * Reports the click that a uri carries in its query (click, match_id, mobile_action_id,
   * forward=1); false when it carries no click.
   */
  public static boolean handleConversionUri(Context context, Uri uri) {
    // getQueryParameter throws on an opaque uri, so that is checked first; a missing or empty
    // click means there is nothing to report.
    if (uri == null || uri.isOpaque() || TextUtils.isEmpty(uri.getQueryParameter("click"))) {
      return false;
    }
    // forward is true only for exactly "1"; any other value, or none, sends forward=0.
    report(
        context,
        uri.getQueryParameter("click"),
        uri.getQueryParameter("match_id"),
        uri.getQueryParameter("mobile_action_id"),
        "1".equals(uri.getQueryParameter("forward")));
    return true;
  }

  @Override
  public void sendPing() {
    Map<String, String> params = new HashMap<String, String>();
    // A null match id or mobile action id is left out of the URL, since buildUrl skips null
    // values.
    params.put("match_id", matchId);
    params.put("mobile_action_id", mobileActionId);
    params.put("forward", forward ? "1" : "0");
    // DoubleClickReporter pings go under the doubleclick path; this class itself uses the plain
    // conversion path through a null category.
    PingRequest request =
        new PingRequest()
            .setTrackingId(clickParam)
            .useDefaults()
            .setExtraParams(params)
            .setCategory(
                this instanceof DoubleClickReporter
                    ? ConversionCategory.DOUBLECLICK_CONVERSION
                    : null);
    dispatch(context, request, false, true, true);
  }
}
