package com.eldalix.membership.activity

import com.yinglan.alphatabs.a_2

/**
 * Tab changes need no handling here; a() is left empty on purpose.
 */
object TabChangeListener:a_2{

    override fun a(index: Int) {

    }

}
