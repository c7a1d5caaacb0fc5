/*
 * Item offsets and an optional fill colour for lists and grids. getItemOffsets splits
 * columnPadding across the columns so that every item keeps the same width. With showEdge it also
 * pads the outer edges; without it, only the gaps between items are padded. onDraw paints each
 * item's whole decorated area before the items are drawn, so only the gaps show the colour. The
 * Builder turns dimension and colour resources into the constructor's pixel and colour values.
 */
package com.eldalix.membership.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表间距：列间距 columnPadding、行间距 rowPadding (px)，可给间距填色，showEdge 时四周也留间距。
 * The span count comes from the GridLayoutManager (1 for any other layout manager).
 */
class SpaceItemDecoration(private val columnPadding: Int, private val rowPadding: Int,
                          private val color: Int, private val showEdge: Boolean) : RecyclerView.ItemDecoration() {

    /**
     * 行列同一间距，不填色，四周不留间距
     */
    constructor(space: Int) : this(space, space, 0, false)

    /**
     * Inside apply, a bare color would be Paint's own property, so the qualified this reads the
     * decoration's colour.
     */
    private val paint = Paint().apply { color = this@SpaceItemDecoration.color }
    /**
     * Reused for every child in onDraw, so drawing allocates no rectangles.
     */
    private val bounds = Rect()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        // With edges, each column still gets a total of columnPadding + columnPadding/spanCount.
        // For example, spanCount 3 and columnPadding 30 give left/right of 30/10, 20/20 and 10/30.
        // That leaves 30 on the outer edges and 10+20 = 30 between neighbours. Every row gets a
        // bottom offset; only the first row also gets a top one.
        if (showEdge) {
            outRect.left = columnPadding - column * columnPadding / spanCount
            outRect.right = (column + 1) * columnPadding / spanCount
            if (position < spanCount) outRect.top = rowPadding
            outRect.bottom = rowPadding
        } else {
            // Same split as without edges in a grid. With a non-grid layout manager, spanCount is
            // 1, so left and right are both 0 and only rowPadding applies, from the second item
            // on.
            outRect.left = column * columnPadding / spanCount
            outRect.right = columnPadding - (column + 1) * columnPadding / spanCount
            if (position >= spanCount) outRect.top = rowPadding
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // 0 is a fully transparent colour and the default of both the one-argument constructor and
        // the Builder, so nothing is painted.
        if (color == 0) return
        // 间距区域填色，子项画在其上
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Decorated bounds with margins cover the child plus its offsets, so the painted
            // rectangle fills the child's share of the gaps.
            parent.layoutManager!!.getDecoratedBoundsWithMargins(child, bounds)
            c.drawRect(bounds, paint)
        }
    }

    /**
     * Values that are never set stay 0 or false, which means no padding, no fill and no edges.
     */
    class Builder(private val context: Context) {
        private var columnPadding = 0
        private var rowPadding = 0
        private var color = 0
        private var showEdge = false

        fun setColumnPadding(dimenRes: Int): Builder {
            // getDimensionPixelSize turns the dimension resource into whole pixels.
            columnPadding = context.resources.getDimensionPixelSize(dimenRes)
            return this
        }

        fun setRowPadding(dimenRes: Int): Builder {
            rowPadding = context.resources.getDimensionPixelSize(dimenRes)
            return this
        }

        fun setColor(colorRes: Int): Builder {
            // Resolves the colour resource for the current theme; a resolved value of 0 would turn
            // the fill off.
            color = ContextCompat.getColor(context, colorRes)
            return this
        }

        fun setShowEdge(showEdge: Boolean): Builder {
            this.showEdge = showEdge
            return this
        }

        fun build(): SpaceItemDecoration {
            return SpaceItemDecoration(columnPadding, rowPadding, color, showEdge)
        }
    }
}
