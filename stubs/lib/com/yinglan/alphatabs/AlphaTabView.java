// Replacement for AlphaTabsIndicator's tab (com.yinglan.alphatabs, not served): a TextView tab
// (icon and text from its layout, selected state from the indicator) with a number badge.
package com.yinglan.alphatabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The library's tab fades between two icons by alpha; this one only switches its selected state.
 */
public class AlphaTabView extends TextView {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeNumber;

    public AlphaTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(Color.RED);
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
        badgeTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    /** Shows number in a badge on the tab; none is drawn for a number below 1. */
    public void showNumber(int number) {
        badgeNumber = number;
        invalidate();
    }

    /** Removes the tab's badge. */
    public void removeShow() {
        badgeNumber = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeNumber > 0) {
            float radius = badgeTextPaint.getTextSize() * 0.8f;
            float cx = getWidth() / 2f + radius * 2;
            float cy = radius + 2;
            canvas.drawCircle(cx, cy, radius, badgePaint);
            String text = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
            canvas.drawText(text, cx, cy - (badgeTextPaint.ascent() + badgeTextPaint.descent()) / 2, badgeTextPaint);
        }
    }
}
