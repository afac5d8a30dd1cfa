/*
 * Holds the name of the app's own C2D_MESSAGE permission as a string constant.
 */
package com.renlavel.lottedutyfreeEng;

public final class PermissionConstants {
    public static final String c2dMessagePermission = "com.renlavel.lottedutyfreeEng.permission.C2D_MESSAGE";
}
