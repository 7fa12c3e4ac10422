/*
 * RecyclerView adapter that shows the profiles list through data-binding rows and forwards row and
 * menu clicks to the two callbacks. Each holder is created with the same ObservableCurrentTime,
 * and onBindViewHolder only rebinds when the row's profile changes. profiles is replaced as a
 * whole by callers, and no notify call happens here.
 */
package com.github.kr328.clash.design.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.ProfilesActivity
import com.github.kr328.clash.design.databinding.AdapterProfileBinding
import com.github.kr328.clash.design.model.ProfilePageState
import com.github.kr328.clash.design.ui.ObservableCurrentTime
import com.github.kr328.clash.service.model.Profile
import com.twinsoft.nodenow.external.R

class ProfileAdapter(
    private val context: ProfilesActivity,
    private val onClicked: (profile: Profile) -> Unit,
    private val onMenuClicked: (profile: Profile) -> Unit
) :
    RecyclerView.Adapter<ProfileAdapter.Holder>() {
    /**
     * One instance is shared by every row, and each binding gets it once in onCreateViewHolder.
     */
    private val currentTime = ObservableCurrentTime()

    /**
     * Not read anywhere in this adapter.
     */
    val states: ProfilePageState = ProfilePageState()
    var profiles: List<Profile> = emptyList()

    override fun getItemCount(): Int {
        return profiles.size
    }
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val profile = profiles[position];
        val binding = holder.binding
        // Compared with equals. When the holder already shows an equal profile, the binding and
        // listeners are left as they are, so there are no repeated data-binding updates.
        if (profile != binding.profile) {
            binding.profile = profile
            // Listeners capture this profile, so they must be replaced whenever the bound profile
            // changes.
            binding.clicked = View.OnClickListener {
                onClicked(profile)
            }
            binding.menu = View.OnClickListener {
                onMenuClicked(profile)
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Inflates with the activity as context, not the parent's context.
        val inflater = LayoutInflater.from(context)
        val binding =
            AdapterProfileBinding.inflate(inflater, parent, false)
        // Set once per holder rather than per bind, since the instance never changes.
        binding.currentTime = currentTime
        return Holder(binding)
    }

    class Holder(val binding: AdapterProfileBinding) : RecyclerView.ViewHolder(binding.root)
}
