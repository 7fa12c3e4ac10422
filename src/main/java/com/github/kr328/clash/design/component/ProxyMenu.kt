/*
 * Builds a single-choice popup of the three proxy modes each time show runs, with the current mode
 * ticked. Picking a different mode stores it and sends a PatchMode request without suspending.
 * Every pick, changed or not, then calls onConfigChanged.
 */
package com.github.kr328.clash.design.component

import android.content.Context
import android.view.Menu
import android.view.View
import android.widget.PopupMenu
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.design.ProxyDesign
import com.github.kr328.clash.design.store.UiStore
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.channels.SendChannel

/** The server screen's menu: picks the proxy mode, sent as a [ProxyDesign.Request.PatchMode]. */
class ProxyMenu(
    private val context: Context,
    private val anchor: View,
    private var mode: TunnelState.Mode?,
    private val uiStore: UiStore,
    private val requests: SendChannel<ProxyDesign.Request>,
    private val onConfigChanged: () -> Unit,
) {
    private val modes = listOf(
        TunnelState.Mode.Rule to R.string.rule_mode,
        TunnelState.Mode.Global to R.string.global_mode,
        TunnelState.Mode.Direct to R.string.direct_mode,
    )

    fun show() {
        val popup = PopupMenu(context, anchor)
        // Each item's id is its index in modes, which the click listener uses to look the mode
        // back up.
        modes.forEachIndexed { index, (item, label) ->
            popup.menu.add(Menu.NONE, index, index, label).apply {
                isCheckable = true
                isChecked = item == mode
            }
        }
        popup.menu.setGroupCheckable(Menu.NONE, true, true)
        popup.setOnMenuItemClickListener { menuItem ->
            val picked = modes[menuItem.itemId].first
            if (picked != mode) {
                mode = picked
                // trySend returns at once without suspending, so it can run inside the click
                // callback.
                requests.trySend(ProxyDesign.Request.PatchMode(picked))
            }
            onConfigChanged()
            true
        }
        popup.show()
    }
}
