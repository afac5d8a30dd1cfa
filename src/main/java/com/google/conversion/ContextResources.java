package com.google.conversion;

import android.content.res.Resources;

/** The resources a ResourceContextWrapper hands out: the wrapped context's assets and settings. */
class ContextResources extends Resources {

  ContextResources(Resources base) {
    // Uses the base's assets, display metrics and configuration as they are at construction.
    super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
  }
}
