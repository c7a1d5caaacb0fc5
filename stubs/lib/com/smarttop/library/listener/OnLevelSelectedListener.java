/*
 * Replaces the address selector library's level listener (com.smarttop.library.listener, not served). The
 * picker calls it when an item is picked: level 0 = a province, 1 = a city, 2 = a county, with that item's
 * id. The screen then requests the next level and hands it to the picker (setCities, setCounties,
 * setStreets; null when there is no further level).
 * Java on purpose: the screens override it with a nullable and with a non-null id.
 */
package com.smarttop.library.listener;

public interface OnLevelSelectedListener {
    void onLevelSelected(int level, String id);
}
