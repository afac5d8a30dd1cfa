/*
 * Holds one int id as a compile-time constant that javac inlines into callers.
 */
package com.renlavel.lottedutyfreeEng;

public final class IntegerResources {
    public static final int google_play_services_version = 2131296256;
}
