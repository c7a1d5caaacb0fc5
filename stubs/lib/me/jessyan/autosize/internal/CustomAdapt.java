/*
 * Replaces internal.CustomAdapt of AndroidAutoSize (not served by any registry).
 * The design size a screen declares: by width or height, and its size in dp (see AutoSizeConfig:
 * this stand-in does not read it by itself; the screens pass the same values to
 * AutoSize.autoConvertDensity where they call it).
 */
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    boolean isBaseOnWidth();

    float getSizeInDp();
}
