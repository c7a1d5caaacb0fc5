// Replacement for AlphaTabsIndicator's tab listener (com.yinglan.alphatabs, not served).
package com.yinglan.alphatabs;

public interface OnTabChangedListner {

    void onTabSelected(int tabNum);
}
