/*
 * Empty final class that declares no fields or methods.
 */
package com.renlavel.lottedutyfreeEng;

public final class PlaceholderHolder {
}
