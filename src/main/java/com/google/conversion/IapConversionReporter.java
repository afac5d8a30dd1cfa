package com.google.conversion;

import android.content.Context;

/**
 * Sends in-app purchase conversion pings.
 */
public class IapConversionReporter extends PingTask {
  private final Context context;
  private final String productSku;
  private final String transactionId;
  private final boolean allowRetry;
  /**
   * Always IAP_CONVERSION for this reporter.
   */
  private final ConversionCategory category;

  public IapConversionReporter(
      Context context, String productSku, String transactionId, boolean allowRetry) {
    this.context = context;
    this.productSku = productSku;
    this.transactionId = transactionId;
    this.allowRetry = allowRetry;
    this.category = ConversionCategory.IAP_CONVERSION;
  }

  /**
   * Reports a purchase conversion for the given product.
   *
   * @param ctx the context
   * @param productSku the product sku purchased
   * @param transactionId the transaction id of the purchase
   * @param allowRetry whether the ping can be retried
   */
  public static void report(
      Context ctx, String productSku, String transactionId, boolean allowRetry) {
    new IapConversionReporter(ctx, productSku, transactionId, allowRetry).sendPing();
  }

  @Override
  public void sendPing() {
    // Unlike ConversionPing, no tracking id, client id or defaults are set on this request.
    PingRequest request =
        new PingRequest()
            .setProductSku(productSku)
            .setCategory(category)
            .setTransactionId(transactionId);
    // The check runs on the calling thread before any thread is started; when it returns false no
    // thread is created.
    if (PingDispatcher.shouldSend(context, request, allowRetry)) {
      // Sent with the installer flag set, and allowRetry passed as the retry flag.
      dispatch(context, request, true, allowRetry, true);
    }
  }
}
