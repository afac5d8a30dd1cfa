/*
 * Drives ConversionHelper and ConversionPing against a local AdServer that is started before each
 * test and stopped after it. Each test checks the recorded pings by path and query parameters.
 * nextPing turns the server's next recorded URI into an android Uri, so tests read pings in the
 * order they arrive; a null means none came within the wait. The tests also show that a client id
 * is kept per tracking id and that a URI without a click parameter sends nothing.
 */
package com.google.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import org.robolectric.RuntimeEnvironment;
import java.util.Collections;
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
public class ConversionHelperTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private AdServer server;

  @Before
  public void startServer() throws Exception {
    // Each test binds a fresh server on the fixed AdServer.PORT, so stopServer must run before the
    // next test can bind the same port again.
    server = new AdServer(AdServer.PORT);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * Package-private and static so the purchase tests read pings the same way; it waits up to ten
   * seconds and converts java.net.URI to android.net.Uri for getQueryParameter.
   */
  static Uri nextPing(AdServer server) throws Exception {
    java.net.URI ping = server.pings.poll(10, TimeUnit.SECONDS);
    return ping == null ? null : Uri.parse(ping.toString());
  }

  @Test
  public void reportWithExtras_sendsConversionPingWithScreenUriAndExtras() throws Exception {
    ConversionHelper.reportWithExtras(
        app, "AW-555", "Home", "app://home", Collections.singletonMap("value", "9.5"));

    Uri ping = nextPing(server);
    assertEquals("/conversion/AW-555", ping.getPath());
    assertEquals("app://home", ping.getQueryParameter("screen_name"));
    assertEquals("9.5", ping.getQueryParameter("value"));
    assertEquals(app.getPackageName(), ping.getQueryParameter("app"));
    String clientId = ping.getQueryParameter("client_id");
    // Only the length is pinned; the id itself is then used as the expected value for a later ping
    // under the same tracking id.
    assertEquals(36, clientId.length());

    // the client id is kept for the tracking id
    ConversionPing.report(app, "AW-555");
    // A plain ConversionPing.report for the same tracking id must carry the client id that
    // reportWithExtras used, so the id is stored per tracking id rather than made per call.
    assertEquals(clientId, nextPing(server).getQueryParameter("client_id"));
  }

  @Test
  public void reportByType_doubleClick_sendsDoubleClickPing() throws Exception {
    ConversionHelper.reportByType(
        app, "DC-77", ConversionType.DOUBLECLICK_CONVERSION, "match-1", "action-2", true);

    Uri ping = nextPing(server);
    assertEquals("/doubleclick/DC-77", ping.getPath());
    assertEquals("match-1", ping.getQueryParameter("match_id"));
    assertEquals("action-2", ping.getQueryParameter("mobile_action_id"));
    // The trailing true passed to reportByType arrives as forward=1; the URI-driven report in the
    // next test yields forward=0.
    assertEquals("1", ping.getQueryParameter("forward"));
  }

  @Test
  public void handleConversionUri_reportsTheClickItCarries_andRefusesAUriWithout() throws Exception {
    // Without a click parameter the helper has no tracking id to report under, so it returns
    // false; the empty poll at the end confirms this call sent nothing.
    assertFalse(ConversionHelper.handleConversionUri(app, Uri.parse("app://deal?match_id=m")));
    assertTrue(
        ConversionHelper.handleConversionUri(
            app, Uri.parse("app://deal?click=CL-9&match_id=m-3&mobile_action_id=a-4")));

    Uri ping = nextPing(server);
    assertEquals("/conversion/CL-9", ping.getPath());
    assertEquals("m-3", ping.getQueryParameter("match_id"));
    assertEquals("a-4", ping.getQueryParameter("mobile_action_id"));
    assertEquals("0", ping.getQueryParameter("forward"));
    // A one-second empty poll shows that the two calls produced exactly one ping.
    assertNull(server.pings.poll(1, TimeUnit.SECONDS));
  }
}
