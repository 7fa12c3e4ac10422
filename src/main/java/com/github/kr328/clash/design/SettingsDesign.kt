/*
 * Builds the settings hub by appending ActionLabel rows to the layout's content, each sending its
 * Request on requests when clicked. Rows appear in initialisation order. The launcher icon and
 * version rows are added by their property initialisers, and the init block then adds the kill
 * switch row, so it lands last.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.View
import com.github.kr328.clash.common.util.LauncherIcon
import com.github.kr328.clash.design.databinding.DesignSettingsBinding
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.bindAppBarElevation
import com.github.kr328.clash.design.util.layoutInflater
import com.github.kr328.clash.design.util.root
import com.github.kr328.clash.design.view.ActionLabel

/** The settings hub: the four settings screens, the VPN kill switch, the launcher icon and the version. */
class SettingsDesign(context: Context, currentIcon: LauncherIcon) : Design<SettingsDesign.Request>(context) {
    enum class Request {
        AppSettings,
        NetworkSettings,
        OverrideSettings,
        MetaFeatureSettings,
        OpenAndroidVpnSettings,
        ChangeLauncherIcon,
        CheckAppUpdate,
    }

    private val binding = DesignSettingsBinding
        .inflate(context.layoutInflater, context.root, false)

    override val root: View
        get() = binding.root

    /**
     * The summary looks up the current icon's ordinal in iconLabels, so that list must keep one
     * label per LauncherIcon entry, in the same order.
     */
    val iconPreference: ActionLabel? = row(R.string.extras_launcher_icon, Request.ChangeLauncherIcon)
        .apply { summary = context.getString(iconLabels[currentIcon.ordinal]) }

    val versionPreference: ActionLabel? = row(R.string.settings_version, Request.CheckAppUpdate)

    init {
        binding.self = this
        binding.activityBarLayout.applyFrom(context)
        binding.scrollRoot.bindAppBarElevation(binding.activityBarLayout)
        row(R.string.extras_kill_switch, Request.OpenAndroidVpnSettings)
    }

    /**
     * Uses binding.content, which is ready because binding is declared before the first property
     * that calls row.
     */
    private fun row(title: Int, request: Request): ActionLabel =
        ActionLabel(context).also {
            it.text = context.getString(title)
            it.setOnClickListener { requests.trySend(request) }
            binding.content.addView(it)
        }

    companion object {
        /** Labels of [LauncherIcon.entries], in the same order. */
        val iconLabels: List<Int> = listOf(R.string.settings_icon_default)
    }
}
