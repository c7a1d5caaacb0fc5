package com.eldalix.membership.activity

import com.yinglan.alphatabs.OnTabChangedListner

/**
 * Tab changes need no handling here; onTabSelected() is left empty on purpose.
 */
object TabChangeListener:OnTabChangedListner{

    override fun onTabSelected(index: Int) {

    }

}
