/*
 * Caches the message and time text views of a right-side message row, found once when the holder
 * is created.
 */
package com.github.kr328.clash.design.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.twinsoft.nodenow.external.R

class RightTicketDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleTextView: TextView = view.findViewById(R.id.messageTextView)
    val creationTimeTextView: TextView = view.findViewById(R.id.timeTextView)
}
