/*
 * Builds a scrolling list of app behaviour controls in code: an auto-restart switch, a row that
 * asks for background settings, and two telemetry switches. Rows appear in the order they are
 * added in init. Switch changes are applied at once, to behavior or to TelemetryManager, while the
 * background row only sends a request for the owner of this design to handle.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import com.github.kr328.clash.design.model.Behavior
import com.github.kr328.clash.design.store.UiStore
import com.github.kr328.clash.design.view.ActionLabel
import com.github.kr328.clash.service.store.ServiceStore
import com.github.kr328.clash.telemetry.TelemetryManager

/** The app's own behaviour: restart after boot, background running and the telemetry switches. */
class AppSettingsDesign(
    context: Context,
    uiStore: UiStore,
    srvStore: ServiceStore,
    behavior: Behavior,
    running: Boolean,
    reportsEnabled: () -> Boolean,
    diagnosticsEnabled: () -> Boolean,
) : Design<AppSettingsDesign.Request>(context) {
    enum class Request {
        ReCreateAllActivities,
        OpenBackgroundSettings,
    }

    private val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    override val root: View = ScrollView(context).apply { addView(list) }

    init {
        // Each change is written straight into behavior, with no save step in this class.
        switch(R.string.settings_auto_restart, behavior.autoRestart) { behavior.autoRestart = it }
        list.addView(ActionLabel(context).apply {
            text = context.getString(R.string.settings_background)
            summary = context.getString(R.string.settings_background_summary)
            setOnClickListener { requests.trySend(Request.OpenBackgroundSettings) }
        })
        // The initial state is read once when the screen is built; both telemetry switches call
        // the same setter and differ only in its first argument.
        switch(R.string.settings_reports, reportsEnabled()) { TelemetryManager.setEnabled(false, it) }
        switch(R.string.settings_diagnostics, diagnosticsEnabled()) { TelemetryManager.setEnabled(true, it) }
    }

    /**
     * Adds the switch to the list as a side effect, so rows appear in the order switch is called.
     */
    private fun switch(title: Int, checked: Boolean, changed: (Boolean) -> Unit): Switch =
        Switch(context).also {
            val padding = (16 * context.resources.displayMetrics.density).toInt()
            // Vertical padding is three quarters of the horizontal: at density 2.0 that is 32 px
            // at the sides and 24 px at top and bottom.
            it.setPadding(padding, padding * 3 / 4, padding, padding * 3 / 4)
            it.setText(title)
            it.isChecked = checked
            // Set after isChecked, so the initial state given to the switch does not fire changed.
            it.setOnCheckedChangeListener { _, value -> changed(value) }
            list.addView(it)
        }
}
