package com.eldalix.membership.activity

import com.yinglan.alphatabs.OnTabChangedListner

/**
 * A stateless listener shared by every GoodsActivity, since tab selection needs no reaction.
 */
object EmptyTabListener : OnTabChangedListner {


    override fun onTabSelected(index: Int) {
        // Tab changes need no handling here.
    }

}
