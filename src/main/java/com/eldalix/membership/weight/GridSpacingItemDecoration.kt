/*
 * Item offsets for a grid of spanCount columns, with spacing pixels between columns and between
 * rows and none on the outer edges.
 */
package com.eldalix.membership.weight

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格间距：spanCount 列，列与行之间留 spacing (px)，四周不留。
 */
class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {

    /**
     * Each column gets the same total of left and right offset, so all items keep equal widths.
     * For example, with spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right of 0/20,
     * 10/10 and 20/0. The gap between neighbours is then 20+10 = 30.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        // Only items from the second row on get a top offset, so the first row touches the top.
        if (position >= spanCount) outRect.top = spacing
    }
}
