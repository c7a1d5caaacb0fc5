/*
 * Replaces the address selector library's bottom dialog (com.smarttop.library.widget, not served): a Dialog
 * at the bottom of the screen holding its own AddressSelector built from the provinces, passing the
 * screen's settings, listeners and next-level lists on to it. It closes once the address has been reported.
 */
package com.smarttop.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.listener.OnLevelSelectedListener;

import java.util.List;

public class BottomDialog extends Dialog {
    private final AddressSelector selector;

    public BottomDialog(Context context, List<Province> provinces) {
        super(context);
        selector = new AddressSelector(context, provinces);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(selector.getView());
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 300, context.getResources().getDisplayMetrics()));
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        selector.setOnAddressSelectedListener((province, city, county, street) -> {
            if (listener != null) listener.onAddressSelected(province, city, county, street);
            dismiss();
        });
    }

    public void setOnLevelSelectedListener(OnLevelSelectedListener listener) {
        selector.setOnLevelSelectedListener(listener);
    }

    public void setOnCloseListener(AddressSelector.OnCloseListener listener) {
        selector.setOnCloseListener(listener);
    }

    public void setOnPositionsSelectedListener(AddressSelector.OnPositionsSelectedListener listener) {
        selector.setOnPositionsSelectedListener(listener);
    }

    public void setTextSize(float sp) {
        selector.setTextSize(sp);
    }

    public void setIndicatorBackgroundColor(int colorRes) {
        selector.setIndicatorBackgroundColor(colorRes);
    }

    public void setTextSelectedColor(int colorRes) {
        selector.setTextSelectedColor(colorRes);
    }

    public void setTextUnSelectedColor(int colorRes) {
        selector.setTextUnSelectedColor(colorRes);
    }

    public void setCities(List<City> cities) {
        selector.setCities(cities);
    }

    public void setCounties(List<County> counties) {
        selector.setCounties(counties);
    }

    public void setStreets(List<Street> streets) {
        selector.setStreets(streets);
    }
}
