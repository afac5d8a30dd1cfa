package com.google.conversion;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.*;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.UserHandle;
import android.os.storage.VolumeInfo;
import java.util.List;

/**
 * The package manager a ResourceContextWrapper hands out: getPackageInfo(String, int) is answered
 * by the wrapped context's manager; every other method answers nothing (null, 0, false).
 */
class ContextPackageManager extends PackageManager {
  private final Context base;

  ContextPackageManager(Context base) {
    this.base = base;
  }

  @Override
  public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
    return base.getPackageManager().getPackageInfo(packageName, flags);
  }

  public ActivityInfo getActivityInfo(ComponentName a, int b) { return null; }
  public ActivityInfo getReceiverInfo(ComponentName a, int b) { return null; }
  public ApplicationInfo getApplicationInfo(String a, int b) { return null; }
  public ApplicationInfo getApplicationInfoAsUser(String a, int b, int c) { return null; }
  public ChangedPackages getChangedPackages(int a) { return null; }
  public CharSequence getApplicationLabel(ApplicationInfo a) { return null; }
  public CharSequence getText(String a, int b, ApplicationInfo c) { return null; }
  public CharSequence getUserBadgedLabel(CharSequence a, UserHandle b) { return null; }
  public ComponentName getHomeActivities(List<ResolveInfo> a) { return null; }
  public ComponentName getInstantAppInstallerComponent() { return null; }
  public ComponentName getInstantAppResolverSettingsComponent() { return null; }
  public Drawable getActivityBanner(ComponentName a) { return null; }
  public Drawable getActivityBanner(Intent a) { return null; }
  public Drawable getActivityIcon(ComponentName a) { return null; }
  public Drawable getActivityIcon(Intent a) { return null; }
  public Drawable getActivityLogo(ComponentName a) { return null; }
  public Drawable getActivityLogo(Intent a) { return null; }
  public Drawable getApplicationBanner(ApplicationInfo a) { return null; }
  public Drawable getApplicationBanner(String a) { return null; }
  public Drawable getApplicationIcon(ApplicationInfo a) { return null; }
  public Drawable getApplicationIcon(String a) { return null; }
  public Drawable getApplicationLogo(ApplicationInfo a) { return null; }
  public Drawable getApplicationLogo(String a) { return null; }
  public Drawable getDefaultActivityIcon() { return null; }
  public Drawable getDrawable(String a, int b, ApplicationInfo c) { return null; }
  public Drawable getInstantAppIcon(String a) { return null; }
  public Drawable getUserBadgeForDensity(UserHandle a, int b) { return null; }
  public Drawable getUserBadgeForDensityNoBackground(UserHandle a, int b) { return null; }
  public Drawable getUserBadgedDrawableForDensity(Drawable a, UserHandle b, Rect c, int d) { return null; }
  public Drawable getUserBadgedIcon(Drawable a, UserHandle b) { return null; }
  public Drawable loadItemIcon(PackageItemInfo a, ApplicationInfo b) { return null; }
  public Drawable loadUnbadgedItemIcon(PackageItemInfo a, ApplicationInfo b) { return null; }
  public FeatureInfo[] getSystemAvailableFeatures() { return null; }
  public InstrumentationInfo getInstrumentationInfo(ComponentName a, int b) { return null; }
  public Intent getCarLaunchIntentForPackage(String a) { return null; }
  public Intent getLaunchIntentForPackage(String a) { return null; }
  public Intent getLeanbackLaunchIntentForPackage(String a) { return null; }
  public KeySet getKeySetByAlias(String a, String b) { return null; }
  public KeySet getSigningKeySet(String a) { return null; }
  public List<ApplicationInfo> getInstalledApplications(int a) { return null; }
  public List<ApplicationInfo> getInstalledApplicationsAsUser(int a, int b) { return null; }
  public List<InstantAppInfo> getInstantApps() { return null; }
  public List<InstrumentationInfo> queryInstrumentation(String a, int b) { return null; }
  public List<IntentFilter> getAllIntentFilters(String a) { return null; }
  public List<IntentFilterVerificationInfo> getIntentFilterVerifications(String a) { return null; }
  public List<PackageInfo> getInstalledPackages(int a) { return null; }
  public List<PackageInfo> getInstalledPackagesAsUser(int a, int b) { return null; }
  public List<PackageInfo> getPackagesHoldingPermissions(String[] a, int b) { return null; }
  public List<PackageInfo> getPreferredPackages(int a) { return null; }
  public List<PermissionGroupInfo> getAllPermissionGroups(int a) { return null; }
  public List<PermissionInfo> queryPermissionsByGroup(String a, int b) { return null; }
  public List<ProviderInfo> queryContentProviders(String a, int b, int c) { return null; }
  public List<ResolveInfo> queryBroadcastReceivers(Intent a, int b) { return null; }
  public List<ResolveInfo> queryBroadcastReceiversAsUser(Intent a, int b, int c) { return null; }
  public List<ResolveInfo> queryIntentActivities(Intent a, int b) { return null; }
  public List<ResolveInfo> queryIntentActivitiesAsUser(Intent a, int b, int c) { return null; }
  public List<ResolveInfo> queryIntentActivityOptions(ComponentName a, Intent[] b, Intent c, int d) { return null; }
  public List<ResolveInfo> queryIntentContentProviders(Intent a, int b) { return null; }
  public List<ResolveInfo> queryIntentContentProvidersAsUser(Intent a, int b, int c) { return null; }
  public List<ResolveInfo> queryIntentServices(Intent a, int b) { return null; }
  public List<ResolveInfo> queryIntentServicesAsUser(Intent a, int b, int c) { return null; }
  public List<SharedLibraryInfo> getSharedLibraries(int a) { return null; }
  public List<SharedLibraryInfo> getSharedLibrariesAsUser(int a, int b) { return null; }
  public List<VolumeInfo> getPackageCandidateVolumes(ApplicationInfo a) { return null; }
  public List<VolumeInfo> getPrimaryStorageCandidateVolumes() { return null; }
  public PackageInfo getPackageInfo(VersionedPackage a, int b) { return null; }
  public PackageInfo getPackageInfoAsUser(String a, int b, int c) { return null; }
  public PackageInstaller getPackageInstaller() { return null; }
  public PermissionGroupInfo getPermissionGroupInfo(String a, int b) { return null; }
  public PermissionInfo getPermissionInfo(String a, int b) { return null; }
  public ProviderInfo getProviderInfo(ComponentName a, int b) { return null; }
  public ProviderInfo resolveContentProvider(String a, int b) { return null; }
  public ProviderInfo resolveContentProviderAsUser(String a, int b, int c) { return null; }
  public ResolveInfo resolveActivity(Intent a, int b) { return null; }
  public ResolveInfo resolveActivityAsUser(Intent a, int b, int c) { return null; }
  public ResolveInfo resolveService(Intent a, int b) { return null; }
  public ResolveInfo resolveServiceAsUser(Intent a, int b, int c) { return null; }
  public Resources getResourcesForActivity(ComponentName a) { return null; }
  public Resources getResourcesForApplication(ApplicationInfo a) { return null; }
  public Resources getResourcesForApplication(String a) { return null; }
  public Resources getResourcesForApplicationAsUser(String a, int b) { return null; }
  public ServiceInfo getServiceInfo(ComponentName a, int b) { return null; }
  public String getDefaultBrowserPackageNameAsUser(int a) { return null; }
  public String getInstallerPackageName(String a) { return null; }
  public String getInstantAppAndroidId(String a, UserHandle b) { return null; }
  public String getNameForUid(int a) { return null; }
  public String getServicesSystemSharedLibraryPackageName() { return null; }
  public String getSharedSystemSharedLibraryPackageName() { return null; }
  public String[] canonicalToCurrentPackageNames(String[] a) { return null; }
  public String[] currentToCanonicalPackageNames(String[] a) { return null; }
  public String[] getNamesForUids(int[] a) { return null; }
  public String[] getPackagesForUid(int a) { return null; }
  public String[] getSystemSharedLibraryNames() { return null; }
  public VerifierDeviceIdentity getVerifierDeviceIdentity() { return null; }
  public VolumeInfo getPackageCurrentVolume(ApplicationInfo a) { return null; }
  public VolumeInfo getPrimaryStorageCurrentVolume() { return null; }
  public XmlResourceParser getXml(String a, int b, ApplicationInfo c) { return null; }
  public boolean addPermission(PermissionInfo a) { return false; }
  public boolean addPermissionAsync(PermissionInfo a) { return false; }
  public boolean arePermissionsIndividuallyControlled() { return false; }
  public boolean canRequestPackageInstalls() { return false; }
  public boolean getApplicationHiddenSettingAsUser(String a, UserHandle b) { return false; }
  public boolean hasSystemFeature(String a) { return false; }
  public boolean hasSystemFeature(String a, int b) { return false; }
  public boolean isInstantApp() { return false; }
  public boolean isInstantApp(String a) { return false; }
  public boolean isPackageAvailable(String a) { return false; }
  public boolean isPackageSuspendedForUser(String a, int b) { return false; }
  public boolean isPermissionRevokedByPolicy(String a, String b) { return false; }
  public boolean isSafeMode() { return false; }
  public boolean isSignedBy(String a, KeySet b) { return false; }
  public boolean isSignedByExactly(String a, KeySet b) { return false; }
  public boolean isUpgrade() { return false; }
  public boolean isWirelessConsentModeEnabled() { return false; }
  public boolean setApplicationHiddenSettingAsUser(String a, boolean b, UserHandle c) { return false; }
  public boolean setDefaultBrowserPackageNameAsUser(String a, int b) { return false; }
  public boolean setInstantAppCookie(byte[] a) { return false; }
  public boolean shouldShowRequestPermissionRationale(String a) { return false; }
  public boolean updateIntentVerificationStatusAsUser(String a, int b, int c) { return false; }
  public byte[] getInstantAppCookie() { return null; }
  public int checkPermission(String a, String b) { return 0; }
  public int checkSignatures(String a, String b) { return 0; }
  public int checkSignatures(int a, int b) { return 0; }
  public int getApplicationEnabledSetting(String a) { return 0; }
  public int getComponentEnabledSetting(ComponentName a) { return 0; }
  public int getInstallReason(String a, UserHandle b) { return 0; }
  public int getInstantAppCookieMaxBytes() { return 0; }
  public int getInstantAppCookieMaxSize() { return 0; }
  public int getIntentVerificationStatusAsUser(String a, int b) { return 0; }
  public int getMoveStatus(int a) { return 0; }
  public int getPackageUid(String a, int b) { return 0; }
  public int getPackageUidAsUser(String a, int b) { return 0; }
  public int getPackageUidAsUser(String a, int b, int c) { return 0; }
  public int getPermissionFlags(String a, String b, UserHandle c) { return 0; }
  public int getPreferredActivities(List<IntentFilter> a, List<ComponentName> b, String c) { return 0; }
  public int getUidForSharedUser(String a) { return 0; }
  public int installExistingPackage(String a) { return 0; }
  public int installExistingPackage(String a, int b) { return 0; }
  public int installExistingPackageAsUser(String a, int b) { return 0; }
  public int movePackage(String a, VolumeInfo b) { return 0; }
  public int movePrimaryStorage(VolumeInfo a) { return 0; }
  public int[] getPackageGids(String a) { return null; }
  public int[] getPackageGids(String a, int b) { return null; }
  public void addCrossProfileIntentFilter(IntentFilter a, int b, int c, int d) {}
  public void addOnPermissionsChangeListener(PackageManager.OnPermissionsChangedListener a) {}
  public void addPackageToPreferred(String a) {}
  public void addPreferredActivity(IntentFilter a, int b, ComponentName[] c, ComponentName d) {}
  public void clearApplicationUserData(String a, IPackageDataObserver b) {}
  public void clearCrossProfileIntentFilters(int a) {}
  public void clearInstantAppCookie() {}
  public void clearPackagePreferredActivities(String a) {}
  public void deleteApplicationCacheFiles(String a, IPackageDataObserver b) {}
  public void deleteApplicationCacheFilesAsUser(String a, int b, IPackageDataObserver c) {}
  public void deletePackage(String a, IPackageDeleteObserver b, int c) {}
  public void deletePackageAsUser(String a, IPackageDeleteObserver b, int c, int d) {}
  public void extendVerificationTimeout(int a, int b, long c) {}
  public void flushPackageRestrictionsAsUser(int a) {}
  public void freeStorage(String a, long b, IntentSender c) {}
  public void freeStorageAndNotify(String a, long b, IPackageDataObserver c) {}
  public void getPackageSizeInfoAsUser(String a, int b, IPackageStatsObserver c) {}
  public void grantRuntimePermission(String a, String b, UserHandle c) {}
  public void registerDexModule(String a, PackageManager.DexModuleRegisterCallback b) {}
  public void registerMoveCallback(PackageManager.MoveCallback a, Handler b) {}
  public void removeOnPermissionsChangeListener(PackageManager.OnPermissionsChangedListener a) {}
  public void removePackageFromPreferred(String a) {}
  public void removePermission(String a) {}
  public void replacePreferredActivity(IntentFilter a, int b, ComponentName[] c, ComponentName d) {}
  public void revokeRuntimePermission(String a, String b, UserHandle c) {}
  public void setApplicationCategoryHint(String a, int b) {}
  public void setApplicationEnabledSetting(String a, int b, int c) {}
  public void setComponentEnabledSetting(ComponentName a, int b, int c) {}
  public void setInstallerPackageName(String a, String b) {}
  public void setUpdateAvailable(String a, boolean b) {}
  public void unregisterMoveCallback(PackageManager.MoveCallback a) {}
  public void updateInstantAppCookie(byte[] a) {}
  public void updatePermissionFlags(String a, String b, int c, int d, UserHandle e) {}
  public void verifyIntentFilter(int a, int b, List<String> c) {}
  public void verifyPendingInstall(int a, int b) {}
}
