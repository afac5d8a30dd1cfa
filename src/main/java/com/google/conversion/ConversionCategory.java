package com.google.conversion;

/** The kind of a ping that is not a plain conversion; each goes under its own path on the ad server. */
enum ConversionCategory {
  IAP_CONVERSION("iap"),
  DOUBLECLICK_CONVERSION("doubleclick");

  /**
   * Path segment used in place of "conversion" in the ping URL.
   */
  final String path;

  ConversionCategory(String path) {
    this.path = path;
  }
}
