/*
 * Reserves one pixel under every row except the last in getItemOffsets, and paints that gap in
 * onDraw, inset by the list's and the row's horizontal padding.
 */
package com.github.kr328.clash.design.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Draws a one-pixel line of [color] between list rows, none after the last row. */
class CustomDividerItemDecoration(color: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply {
        this.color = color
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With 5 items, last is 4, so positions 0 to 3 get a line; with no adapter, last is -1 and
        // no row gets one.
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(0, 0, 0, if (position in 0 until last) 1 else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // A row with no adapter position gets -1 here, so it gets no line.
            if (position !in 0 until last) continue
            val top = child.bottom.toFloat()
            c.drawRect(
                (parent.paddingLeft + child.paddingLeft).toFloat(), top,
                (parent.width - parent.paddingRight - child.paddingRight).toFloat(), top + 1,
                paint,
            )
        }
    }
}
