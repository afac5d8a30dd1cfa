/*
 * Gives a PackageManager whose only working call is getPackageInfo by package name, which is
 * passed to the real manager of the wrapped context. The other methods keep no state and touch
 * nothing: they return null, false or 0, or do nothing if they are void. Code that reads package
 * info by name gets the real PackageInfo, while queries, intent resolution, icons and installs all
 * come back empty.
 */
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
  /**
   * The context whose own package manager answers getPackageInfo; it is asked again on each call
   * rather than cached.
   */
  private final Context base;

  /**
   * Package-private, so only classes of this package can build one.
   */
  ContextPackageManager(Context base) {
    this.base = base;
  }

  @Override
  public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
    // Passes the same flags through, so an unknown package still throws NameNotFoundException from
    // the real manager.
    return base.getPackageManager().getPackageInfo(packageName, flags);
  }

  /**
   * Returns null instead of throwing NameNotFoundException, so lookups of every component,
   * including the app's own, come back empty.
   */
  public ActivityInfo getActivityInfo(ComponentName component, int flags) { return null; }
  public ActivityInfo getReceiverInfo(ComponentName component, int flags) { return null; }
  /**
   * null even for the app's own package, unlike getPackageInfo above; through this manager,
   * ApplicationInfo is reachable only via the applicationInfo field of a getPackageInfo result.
   */
  public ApplicationInfo getApplicationInfo(String packageName, int flags) { return null; }
  public ApplicationInfo getApplicationInfoAsUser(String packageName, int flags, int userId) { return null; }
  /**
   * No change list exists for any sequence number.
   */
  public ChangedPackages getChangedPackages(int sequenceNumber) { return null; }
  /**
   * The label comes back null, not as an empty string.
   */
  public CharSequence getApplicationLabel(ApplicationInfo info) { return null; }
  public CharSequence getText(String packageName, int resId, ApplicationInfo appInfo) { return null; }
  public CharSequence getUserBadgedLabel(CharSequence label, UserHandle user) { return null; }
  /**
   * Leaves outActivities untouched and names no home activity.
   */
  public ComponentName getHomeActivities(List<ResolveInfo> outActivities) { return null; }
  public ComponentName getInstantAppInstallerComponent() { return null; }
  public ComponentName getInstantAppResolverSettingsComponent() { return null; }
  /**
   * Like every drawable getter here, including getDefaultActivityIcon, it returns null, so no
   * icon, logo or banner is ever supplied.
   */
  public Drawable getActivityBanner(ComponentName activityName) { return null; }
  public Drawable getActivityBanner(Intent intent) { return null; }
  public Drawable getActivityIcon(ComponentName activityName) { return null; }
  public Drawable getActivityIcon(Intent intent) { return null; }
  public Drawable getActivityLogo(ComponentName activityName) { return null; }
  public Drawable getActivityLogo(Intent intent) { return null; }
  public Drawable getApplicationBanner(ApplicationInfo info) { return null; }
  public Drawable getApplicationBanner(String packageName) { return null; }
  public Drawable getApplicationIcon(ApplicationInfo info) { return null; }
  public Drawable getApplicationIcon(String packageName) { return null; }
  public Drawable getApplicationLogo(ApplicationInfo info) { return null; }
  public Drawable getApplicationLogo(String packageName) { return null; }
  public Drawable getDefaultActivityIcon() { return null; }
  public Drawable getDrawable(String packageName, int resId, ApplicationInfo appInfo) { return null; }
  public Drawable getInstantAppIcon(String packageName) { return null; }
  public Drawable getUserBadgeForDensity(UserHandle user, int density) { return null; }
  public Drawable getUserBadgeForDensityNoBackground(UserHandle user, int density) { return null; }
  /**
   * Gives null rather than handing back the drawable that was passed in.
   */
  public Drawable getUserBadgedDrawableForDensity(Drawable drawable, UserHandle user, Rect badgeLocation, int badgeDensity) { return null; }
  public Drawable getUserBadgedIcon(Drawable icon, UserHandle user) { return null; }
  public Drawable loadItemIcon(PackageItemInfo itemInfo, ApplicationInfo appInfo) { return null; }
  public Drawable loadUnbadgedItemIcon(PackageItemInfo itemInfo, ApplicationInfo appInfo) { return null; }
  /**
   * The feature list is null, not an empty array.
   */
  public FeatureInfo[] getSystemAvailableFeatures() { return null; }
  public InstrumentationInfo getInstrumentationInfo(ComponentName className, int flags) { return null; }
  public Intent getCarLaunchIntentForPackage(String packageName) { return null; }
  /**
   * No launch intent exists for any package.
   */
  public Intent getLaunchIntentForPackage(String packageName) { return null; }
  public Intent getLeanbackLaunchIntentForPackage(String packageName) { return null; }
  public KeySet getKeySetByAlias(String packageName, String alias) { return null; }
  public KeySet getSigningKeySet(String packageName) { return null; }
  /**
   * The list queries here give null rather than empty lists, so a for-each loop over a result
   * throws NullPointerException unless the caller checks for null first.
   */
  public List<ApplicationInfo> getInstalledApplications(int flags) { return null; }
  public List<ApplicationInfo> getInstalledApplicationsAsUser(int flags, int userId) { return null; }
  public List<InstantAppInfo> getInstantApps() { return null; }
  public List<InstrumentationInfo> queryInstrumentation(String targetPackage, int flags) { return null; }
  public List<IntentFilter> getAllIntentFilters(String packageName) { return null; }
  public List<IntentFilterVerificationInfo> getIntentFilterVerifications(String packageName) { return null; }
  public List<PackageInfo> getInstalledPackages(int flags) { return null; }
  public List<PackageInfo> getInstalledPackagesAsUser(int flags, int userId) { return null; }
  public List<PackageInfo> getPackagesHoldingPermissions(String[] permissions, int flags) { return null; }
  public List<PackageInfo> getPreferredPackages(int flags) { return null; }
  public List<PermissionGroupInfo> getAllPermissionGroups(int flags) { return null; }
  public List<PermissionInfo> queryPermissionsByGroup(String permissionGroup, int flags) { return null; }
  public List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) { return null; }
  /**
   * Intent resolution finds nothing here: receivers, activities, providers and services all come
   * back null.
   */
  public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) { return null; }
  public List<ResolveInfo> queryBroadcastReceiversAsUser(Intent intent, int flags, int userId) { return null; }
  public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) { return null; }
  public List<ResolveInfo> queryIntentActivitiesAsUser(Intent intent, int flags, int userId) { return null; }
  public List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int flags) { return null; }
  public List<ResolveInfo> queryIntentContentProviders(Intent intent, int flags) { return null; }
  public List<ResolveInfo> queryIntentContentProvidersAsUser(Intent intent, int flags, int userId) { return null; }
  public List<ResolveInfo> queryIntentServices(Intent intent, int flags) { return null; }
  public List<ResolveInfo> queryIntentServicesAsUser(Intent intent, int flags, int userId) { return null; }
  /**
   * No shared libraries are listed for any flags or user.
   */
  public List<SharedLibraryInfo> getSharedLibraries(int flags) { return null; }
  public List<SharedLibraryInfo> getSharedLibrariesAsUser(int flags, int userId) { return null; }
  public List<VolumeInfo> getPackageCandidateVolumes(ApplicationInfo app) { return null; }
  public List<VolumeInfo> getPrimaryStorageCandidateVolumes() { return null; }
  /**
   * This overload is not delegated: it returns null where the String overload returns real data,
   * and it never throws for an unknown package.
   */
  public PackageInfo getPackageInfo(VersionedPackage versionedPackage, int flags) { return null; }
  /**
   * The per-user variant is also null, so only the plain name lookup ever reaches the wrapped
   * context.
   */
  public PackageInfo getPackageInfoAsUser(String packageName, int flags, int userId) { return null; }
  /**
   * No installer is available, so no install session can be opened through this manager.
   */
  public PackageInstaller getPackageInstaller() { return null; }
  /**
   * Permission metadata is never found, and null comes back in place of NameNotFoundException.
   */
  public PermissionGroupInfo getPermissionGroupInfo(String groupName, int flags) { return null; }
  public PermissionInfo getPermissionInfo(String permissionName, int flags) { return null; }
  public ProviderInfo getProviderInfo(ComponentName component, int flags) { return null; }
  public ProviderInfo resolveContentProvider(String authority, int flags) { return null; }
  public ProviderInfo resolveContentProviderAsUser(String authority, int flags, int userId) { return null; }
  /**
   * null means no activity handles the intent, so every intent reads as unhandled.
   */
  public ResolveInfo resolveActivity(Intent intent, int flags) { return null; }
  public ResolveInfo resolveActivityAsUser(Intent intent, int flags, int userId) { return null; }
  public ResolveInfo resolveService(Intent intent, int flags) { return null; }
  public ResolveInfo resolveServiceAsUser(Intent intent, int flags, int userId) { return null; }
  /**
   * No Resources are given for any app; resources have to come from a Context instead.
   */
  public Resources getResourcesForActivity(ComponentName activityName) { return null; }
  public Resources getResourcesForApplication(ApplicationInfo app) { return null; }
  public Resources getResourcesForApplication(String packageName) { return null; }
  public Resources getResourcesForApplicationAsUser(String packageName, int userId) { return null; }
  public ServiceInfo getServiceInfo(ComponentName component, int flags) { return null; }
  public String getDefaultBrowserPackageNameAsUser(int userId) { return null; }
  /**
   * No installer name is known for any package.
   */
  public String getInstallerPackageName(String packageName) { return null; }
  public String getInstantAppAndroidId(String packageName, UserHandle user) { return null; }
  /**
   * uid lookups return no names.
   */
  public String getNameForUid(int uid) { return null; }
  public String getServicesSystemSharedLibraryPackageName() { return null; }
  public String getSharedSystemSharedLibraryPackageName() { return null; }
  public String[] canonicalToCurrentPackageNames(String[] packageNames) { return null; }
  public String[] currentToCanonicalPackageNames(String[] packageNames) { return null; }
  public String[] getNamesForUids(int[] uids) { return null; }
  /**
   * null for every uid, including the app's own.
   */
  public String[] getPackagesForUid(int uid) { return null; }
  public String[] getSystemSharedLibraryNames() { return null; }
  /**
   * No verifier identity is given.
   */
  public VerifierDeviceIdentity getVerifierDeviceIdentity() { return null; }
  public VolumeInfo getPackageCurrentVolume(ApplicationInfo app) { return null; }
  public VolumeInfo getPrimaryStorageCurrentVolume() { return null; }
  /**
   * No XML resource is parsed; callers get null.
   */
  public XmlResourceParser getXml(String packageName, int resId, ApplicationInfo appInfo) { return null; }
  /**
   * Permission writes report failure and add nothing.
   */
  public boolean addPermission(PermissionInfo info) { return false; }
  public boolean addPermissionAsync(PermissionInfo info) { return false; }
  public boolean arePermissionsIndividuallyControlled() { return false; }
  public boolean canRequestPackageInstalls() { return false; }
  public boolean getApplicationHiddenSettingAsUser(String packageName, UserHandle user) { return false; }
  /**
   * Every system feature reads as absent, with or without a version.
   */
  public boolean hasSystemFeature(String featureName) { return false; }
  public boolean hasSystemFeature(String featureName, int version) { return false; }
  /**
   * The app reads as a normal app, not an instant app.
   */
  public boolean isInstantApp() { return false; }
  public boolean isInstantApp(String packageName) { return false; }
  public boolean isPackageAvailable(String packageName) { return false; }
  public boolean isPackageSuspendedForUser(String packageName, int userId) { return false; }
  public boolean isPermissionRevokedByPolicy(String permissionName, String packageName) { return false; }
  /**
   * Safe mode reads as off.
   */
  public boolean isSafeMode() { return false; }
  public boolean isSignedBy(String packageName, KeySet keySet) { return false; }
  public boolean isSignedByExactly(String packageName, KeySet keySet) { return false; }
  /**
   * Never reports an upgrade.
   */
  public boolean isUpgrade() { return false; }
  public boolean isWirelessConsentModeEnabled() { return false; }
  public boolean setApplicationHiddenSettingAsUser(String packageName, boolean hidden, UserHandle user) { return false; }
  public boolean setDefaultBrowserPackageNameAsUser(String packageName, int userId) { return false; }
  /**
   * Cookie writes fail, which matches the 0 bytes that getInstantAppCookieMaxBytes reports.
   */
  public boolean setInstantAppCookie(byte[] cookie) { return false; }
  /**
   * Never asks for a permission rationale.
   */
  public boolean shouldShowRequestPermissionRationale(String permissionName) { return false; }
  public boolean updateIntentVerificationStatusAsUser(String packageName, int status, int userId) { return false; }
  public byte[] getInstantAppCookie() { return null; }
  /**
   * 0 equals PackageManager.PERMISSION_GRANTED, so every permission check through this manager
   * reports granted.
   */
  public int checkPermission(String permissionName, String packageName) { return 0; }
  /**
   * 0 equals PackageManager.SIGNATURE_MATCH, so any two packages compare as signed alike.
   */
  public int checkSignatures(String packageName1, String packageName2) { return 0; }
  /**
   * The uid overload also gives SIGNATURE_MATCH for any pair.
   */
  public int checkSignatures(int uid1, int uid2) { return 0; }
  /**
   * 0 equals COMPONENT_ENABLED_STATE_DEFAULT, the state an app has from its manifest.
   */
  public int getApplicationEnabledSetting(String packageName) { return 0; }
  /**
   * The same default state is reported for every component.
   */
  public int getComponentEnabledSetting(ComponentName componentName) { return 0; }
  /**
   * 0 equals INSTALL_REASON_UNKNOWN for every package.
   */
  public int getInstallReason(String packageName, UserHandle user) { return 0; }
  /**
   * Allows no instant-app cookie bytes.
   */
  public int getInstantAppCookieMaxBytes() { return 0; }
  public int getInstantAppCookieMaxSize() { return 0; }
  public int getIntentVerificationStatusAsUser(String packageName, int userId) { return 0; }
  public int getMoveStatus(int moveId) { return 0; }
  /**
   * 0 for every package and never NameNotFoundException; 0 is the root uid on Linux, not the app's
   * uid.
   */
  public int getPackageUid(String packageName, int flags) { return 0; }
  public int getPackageUidAsUser(String packageName, int userId) { return 0; }
  public int getPackageUidAsUser(String packageName, int flags, int userId) { return 0; }
  /**
   * No permission flags are set on any permission.
   */
  public int getPermissionFlags(String permissionName, String packageName, UserHandle user) { return 0; }
  /**
   * Leaves both out lists untouched and counts 0 preferred activities.
   */
  public int getPreferredActivities(List<IntentFilter> outFilters, List<ComponentName> outActivities, String packageName) { return 0; }
  public int getUidForSharedUser(String sharedUserName) { return 0; }
  /**
   * Installs nothing and reports 0.
   */
  public int installExistingPackage(String packageName) { return 0; }
  public int installExistingPackage(String packageName, int installReason) { return 0; }
  public int installExistingPackageAsUser(String packageName, int userId) { return 0; }
  /**
   * Moves nothing, so no move stands behind the 0 it returns, and getMoveStatus only ever reports
   * 0.
   */
  public int movePackage(String packageName, VolumeInfo volume) { return 0; }
  public int movePrimaryStorage(VolumeInfo volume) { return 0; }
  /**
   * No group ids are given for any package.
   */
  public int[] getPackageGids(String packageName) { return null; }
  public int[] getPackageGids(String packageName, int flags) { return null; }
  /**
   * Like every void method of this class, it has an empty body: nothing on the device changes and
   * nothing is kept.
   */
  public void addCrossProfileIntentFilter(IntentFilter filter, int sourceUserId, int targetUserId, int flags) {}
  public void addOnPermissionsChangeListener(PackageManager.OnPermissionsChangedListener listener) {}
  public void addPackageToPreferred(String packageName) {}
  public void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {}
  /**
   * The observer is never called back.
   */
  public void clearApplicationUserData(String packageName, IPackageDataObserver observer) {}
  public void clearCrossProfileIntentFilters(int sourceUserId) {}
  public void clearInstantAppCookie() {}
  public void clearPackagePreferredActivities(String packageName) {}
  public void deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) {}
  public void deleteApplicationCacheFilesAsUser(String packageName, int userId, IPackageDataObserver observer) {}
  /**
   * No package is deleted, and the observer receives no result.
   */
  public void deletePackage(String packageName, IPackageDeleteObserver observer, int flags) {}
  public void deletePackageAsUser(String packageName, IPackageDeleteObserver observer, int flags, int userId) {}
  public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay) {}
  public void flushPackageRestrictionsAsUser(int userId) {}
  /**
   * statusReceiver is never sent anything.
   */
  public void freeStorage(String volumeUuid, long freeStorageSize, IntentSender statusReceiver) {}
  public void freeStorageAndNotify(String volumeUuid, long freeStorageSize, IPackageDataObserver observer) {}
  public void getPackageSizeInfoAsUser(String packageName, int userId, IPackageStatsObserver observer) {}
  /**
   * Grants and revokes have no effect, while checkPermission keeps reporting granted either way.
   */
  public void grantRuntimePermission(String packageName, String permissionName, UserHandle user) {}
  public void registerDexModule(String dexModulePath, PackageManager.DexModuleRegisterCallback callback) {}
  /**
   * The callback is stored nowhere, so it never fires and unregistering it does nothing.
   */
  public void registerMoveCallback(PackageManager.MoveCallback callback, Handler handler) {}
  public void removeOnPermissionsChangeListener(PackageManager.OnPermissionsChangedListener listener) {}
  public void removePackageFromPreferred(String packageName) {}
  public void removePermission(String permissionName) {}
  public void replacePreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {}
  public void revokeRuntimePermission(String packageName, String permissionName, UserHandle user) {}
  public void setApplicationCategoryHint(String packageName, int categoryHint) {}
  public void setApplicationEnabledSetting(String packageName, int newState, int flags) {}
  /**
   * Component state stays as the platform holds it, while reads here still give 0.
   */
  public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) {}
  public void setInstallerPackageName(String targetPackage, String installerPackageName) {}
  public void setUpdateAvailable(String packageName, boolean updateAvailable) {}
  public void unregisterMoveCallback(PackageManager.MoveCallback callback) {}
  public void updateInstantAppCookie(byte[] cookie) {}
  public void updatePermissionFlags(String permissionName, String packageName, int flagMask, int flagValues, UserHandle user) {}
  /**
   * Verification results are dropped.
   */
  public void verifyIntentFilter(int verificationId, int verificationCode, List<String> failedDomains) {}
  public void verifyPendingInstall(int id, int verificationCode) {}
}
