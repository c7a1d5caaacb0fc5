/*
 * Replaces external.ExternalAdaptInfo of AndroidAutoSize (not served by any registry).
 * The design size an outside activity is adapted to: by width or height, and its size in dp.
 */
package me.jessyan.autosize.external;

public class ExternalAdaptInfo {

    private final boolean isBaseOnWidth;
    private final float sizeInDp;

    public ExternalAdaptInfo(boolean isBaseOnWidth, float sizeInDp) {
        this.isBaseOnWidth = isBaseOnWidth;
        this.sizeInDp = sizeInDp;
    }
}
