/*
 * A linear layout manager that forces wrap-content params and prints two computed values instead
 * of placing views.
 */
package com.eldalix.membership.util

import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CustomLayoutManager protected constructor() : LinearLayoutManager(null) {

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        // Ignores the incoming params and always returns wrap-content for width and height.
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    // Only measures and prints the size of one child; no views are laid out
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (I() == 0 && state.a()) {
            return
        }
        // Both printed values go through recycler.c with the same argument.
        var height = g(recycler.c(y()))
        println("height:$height")
        var wight = f(recycler.c(y()))
        println("wight:$wight")
    }
}
