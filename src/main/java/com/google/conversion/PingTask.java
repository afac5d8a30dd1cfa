package com.google.conversion;

import android.content.Context;

/**
 * An abstract base class for ping requests that dispatches them on a separate thread.
 */
public abstract class PingTask {

  /** Abstract method for sending pings. */
  public abstract void sendPing();

  /**
   * Dispatches the given request on a new thread.
   *
   * @param context The Android context.
   * @param request The ping request to be dispatched
   */
  protected void dispatch(
      Context context,
      PingRequest request,
      boolean fromInstaller,
      boolean useRetry,
      boolean responseRequired) {
    // A fresh thread is started for each ping, so the caller never waits for network work and the
    // result is not reported back.
    new Thread(
            new PingRunnable(this, context, request, fromInstaller, useRetry, responseRequired))
        .start();
  }
}
