/*
 * Shows each string of the caller's [values] list as one row inflated from
 * AdapterEditableTextListBinding. The row count is read from that shared list, so callers that
 * change it must notify the adapter.
 */
package com.github.kr328.clash.design.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.ReplyOrRemoveClickListener
import com.github.kr328.clash.design.databinding.AdapterEditableTextListBinding

/** A list of texts where each row has a button that removes it from [values]. */
class EditableTextListAdapter(
    private val context: Context,
    val values: MutableList<String>,
) : RecyclerView.Adapter<EditableTextListAdapter.Holder>() {
    class Holder(val binding: AdapterEditableTextListBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = values.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(AdapterEditableTextListBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val value = values[position]
        holder.binding.textView.text = value
        // The listener gets the row's string rather than its position. A recycled holder gets a
        // new listener each time it is rebound.
        holder.binding.deleteView.setOnClickListener(ReplyOrRemoveClickListener(this, 1, value))
    }
}
