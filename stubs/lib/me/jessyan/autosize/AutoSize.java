/*
 * Replaces AutoSize of AndroidAutoSize (not served by any registry).
 * Density adaptation, plainly: the screen's width (or height) in pixels is made to measure
 * sizeInDp, by setting density, scaledDensity (keeping the user's font scale) and densityDpi of
 * the activity's and the application's DisplayMetrics. It happens only where the code calls
 * autoConvertDensity; see AutoSizeConfig for what is not done automatically.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

public final class AutoSize {

    private static final String TAG = "AutoSize";

    private AutoSize() {
    }

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        DisplayMetrics activityMetrics = activity.getResources().getDisplayMetrics();
        DisplayMetrics systemMetrics = Resources.getSystem().getDisplayMetrics();
        int screenPixels = isBaseOnWidth ? activityMetrics.widthPixels : activityMetrics.heightPixels;
        float targetDensity = screenPixels / sizeInDp;
        float targetScaledDensity = targetDensity * (systemMetrics.scaledDensity / systemMetrics.density);
        int targetDensityDpi = (int) (targetDensity * DisplayMetrics.DENSITY_DEFAULT);
        // AndroidAutoSize also rewrites Configuration.screenWidthDp and screenHeightDp; here they
        // keep the system's values.
        applyDensity(activityMetrics, targetDensity, targetScaledDensity, targetDensityDpi);
        applyDensity(activity.getApplication().getResources().getDisplayMetrics(),
                targetDensity, targetScaledDensity, targetDensityDpi);
        if (AutoSizeConfig.getInstance().isLog()) {
            Log.d(TAG, activity.getClass().getName() + " adapted to " + sizeInDp + "dp "
                    + (isBaseOnWidth ? "wide" : "high") + ": density " + targetDensity
                    + ", scaledDensity " + targetScaledDensity + ", densityDpi " + targetDensityDpi);
        }
    }

    private static void applyDensity(DisplayMetrics metrics, float density, float scaledDensity, int densityDpi) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = densityDpi;
    }
}
