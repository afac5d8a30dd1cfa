/*
 * Fixed build settings held as compile-time constants; because DEBUG is constant false, javac
 * leaves out code inside if (DEBUG) blocks.
 */
package com.renlavel.lottedutyfreeEng;

public final class AppBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.renlavel.lottedutyfreeEng";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 22;
    public static final String VERSION_NAME = "3.1";
}
