package com.github.kr328.clash.design.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.twinsoft.nodenow.external.R

/** A message row from the support side of a ticket. */
class LeftTicketDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Both ids must exist in the row layout; findViewById returning null makes construction fail.
     */
    val titleTextView: TextView = view.findViewById(R.id.messageTextView)
    val creationTimeTextView: TextView = view.findViewById(R.id.timeTextView)
}
