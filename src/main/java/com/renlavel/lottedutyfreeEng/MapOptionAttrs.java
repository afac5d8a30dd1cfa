/*
 * Integer constants for attribute resource identifiers of map options: camera bearing, target,
 * tilt and zoom, map type, lite mode, which UI controls and gestures are enabled, view lifecycle
 * and z-order. They also cover image crop and aspect ratio, button size, colour scheme, ambient
 * mode and scope URIs. Each is a literal number, so it stays valid only while it equals the
 * identifier the resource build assigns.
 */
package com.renlavel.lottedutyfreeEng;

public final class MapOptionAttrs {
    public static final int ambientEnabled = 2130771987;
    public static final int buttonSize = 2130771988;
    public static final int cameraBearing = 2130771972;
    public static final int cameraTargetLat = 2130771973;
    public static final int cameraTargetLng = 2130771974;
    public static final int cameraTilt = 2130771975;
    public static final int cameraZoom = 2130771976;
    public static final int circleCrop = 2130771970;
    public static final int colorScheme = 2130771989;
    public static final int imageAspectRatio = 2130771969;
    public static final int imageAspectRatioAdjust = 2130771968;
    public static final int liteMode = 2130771977;
    public static final int mapType = 2130771971;
    public static final int scopeUris = 2130771990;
    public static final int uiCompass = 2130771978;
    public static final int uiMapToolbar = 2130771986;
    public static final int uiRotateGestures = 2130771979;
    public static final int uiScrollGestures = 2130771980;
    public static final int uiTiltGestures = 2130771981;
    public static final int uiZoomControls = 2130771982;
    public static final int uiZoomGestures = 2130771983;
    public static final int useViewLifecycle = 2130771984;
    public static final int zOrderOnTop = 2130771985;
}
