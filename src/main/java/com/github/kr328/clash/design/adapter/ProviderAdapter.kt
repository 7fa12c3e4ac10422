/*
 * Lists providers with a per-row state object and an update action. At construction, each Provider
 * is wrapped once in a ProviderState seeded with its updatedAt. Each binding reads that state plus
 * one ObservableCurrentTime shared by all rows. Tapping update marks the row as updating and
 * passes its position and provider to requestUpdate.
 */
package com.github.kr328.clash.design.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.ProvidersActivity
import com.github.kr328.clash.core.model.Provider
import com.github.kr328.clash.design.BR
import com.github.kr328.clash.design.databinding.AdapterProviderBinding
import com.github.kr328.clash.design.model.ProviderState
import com.github.kr328.clash.design.ui.ObservableCurrentTime

class ProviderAdapter(
    private val context: ProvidersActivity,
    providers: List<Provider>,
    private val requestUpdate: (Int, Provider) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class Holder(val binding: AdapterProviderBinding) : RecyclerView.ViewHolder(binding.root)

    private val currentTime = ObservableCurrentTime()
    /**
     * This is a snapshot of the constructor list, so later changes to that list are never seen,
     * and each state object stays tied to its position for the adapter's whole life.
     */
    private val states = providers.map { ProviderState(it, it.updatedAt) }

    override fun getItemCount(): Int {
        return states.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as Holder
        val st = states[position]

        holder.binding.provider = st.provider
        holder.binding.state = st
        holder.binding.update = View.OnClickListener {
            st.updating = true
            // notifies the binding that the updating state changed
            st.notifyPropertyChanged(BR.updating)

            // The flag is set and announced before the callback runs, so the row's binding already
            // shows the updating state when requestUpdate is called.
            requestUpdate(position, st.provider)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(AdapterProviderBinding.inflate(LayoutInflater.from(context), parent, false)).apply {
            // Set once per holder at creation rather than on every bind, because the same time
            // object serves every row.
            binding.currentTime = currentTime
        }
}
