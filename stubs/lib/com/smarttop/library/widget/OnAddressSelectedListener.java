/*
 * Replaces the address selector library's selection listener (com.smarttop.library.widget, a shortened
 * name in the code). Called once the last level is picked or the screen reports no further level; a level
 * that was not reached is null.
 */
package com.smarttop.library.widget;

import com.smarttop.library.a.City;
import com.smarttop.library.a.County;
import com.smarttop.library.a.Province;
import com.smarttop.library.a.Street;

public interface OnAddressSelectedListener {
    void onAddressSelected(Province province, City city, County county, Street street);
}
