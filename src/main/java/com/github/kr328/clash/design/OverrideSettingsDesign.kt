/*
 * Builds the override settings screen. The inflated layout gets this design bound as self, its
 * activity bar is styled and the scroll view is tied to the bar's elevation. A mode radio group is
 * then appended to the content. The group writes the chosen tunnel mode straight into the
 * ConfigurationOverride passed in, and nothing here saves that object. ResetOverride is the only
 * request this design declares.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.github.kr328.clash.core.model.ConfigurationOverride
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.design.databinding.DesignSettingsOverideBinding
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.bindAppBarElevation
import com.github.kr328.clash.design.util.layoutInflater
import com.github.kr328.clash.design.util.root

/** Edits the saved override laid over every profile; its clear button resets it. */
class OverrideSettingsDesign(
    context: Context,
    configuration: ConfigurationOverride,
) : Design<OverrideSettingsDesign.Request>(context) {
    enum class Request {
        ResetOverride,
    }

    private val binding = DesignSettingsOverideBinding
        .inflate(context.layoutInflater, context.root, false)

    override val root: View
        get() = binding.root

    init {
        binding.self = this
        binding.activityBarLayout.applyFrom(context)
        binding.scrollRoot.bindAppBarElevation(binding.activityBarLayout)
        binding.content.addView(modeGroup(context, configuration))
    }
}

/** One choice per tunnel mode plus "follow the profile" (null); a choice is written into [configuration]. */
internal fun modeGroup(context: Context, configuration: ConfigurationOverride): RadioGroup {
    // Index 0 is null, meaning follow the profile, and the enum mode declared i-th sits at index i
    // + 1.
    val modes = listOf<TunnelState.Mode?>(null) + TunnelState.Mode.values()

    return RadioGroup(context).apply {
        modes.forEachIndexed { index, mode ->
            addView(RadioButton(context).apply {
                // Ids start at 1, and both check and the listener below use the same offset, so id
                // n always maps back to modes[n - 1].
                id = index + 1
                text = context.getString(mode?.textId ?: R.string.settings_mode_profile)
            })
        }
        // The check is made before the listener is attached, so setting the initial choice does
        // not write back into configuration.
        check(modes.indexOf(configuration.mode) + 1)
        setOnCheckedChangeListener { _, checkedId ->
            configuration.mode = modes[checkedId - 1]
        }
    }
}
