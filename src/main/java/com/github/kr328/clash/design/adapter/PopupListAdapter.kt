/*
 * ListView adapter that shows a list of strings as simple text rows and highlights the row at the
 * selected index. Theme colors are read once at construction, and getView reuses convertView when
 * one is given.
 */
package com.github.kr328.clash.design.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.github.kr328.clash.design.util.resolveThemedColor
import com.twinsoft.nodenow.external.R

class PopupListAdapter(
    private val context: Context,
    private val texts: ArrayList<String>,
    private val selected:Int

) : BaseAdapter() {
    private val colorPrimary = resolveThemedColor(context,
        R.attr.colorPrimary)
    private val colorOnPrimary = resolveThemedColor(context,
        R.attr.colorOnPrimary)
    private val colorControlNormal = resolveThemedColor(context,
        R.attr.colorControlNormal)

    /**
     * Equal strings share an id, and different strings can collide through hashCode.
     */
    override fun getItemId(position: Int): Long {
        return texts[position].hashCode().toLong()
    }
    override fun getItem(position: Int): Any {
        return texts[position]
    }
    override fun getCount(): Int {
        return texts.size
    }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val itemView = convertView ?: LayoutInflater.from(context).inflate(
            android.R.layout.simple_list_item_1,
            parent, false
        )
        itemView.findViewById<TextView>(android.R.id.text1).apply {
            text = texts[position]
            // Both branches set the background and text color, so a recycled highlighted view is
            // reset. A selected index outside the list highlights nothing.
            if (position==selected) {
                // Uses colorPrimary's RGB with alpha 200 of 255.
                setBackgroundColor(Color.argb(200, Color.red(colorPrimary), Color.green(colorPrimary), Color.blue(colorPrimary)))
                setTextColor(colorOnPrimary)
            }else {
                setBackgroundColor(0)
                setTextColor(colorControlNormal)
            }
        }
        return itemView
    }
}
