/*
 * Replaces SwipeBackLayout of the SwipeBackLayout library (not served by any registry).
 * Not a view here: it only holds the swipe-back settings that the screens set (whether the
 * gesture is on, and from which edge it starts). SwipeBackActivity reads them to close the
 * screen on a swipe from that edge. Only the left edge is tracked by that activity.
 */
package me.imid.swipebacklayout.lib;

public class SwipeBackLayout {

    public static final int EDGE_LEFT = 1;

    private int mEdgeFlags = EDGE_LEFT;
    private boolean mEnableGesture = true;

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
    }

    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    /** Whether a swipe starting at the left edge closes the screen. */
    public boolean tracksLeftEdge() {
        return mEnableGesture && (mEdgeFlags & EDGE_LEFT) != 0;
    }
}
