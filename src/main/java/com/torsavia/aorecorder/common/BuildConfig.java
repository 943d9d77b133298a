package com.torsavia.aorecorder.common;

/**
 * Build flags of the common module.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean IS_DEBUG = false;
    public static final boolean IS_TEST = false;
}
