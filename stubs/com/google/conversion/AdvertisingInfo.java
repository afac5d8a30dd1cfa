// Stand-in for Google Play services' advertising-id info, not the real library.
package com.google.conversion;

/** The device's advertising id as Play services hands it out. */
public class AdvertisingInfo {
  /**
   * No limit-ad-tracking flag, unlike Play services.
   */
  private final String id;

  AdvertisingInfo(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
