// Stand-in for Google Play services' advertising-id client, not the real library.
package com.google.conversion;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

/**
 * Reads the device's advertising id from Play services (package com.google.android.gms), looked up
 * through the context's package manager. The stand-in keeps the id in a preferences file, made as a
 * random UUID on the first read.
 */
public class AdvertisingIdClient {
  static final String PLAY_SERVICES = "com.google.android.gms";

  public static AdvertisingInfo getAdvertisingInfo(Context context)
      throws IOException,
          GooglePlayServicesNotAvailableException,
          GooglePlayServicesRepairableException {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw new IllegalStateException("Called on the main thread");
    }
    PackageInfo playServices;
    try {
      playServices = context.getPackageManager().getPackageInfo(PLAY_SERVICES, 0);
    } catch (PackageManager.NameNotFoundException e) {
      throw new GooglePlayServicesNotAvailableException();
    }
    if (playServices.applicationInfo != null && !playServices.applicationInfo.enabled) {
      throw new GooglePlayServicesRepairableException();
    }
    // Kept per app here; Play services gives one id for the whole device.
    SharedPreferences store = context.getSharedPreferences("play_services_adid", Context.MODE_PRIVATE);
    synchronized (AdvertisingIdClient.class) {
      String id = store.getString("adid", null);
      if (id == null) {
        id = UUID.randomUUID().toString();
        store.edit().putString("adid", id).commit();
      }
      return new AdvertisingInfo(id);
    }
  }
}
