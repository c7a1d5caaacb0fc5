/*
 * Replaces SwipeBackActivity of the SwipeBackLayout library (not served by any registry).
 * An AppCompatActivity that closes itself when the user drags from the left edge: the content
 * follows the finger, and letting go past a third of its width finishes the activity (else it
 * slides back). Unlike the original, the window is not made translucent, so the window
 * background, not the previous screen, shows behind the dragged content.
 */
package me.imid.swipebacklayout.lib.app;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends AppCompatActivity {

    private static final int EDGE_SIZE_DP = 20;

    private final SwipeBackLayout mSwipeBackLayout = new SwipeBackLayout();
    private boolean mTracking;
    private boolean mDragging;
    private float mDownX;

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = findViewById(android.R.id.content);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDragging = false;
                mTracking = content != null && mSwipeBackLayout.tracksLeftEdge()
                        && mDownX < EDGE_SIZE_DP * getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTracking) {
                    float dx = ev.getRawX() - mDownX;
                    if (!mDragging && dx > ViewConfiguration.get(this).getScaledTouchSlop()) {
                        mDragging = true;
                        // The views under the finger lose the gesture from here on.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (mDragging) {
                        content.setTranslationX(Math.max(0f, dx));
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                if (mDragging) {
                    mDragging = false;
                    float dx = ev.getRawX() - mDownX;
                    // Only the drag distance counts here; the library's SwipeBackLayout closes at
                    // 0.3 of the width and also on a rightward fling.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > content.getWidth() / 3f) {
                        finish();
                    } else {
                        content.setTranslationX(0f);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
