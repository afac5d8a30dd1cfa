/*
 * Checks when the advertising id can be read under Robolectric. It installs a package under the
 * Play services name into the shadow package manager. With that package enabled and the call made
 * off the main thread, two separate providers give the same non-null id; in every other case the
 * result is null. inBackground runs each call on a fresh single-thread executor and blocks on its
 * future, so the provider sees a worker thread while the test itself stays sequential.
 */
package com.google.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import org.robolectric.RuntimeEnvironment;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdvertisingIdProviderTest {
  private final Application app = RuntimeEnvironment.getApplication();

  private static <T> T inBackground(Callable<T> call) throws Exception {
    return Executors.newSingleThreadExecutor().submit(call).get();
  }

  /**
   * Only the package info with the given enabled flag is installed. A later call in the same test
   * installs the same package name again with the new flag.
   */
  private void installPlayServices(boolean enabled) {
    PackageInfo info = new PackageInfo();
    info.packageName = "com.google.android.gms";
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = info.packageName;
    info.applicationInfo.enabled = enabled;
    shadowOf(app.getPackageManager()).installPackage(info);
  }

  @Test
  public void getAdvertisingInfo_readsTheDevicesId() throws Exception {
    installPlayServices(true);

    // Two fresh providers are used, so equal ids show the value is stable across instances rather
    // than held by one object.
    AdvertisingInfo first = inBackground(() -> new AdvertisingIdProvider(app).getAdvertisingInfo());
    AdvertisingInfo second = inBackground(() -> new AdvertisingIdProvider(app).getAdvertisingInfo());

    assertNotNull(first.getId());
    assertEquals(first.getId(), second.getId());
  }

  @Test
  public void getAdvertisingInfo_givesNullWhenTheIdCannotBeRead() throws Exception {
    // no Play services
    assertNull(inBackground(() -> new AdvertisingIdProvider(app).getAdvertisingInfo()));
    // Play services turned off
    installPlayServices(false);
    assertNull(inBackground(() -> new AdvertisingIdProvider(app).getAdvertisingInfo()));
    // asked on the main thread
    installPlayServices(true);
    // This call runs on the test thread, which Robolectric treats as the main thread, so null here
    // comes from the thread alone: Play services is enabled at this point.
    assertNull(new AdvertisingIdProvider(app).getAdvertisingInfo());
  }
}
