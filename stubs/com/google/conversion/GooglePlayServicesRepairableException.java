// Stand-in for Google Play services' exception, not the real library.
package com.google.conversion;

/** Play services is installed but the user must turn it on before it can be used. */
public class GooglePlayServicesRepairableException extends Exception {}
