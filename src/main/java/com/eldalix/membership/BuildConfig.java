package com.eldalix.membership;

/**
 * The build constants the code reads (no Gradle here to generate them).
 */
public final class BuildConfig {
    /** WeChat app id: a placeholder. */
    public static final String WxAppID = "wx0000000000000000";
}
