/*
 * Reads advertising info through a ResourceContextWrapper around the given context, and returns
 * null instead of throwing when the lookup fails with one of the four caught exception types.
 */
package com.google.conversion;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdProvider {

  private Context wrappedContext;

  public AdvertisingIdProvider(Context context) {
    // The wrapper is built once here and reused by every later getAdvertisingInfo call.
    this.wrappedContext = new ResourceContextWrapper(context);
  }

  public AdvertisingInfo getAdvertisingInfo() {
    AdvertisingInfo info = null;
    try {
      info = AdvertisingIdClient.getAdvertisingInfo(wrappedContext);
    } catch (IOException
        | IllegalStateException
        | GooglePlayServicesNotAvailableException
        | GooglePlayServicesRepairableException e) {
      // the advertising info could not be read; null is returned
    }

    return info;
  }
}
