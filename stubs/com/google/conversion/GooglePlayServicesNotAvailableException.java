// Stand-in for Google Play services' exception, not the real library.
package com.google.conversion;

/** Play services is not installed on the device. */
public class GooglePlayServicesNotAvailableException extends Exception {}
