/*
 * Replaces AutoSizeConfig of AndroidAutoSize (not served by any registry).
 * A recorder of the settings the application makes: whether fragments adapt (customFragment),
 * whether AutoSize logs, and the external adapt infos of outside activities. The original
 * applies CustomAdapt and these infos by itself from activity and fragment lifecycle callbacks
 * that it installs at start-up; this stand-in installs none: the density changes only where the
 * code calls AutoSize.autoConvertDensity. Only the log setting is read (by AutoSize).
 */
package me.jessyan.autosize;

import me.jessyan.autosize.external.ExternalAdaptManager;

public final class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private final ExternalAdaptManager mExternalAdaptManager = new ExternalAdaptManager();
    private boolean mCustomFragment;
    private boolean mLog;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        mCustomFragment = customFragment;
        return this;
    }

    public AutoSizeConfig setLog(boolean log) {
        mLog = log;
        return this;
    }

    public boolean isLog() {
        return mLog;
    }

    public ExternalAdaptManager getExternalAdaptManager() {
        return mExternalAdaptManager;
    }
}
