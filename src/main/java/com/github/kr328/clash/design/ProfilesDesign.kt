/*
 * Shows the profiles in a RecyclerView backed by a ProfileAdapter. The adapter's two callbacks
 * send Request.Active and Request.Menu, each carrying the profile. patchProfiles swaps in a new
 * list and redraws every row. rotateAnimation is exposed as a field, and finishUpdateAll stops
 * whatever animation updateView holds by clearing it.
 */
package com.github.kr328.clash.design

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.kr328.clash.ProfilesActivity
import com.github.kr328.clash.design.adapter.ProfileAdapter
import com.github.kr328.clash.design.databinding.DesignProfilesBinding
import com.github.kr328.clash.design.util.bindAppBarElevation
import com.github.kr328.clash.design.util.layoutInflater
import com.github.kr328.clash.design.util.root
import com.github.kr328.clash.service.model.Profile

/** The list of profiles with update-all and create actions. */
class ProfilesDesign(context: ProfilesActivity) : Design<ProfilesDesign.Request>(context) {
    sealed class Request {
        object UpdateAll : Request()
        object Create : Request()
        data class Active(val profile: Profile) : Request()
        data class Menu(val profile: Profile) : Request()
    }

    @JvmField
    val binding = DesignProfilesBinding.inflate(context.layoutInflater, context.root, false)

    /**
     * Turns once per second around the view's centre at constant speed and repeats without end. It
     * stops only when it is cleared from its view, as finishUpdateAll does for updateView.
     */
    @JvmField
    val rotateAnimation = RotateAnimation(
        0f, 360f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        duration = 1000
        repeatCount = Animation.INFINITE
        interpolator = LinearInterpolator()
    }

    private val adapter = ProfileAdapter(
        context,
        { requests.trySend(Request.Active(it)) },
        { requests.trySend(Request.Menu(it)) },
    )

    override val root: View
        get() = binding.root

    init {
        binding.setSelf(this)
        binding.mainList.recyclerList.layoutManager = LinearLayoutManager(context)
        binding.mainList.recyclerList.adapter = adapter
        binding.mainList.recyclerList.bindAppBarElevation(binding.activityBarLayout)
    }

    fun patchProfiles(profiles: List<Profile>) {
        adapter.profiles = profiles
        // notifyDataSetChanged rebinds every row, since no diff between the old and new lists is
        // computed.
        adapter.notifyDataSetChanged()
    }

    fun finishUpdateAll() {
        binding.updateView.clearAnimation()
    }
}
