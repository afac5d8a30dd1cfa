package com.google.conversion;

/**
 * Defines all the supported conversion types.
 */
@Deprecated
public enum ConversionType {
  /**
   * Constant selected in reportByType; every other value is sent as DoubleClick.
   */
  GOOGLE_CONVERSION,
  DOUBLECLICK_CONVERSION
}
