/*
 * Compile-time debug switch. Because it is a constant false, any if (DEBUG) block that tests it is
 * left out of the compiled code.
 */
package com.tormevex.kouyu;

public final class DebugFlags {
    public static final boolean DEBUG = false;
}
