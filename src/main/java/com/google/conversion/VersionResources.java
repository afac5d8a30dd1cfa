/*
 * Holds one int constant, inlined into callers at compile time.
 */
package com.google.conversion;

public final class VersionResources {
  public static final int google_play_services_version = 2131034112;
}
