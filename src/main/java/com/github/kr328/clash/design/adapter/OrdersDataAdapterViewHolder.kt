/*
 * Holds the views of one order row, found by id once when the holder is created, so binding a row
 * repeats no lookups. Whatever adapter creates this holder fills the texts and wires the two
 * clickable views.
 */
package com.github.kr328.clash.design.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.twinsoft.nodenow.external.R

/** One order row of the orders list. */
class OrdersDataAdapterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val planName: TextView = view.findViewById(R.id.subscriptionName)
    val planDescription: TextView = view.findViewById(R.id.subscriptionDescription)
    val subscriptionStatus: TextView = view.findViewById(R.id.subscriptionStatus)
    val orderTradeNo: TextView = view.findViewById(R.id.orderTradeNo)
    val plantime: TextView = view.findViewById(R.id.subscriptionTime)
    val subscriptionAmount: TextView = view.findViewById(R.id.subscriptionAmount)
    /**
     * The cancel and action views are typed as plain View, so any clickable view type in the
     * layout fits them.
     */
    val cancelButton: View = view.findViewById(R.id.subscriptionCancel)
    val actionButton: View = view.findViewById(R.id.subscriptionAction)
}
