/*
 * Shows a single-choice dialog of rule, global and direct modes with the saved mode preselected;
 * picking one saves its name and launches ApplyTunnelMode to apply it.
 */
package com.github.kr328.clash

import androidx.appcompat.app.AlertDialog
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.design.PreferenceManager
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.launch

class ProxyModeAction(private val activity: ProfileActivity) : () -> Unit {
    override fun invoke() {
        val items = arrayOf(
            activity.getString(R.string.rule_mode),
            activity.getString(R.string.global_mode),
            activity.getString(R.string.direct_mode)
        )
        // Must keep the same order as items, since the clicked index picks from this array.
        val modeValues = arrayOf(
            TunnelState.Mode.Rule,
            TunnelState.Mode.Global,
            TunnelState.Mode.Direct
        )

        val currentUiMode = PreferenceManager.prefs.getString("modeName", "Rule") ?: "Rule"
        // Maps the stored name to a list position, so "Global" preselects index 1 and any unknown
        // name falls back to Rule.
        val selectedIndex = when (currentUiMode) {
            "Rule" -> 0
            "Global" -> 1
            "Direct" -> 2
            else -> 0
        }

        val alert = AlertDialog.Builder(activity).setTitle(R.string.proxy)
            .setSingleChoiceItems(items, selectedIndex) { dialog, which ->
                dialog.dismiss()

                val selectedMode = modeValues[which]
                // Stores the enum name, which matches the strings read back above.
                PreferenceManager.modeName = selectedMode.name

                activity.launch(block = ApplyTunnelMode(selectedMode))
            }.setNegativeButton(R.string.cancel, null)
        alert.show()
    }
}
