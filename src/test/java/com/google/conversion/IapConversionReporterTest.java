/*
 * Checks purchase reporting against a local AdServer. IapConversionReporter sends an /iap ping
 * under the tracking id that an earlier ConversionPing left behind, with the same client id and
 * the installer package name, and it skips a repeat of the same transaction. The other tests call
 * PingDispatcher directly. shouldSend admits a transaction id once, and after that only with
 * retry, until a dispatch marks it taken. buildUrl gives null for a purchase when no tracking id
 * exists yet. Pings are read with ConversionHelperTest.nextPing.
 */
package com.google.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import org.robolectric.RuntimeEnvironment;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stub.adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IapConversionReporterTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private AdServer server;

  @Before
  public void startServer() throws Exception {
    server = new AdServer(AdServer.PORT);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  @Test
  public void report_sendsPurchasePingUnderTheAppsTrackingId() throws Exception {
    // The conversion ping is what gives the app a tracking id. The purchase report below passes
    // none, yet its path carries AW-42.
    ConversionPing.report(app, "AW-42");
    String clientId = ConversionHelperTest.nextPing(server).getQueryParameter("client_id");
    // Setting the installer on the package manager is what makes it appear as the installer
    // parameter asserted below.
    app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");

    IapConversionReporter.report(app, "gold.pack", "GPA.1001", false);

    Uri ping = ConversionHelperTest.nextPing(server);
    assertEquals("/iap/AW-42", ping.getPath());
    assertEquals("gold.pack", ping.getQueryParameter("sku"));
    assertEquals("GPA.1001", ping.getQueryParameter("transaction_id"));
    assertEquals(clientId, ping.getQueryParameter("client_id"));
    assertEquals("com.android.vending", ping.getQueryParameter("installer"));

    // the same purchase reported again without retry is not sent
    IapConversionReporter.report(app, "gold.pack", "GPA.1001", false);
    // The repeat with retry false is dropped before sending, so the server records nothing within
    // a second.
    assertNull(server.pings.poll(1, TimeUnit.SECONDS));
  }

  @Test
  public void shouldSend_letsATransactionGoOnce_andAgainOnlyWithRetryUntilTaken() {
    PingRequest request =
        new PingRequest().setTrackingId("AW-1").setTransactionId("T-1");
    // Order matters here. The first call admits T-1, the second refuses it as already seen, and
    // the third lets it through only because retry is true.
    assertTrue(PingDispatcher.shouldSend(app, request, false));
    assertFalse(PingDispatcher.shouldSend(app, request, false));
    assertTrue(PingDispatcher.shouldSend(app, request, true));

    // After this dispatch of the built URL, even retry refuses T-1, while a different transaction
    // id is still admitted on its first try.
    PingDispatcher.getInstance(app)
        .dispatch(PingDispatcher.buildUrl(app, request), request, false, false, true);
    assertFalse(PingDispatcher.shouldSend(app, request, true));
    assertTrue(
        PingDispatcher.shouldSend(app, new PingRequest().setTransactionId("T-2"), false));
  }

  @Test
  public void buildUrl_purchaseBeforeAnyTrackingId_givesNothingToSend() {
    // Robolectric gives each test a fresh app state, so no tracking id has been stored and there
    // is no path to build.
    assertNull(PingDispatcher.buildUrl(app, new PingRequest().setTransactionId("T-3")));
  }
}
