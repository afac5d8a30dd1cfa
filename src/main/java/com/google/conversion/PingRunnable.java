package com.google.conversion;

import android.content.Context;
import android.util.Log;

/** This runnable is used to carry along with state to the ping sender thread. */
class PingRunnable implements Runnable {
  final PingTask task;
  final Context context;
  final PingRequest request;
  /** The flags in the order that PingTask.dispatch and PingDispatcher.dispatch take them. */
  final boolean fromInstaller;
  final boolean useRetry;
  final boolean responseRequired;

  /**
   * The constructor that sets all the fields to make it easier for passing onto the executing
   * thread.
   *
   * @param context An Android context.
   * @param request A ping request.
   */
  PingRunnable(
      PingTask task,
      Context context,
      PingRequest request,
      boolean fromInstaller,
      boolean useRetry,
      boolean responseRequired) {
    this.task = task;
    this.context = context;
    this.request = request;
    this.fromInstaller = fromInstaller;
    this.useRetry = useRetry;
    this.responseRequired = responseRequired;
  }

  /**
   * The code that runs after spawning a new thread. This just closes over all the state that was
   * passed in from the previous thread.
   */
  @Override
  public void run() {
    try {
      // A null URL means there is nothing to send, and the ping is dropped without logging.
      String targetUri = PingDispatcher.buildUrl(context, request);
      if (targetUri != null) {
        PingDispatcher.getInstance(context)
            .dispatch(targetUri, request, fromInstaller, useRetry, responseRequired);
      }
    } catch (Exception e) {
      Log.e("GoogleConversionReporter", "Error sending ping", e);
    }
  }
}
