/*
 * Replaces the address selector library's picker (com.smarttop.library.widget, not served): a province ->
 * city -> county (-> street) picker fed by the screen. It shows a tab per reached level and a list of the
 * shown level's items. Picking an item reports its level and id to the OnLevelSelectedListener; the screen
 * answers with setCities / setCounties / setStreets. Picking a street, or an answer of null (or an empty
 * list), ends the pick: the positions and the picked items are reported.
 * Plain views built in code; colours are colour resource ids.
 */
package com.smarttop.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.db.manager.AddressDictManager;
import com.smarttop.library.listener.OnLevelSelectedListener;

import java.util.List;

public class AddressSelector {

    /** The picker's close button was tapped. */
    public interface OnCloseListener {
        void onClose();
    }

    /** The positions picked in each level's list when the pick ends; -1 for a level not reached. */
    public interface OnPositionsSelectedListener {
        void onPositionsSelected(int provinceIndex, int cityIndex, int countyIndex, int streetIndex);
    }

    private static final int LEVEL_STREET = 3;

    private final Context context;
    /**
     * Holds only the lists handed in through the constructor and the setters. The library's
     * AddressDictManager reads its address lists from a bundled database; this stub reads nothing
     * itself.
     */
    private final AddressDictManager dictManager = new AddressDictManager();
    private final int[] selected = {-1, -1, -1, -1};
    private int shownLevel = 0;

    private float textSize = 14f;
    private int indicatorColor = Color.RED;
    private int selectedColor = Color.RED;
    private int unselectedColor = Color.BLACK;

    private OnAddressSelectedListener addressSelectedListener;
    private OnLevelSelectedListener levelSelectedListener;
    private OnCloseListener closeListener;
    private OnPositionsSelectedListener positionsSelectedListener;

    private LinearLayout root;
    private LinearLayout tabs;
    private TextView close;
    private ItemAdapter adapter;

    public AddressSelector(Context context, List<Province> provinces) {
        this.context = context;
        dictManager.setProvinces(provinces);
    }

    public AddressDictManager getAddressDictManager() {
        return dictManager;
    }

    public List<Province> getProvinces() {
        return dictManager.getProvinces();
    }

    public View getView() {
        if (root == null) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.HORIZONTAL);
            tabs = new LinearLayout(context);
            tabs.setOrientation(LinearLayout.HORIZONTAL);
            header.addView(tabs, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            close = new TextView(context);
            close.setText("×");
            close.setGravity(Gravity.CENTER);
            close.setPadding(dp(16), dp(10), dp(16), dp(10));
            close.setOnClickListener(v -> {
                if (closeListener != null) closeListener.onClose();
            });
            header.addView(close, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(header, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            View divider = new View(context);
            divider.setBackgroundColor(Color.LTGRAY);
            root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            ListView list = new ListView(context);
            adapter = new ItemAdapter();
            list.setAdapter(adapter);
            list.setOnItemClickListener((parent, view, position, id) -> pick(shownLevel, position));
            root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            refresh();
        }
        return root;
    }

    public void setTextSize(float sp) {
        textSize = sp;
        refresh();
    }

    public void setIndicatorBackgroundColor(int colorRes) {
        indicatorColor = ContextCompat.getColor(context, colorRes);
        refresh();
    }

    public void setTextSelectedColor(int colorRes) {
        selectedColor = ContextCompat.getColor(context, colorRes);
        refresh();
    }

    public void setTextUnSelectedColor(int colorRes) {
        unselectedColor = ContextCompat.getColor(context, colorRes);
        refresh();
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        addressSelectedListener = listener;
    }

    public void setOnLevelSelectedListener(OnLevelSelectedListener listener) {
        levelSelectedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void setOnPositionsSelectedListener(OnPositionsSelectedListener listener) {
        positionsSelectedListener = listener;
    }

    /** The cities of the picked province (level 1); null or empty ends the pick. */
    public void setCities(List<City> cities) {
        dictManager.setCities(cities);
        levelArrived(1);
    }

    /** The counties of the picked city (level 2); null or empty ends the pick. */
    public void setCounties(List<County> counties) {
        dictManager.setCounties(counties);
        levelArrived(2);
    }

    /** The streets of the picked county (level 3); null or empty ends the pick. */
    public void setStreets(List<Street> streets) {
        dictManager.setStreets(streets);
        levelArrived(3);
    }

    private void levelArrived(int level) {
        if (size(level) == 0) {
            finishPick();
            return;
        }
        shownLevel = level;
        refresh();
    }

    private void pick(int level, int position) {
        selected[level] = position;
        for (int deeper = level + 1; deeper <= LEVEL_STREET; deeper++) {
            selected[deeper] = -1;
        }
        if (level < 1) dictManager.setCities(null);
        if (level < 2) dictManager.setCounties(null);
        if (level < 3) dictManager.setStreets(null);
        refresh();
        if (level == LEVEL_STREET) {
            finishPick();
        } else if (levelSelectedListener != null) {
            levelSelectedListener.onLevelSelected(level, String.valueOf(idAt(level, position)));
        }
    }

    private void finishPick() {
        if (positionsSelectedListener != null) {
            positionsSelectedListener.onPositionsSelected(selected[0], selected[1], selected[2], selected[3]);
        }
        if (addressSelectedListener != null) {
            addressSelectedListener.onAddressSelected(
                    selected[0] < 0 ? null : dictManager.getProvinces().get(selected[0]),
                    selected[1] < 0 ? null : dictManager.getCities().get(selected[1]),
                    selected[2] < 0 ? null : dictManager.getCounties().get(selected[2]),
                    selected[3] < 0 ? null : dictManager.getStreets().get(selected[3]));
        }
    }

    private List<?> listOf(int level) {
        switch (level) {
            case 0: return dictManager.getProvinces();
            case 1: return dictManager.getCities();
            case 2: return dictManager.getCounties();
            default: return dictManager.getStreets();
        }
    }

    private int size(int level) {
        List<?> list = listOf(level);
        return list == null ? 0 : list.size();
    }

    private String nameAt(int level, int position) {
        Object item = listOf(level).get(position);
        if (item instanceof Province) return ((Province) item).name;
        if (item instanceof City) return ((City) item).name;
        if (item instanceof County) return ((County) item).name;
        return ((Street) item).name;
    }

    private int idAt(int level, int position) {
        Object item = listOf(level).get(position);
        if (item instanceof Province) return ((Province) item).id;
        if (item instanceof City) return ((City) item).id;
        if (item instanceof County) return ((County) item).id;
        return ((Street) item).id;
    }

    private void refresh() {
        if (root == null) return;
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + 4);
        close.setTextColor(unselectedColor);
        tabs.removeAllViews();
        for (int level = 0; level <= LEVEL_STREET && (level == 0 || size(level) > 0); level++) {
            final int tabLevel = level;
            LinearLayout tab = new LinearLayout(context);
            tab.setOrientation(LinearLayout.VERTICAL);
            TextView text = new TextView(context);
            text.setText(selected[level] >= 0 ? nameAt(level, selected[level]) : "请选择");
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            text.setTextColor(level == shownLevel ? selectedColor : unselectedColor);
            text.setPadding(dp(12), dp(10), dp(12), dp(8));
            tab.addView(text);
            View indicator = new View(context);
            indicator.setBackgroundColor(indicatorColor);
            indicator.setVisibility(level == shownLevel ? View.VISIBLE : View.INVISIBLE);
            tab.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(2)));
            tab.setOnClickListener(v -> {
                shownLevel = tabLevel;
                refresh();
            });
            tabs.addView(tab);
        }
        adapter.notifyDataSetChanged();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return size(shownLevel);
        }

        @Override
        public Object getItem(int position) {
            return listOf(shownLevel).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            text.setPadding(dp(16), dp(12), dp(16), dp(12));
            text.setText(nameAt(shownLevel, position));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            text.setTextColor(position == selected[shownLevel] ? selectedColor : unselectedColor);
            return text;
        }
    }
}
