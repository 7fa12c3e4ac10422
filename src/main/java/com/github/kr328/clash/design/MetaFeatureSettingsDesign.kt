/*
 * Builds a settings screen whose content is the mode group made from the given
 * ConfigurationOverride. The group sits under an app bar whose elevation follows scrollRoot.
 * ResetOverride is the only request, and self gives the layout this design so it can send it.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.View
import com.github.kr328.clash.core.model.ConfigurationOverride
import com.github.kr328.clash.design.databinding.DesignSettingsMetaFeatureBinding
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.bindAppBarElevation
import com.github.kr328.clash.design.util.layoutInflater
import com.github.kr328.clash.design.util.root

/** Edits the session override (the mode chosen for the running connection); its clear button resets it. */
class MetaFeatureSettingsDesign(
    context: Context,
    configuration: ConfigurationOverride,
) : Design<MetaFeatureSettingsDesign.Request>(context) {
    enum class Request {
        ResetOverride,
    }

    private val binding = DesignSettingsMetaFeatureBinding
        .inflate(context.layoutInflater, context.root, false)

    override val root: View
        get() = binding.root

    init {
        binding.self = this
        binding.activityBarLayout.applyFrom(context)
        binding.scrollRoot.bindAppBarElevation(binding.activityBarLayout)
        // addView appends the mode group after any views the layout already placed in content.
        binding.content.addView(modeGroup(context, configuration))
    }
}
