/*
 * Caches the six views of one ticket list row, looked up once at creation so TicketsDataAdapter
 * can fill them on every bind without searching again.
 */
package com.github.kr328.clash.design.adapter

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.twinsoft.nodenow.external.R

class TicketViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleTextView: TextView = view.findViewById(R.id.titleTextView)
    val creationTimeTextView: TextView = view.findViewById(R.id.creationTimeTextView)
    val statusTextView: TextView = view.findViewById(R.id.statusTextView)
    val previewTextView: TextView = view.findViewById(R.id.previewTextView)
    val closeButton: Button = view.findViewById(R.id.closeButton)
    val viewButton: TextView = view.findViewById(R.id.viewButton)
}
