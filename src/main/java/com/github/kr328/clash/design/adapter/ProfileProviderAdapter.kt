/*
 * Shows a list of ProfileProvider items as data-bound rows, sending taps to select and long
 * presses to detail. The list lives in the mutable providers property, which the caller replaces
 * and the adapter reads for both the count and each bind.
 */
package com.github.kr328.clash.design.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.NewProfileActivity
import com.github.kr328.clash.design.databinding.AdapterProfileProviderBinding
import com.github.kr328.clash.design.model.ProfileProvider

class ProfileProviderAdapter(
    private val context: NewProfileActivity,
    private val select: (ProfileProvider) -> Unit,
    private val detail: (ProfileProvider) -> Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class Holder(val binding: AdapterProfileProviderBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Assigning a new list does not refresh the view by itself, so the caller must notify the
     * adapter afterwards or the row count and contents will disagree.
     */
    var providers: List<ProfileProvider> = emptyList()

    override fun getItemCount(): Int {
        return providers.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as Holder
        val pr = providers[position]

        holder.binding.provider = pr
        holder.binding.root.setOnClickListener {
            select(pr)
        }
        // The Boolean from detail is handed back to the view: true consumes the long press, and
        // false lets it pass on.
        holder.binding.root.setOnLongClickListener {
            detail(pr)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Holder(
            AdapterProfileProviderBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
        )
    }
}
