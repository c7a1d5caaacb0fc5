/*
 * Replaces the address selector library's selection listener (com.smarttop.library.widget, not served).
 * Called once the last level is picked or the screen reports no further level; a level that was not reached
 * is null.
 */
package com.smarttop.library.widget;

import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;

public interface OnAddressSelectedListener {
    void onAddressSelected(Province province, City city, County county, Street street);
}
