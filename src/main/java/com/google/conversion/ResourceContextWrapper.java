/*
 * Wraps a Context so that getPackageManager and getResources return objects built once from the
 * base context, while every other call passes straight to the base through ContextWrapper.
 */
package com.google.conversion;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Resources;

class ResourceContextWrapper extends ContextWrapper {

  private final ContextResources wrappedResources;
  private final ContextPackageManager wrappedPackageManager;

  public ResourceContextWrapper(Context base) {
    super(base);
    this.wrappedPackageManager = new ContextPackageManager(base);
    // Built once per wrapper, so each getResources call returns this same instance.
    this.wrappedResources = new ContextResources(base.getResources());
  }

  @Override
  public PackageManager getPackageManager() {
    return wrappedPackageManager;
  }

  @Override
  public Resources getResources() {
    return wrappedResources;
  }
}
