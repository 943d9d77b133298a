package com.torsavia.aorecorder.common;

/**
 * Build flags of the common module.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
