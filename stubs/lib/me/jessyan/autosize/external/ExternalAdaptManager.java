/*
 * Replaces external.ExternalAdaptManager of AndroidAutoSize (not served by any registry).
 * Records the adapt info given for activities of outside libraries (see AutoSizeConfig: nothing
 * applies them automatically here).
 */
package me.jessyan.autosize.external;

import java.util.HashMap;
import java.util.Map;

public class ExternalAdaptManager {

    private final Map<String, ExternalAdaptInfo> mExternalAdaptInfos = new HashMap<>();

    public ExternalAdaptManager addExternalAdaptInfoOfActivity(Class<?> activityClass, ExternalAdaptInfo info) {
        mExternalAdaptInfos.put(activityClass.getCanonicalName(), info);
        return this;
    }
}
