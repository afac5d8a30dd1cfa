package com.google.conversion;

import java.util.Map;

/** The values of one ping; PingDispatcher.buildUrl turns them into the ping's URL. */
class PingRequest {
  /**
   * Null means the last tracking id the app reported.
   */
  String trackingId;
  boolean withDefaults;
  Map<String, String> extraParams;
  /**
   * Null means buildUrl asks ClientInfo for the tracking id's client id.
   */
  String clientId;
  String productSku;
  /**
   * Null sends the ping under the plain conversion path.
   */
  ConversionCategory category;
  /**
   * Non-null makes shouldSend report this transaction once.
   */
  String transactionId;

  PingRequest setTrackingId(String trackingId) {
    this.trackingId = trackingId;
    return this;
  }

  /** The ping also carries the app's package name and the Android SDK level. */
  PingRequest useDefaults() {
    this.withDefaults = true;
    return this;
  }

  PingRequest setExtraParams(Map<String, String> extraParams) {
    this.extraParams = extraParams;
    return this;
  }

  PingRequest setClientId(String clientId) {
    this.clientId = clientId;
    return this;
  }

  PingRequest setProductSku(String productSku) {
    this.productSku = productSku;
    return this;
  }

  PingRequest setCategory(ConversionCategory category) {
    this.category = category;
    return this;
  }

  PingRequest setTransactionId(String transactionId) {
    this.transactionId = transactionId;
    return this;
  }
}
