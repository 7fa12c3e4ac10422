/*
 * Switches the app's launcher icon by enabling the component of the chosen LauncherIcon and
 * disabling every other one, without killing the app.
 */
package com.github.kr328.clash

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.github.kr328.clash.common.util.LauncherIcon

object LauncherIconManager {
    fun select(context: Context, selected: LauncherIcon) {
        // The selected icon comes first. With three icons, that gives one enable call followed by
        // two disable calls.
        val states = listOf(selected to true) +
            LauncherIcon.values().filterNot { it == selected }.map { it to false }
        states.forEach { (icon, enabled) ->
            context.packageManager.setComponentEnabledSetting(
                ComponentName(context.packageName, icon.componentClassName),
                if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP,
            )
        }
    }
}
