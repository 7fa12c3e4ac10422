/*
 * Runs the app settings screen. It builds the design from the service store, the clash-running
 * broadcast and two telemetry flags, shows it, and then loops over activity events and design
 * requests until the coroutine is cancelled. Start, service-recreated and stop events rebuild this
 * activity. Background settings open the first launchable intent: a manufacturer screen if one is
 * known, then the platform battery-optimization list. Auto-restart is stored as the enabled state
 * of the restart receiver component.
 */
package com.github.kr328.clash

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.github.kr328.clash.design.AppSettingsDesign
import com.github.kr328.clash.design.model.Behavior
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.service.RestartReceiver
import com.github.kr328.clash.service.store.ServiceStore
import com.github.kr328.clash.telemetry.TelemetryManager
import com.github.kr328.clash.util.ApplicationObserver
import com.github.kr328.clash.util.componentName
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select

class AppSettingsActivity : BaseActivity<AppSettingsDesign>(), Behavior {
    override suspend fun main() {
        val store = ServiceStore(this)
        val running = Remote.broadcasts.clashRunning
        val telemetry = TelemetryManager
        val design = AppSettingsDesign(this, uiStore, store, this, running, telemetry::reportsEnabled, telemetry::diagnosticsEnabled)

        setContentDesign(design)

        if (intent.getBooleanExtra("open_background_settings", false)) {
            // The extra is removed before the screen opens, so running main again on this same
            // intent does not reopen the settings screen.
            intent.removeExtra("open_background_settings")
            openBackgroundSettings()
        }

        // Each pass of select handles one item, from whichever channel delivers first, so events
        // and requests are handled one at a time.
        while (isActive) {
            select<Unit> {
                events.onReceive {
                    when (it) {
                        // Any of these three events recreates the activity, so the design is
                        // rebuilt with fresh state; every other event is ignored.
                        Event.ActivityStart,
                        Event.ServiceRecreated,
                        Event.ClashStop -> recreate()
                        else -> Unit
                    }
                }
                design.requests.onReceive {
                    when (it) {
                        AppSettingsDesign.Request.ReCreateAllActivities -> {
                            // Recreates every activity the observer has recorded as created, so
                            // each screen is rebuilt after the change.
                            for (a in ApplicationObserver.createdActivities)
                                a.recreate()
                        }
                        AppSettingsDesign.Request.OpenBackgroundSettings -> {
                            openBackgroundSettings()
                        }
                    }
                }
            }
        }
    }

    fun openBackgroundSettings() {
        val manufacturer = Build.MANUFACTURER.lowercase()
        // Matching uses the lowercased manufacturer string. An unlisted maker gives null, which
        // filterNotNull drops, leaving only the generic battery intent.
        val vendorIntent = when (manufacturer) {
            "oneplus" -> ComponentName(
                "com.oneplus.security",
                "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"
            )
            "huawei" -> ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
            )
            "xiaomi" -> ComponentName(
                "com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"
            )
            "oppo" -> ComponentName(
                "com.coloros.safecenter",
                "com.coloros.safecenter.permission.startup.StartupAppListActivity"
            )
            "vivo" -> ComponentName(
                "com.iqoo.secure",
                "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"
            )
            else -> null
        }?.let { Intent().setComponent(it) }

        // Vendor autostart screen first, then the generic battery optimization settings
        val intents = arrayOf(
            vendorIntent,
            Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
        ).filterNotNull()

        for (i in intents) {
            // Intents are tried in order. A missing activity or a denied launch moves on to the
            // next intent, and if both fail nothing opens and no error is shown.
            try {
                startActivity(i)
                break
            } catch (_: ActivityNotFoundException) {
            } catch (_: SecurityException) {
            }
        }
    }

    /**
     * This is true only for the explicit ENABLED state, so the DEFAULT state reads as false
     * whatever the manifest declares.
     */
    override var autoRestart: Boolean
        get() = packageManager
            .getComponentEnabledSetting(componentName<RestartReceiver>()) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        set(value) {
            // DONT_KILL_APP keeps the running process alive while the receiver's enabled state
            // changes.
            if (value) {
                packageManager
                    .setComponentEnabledSetting(
                        componentName<RestartReceiver>(),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP
                    )
            } else {
                packageManager
                    .setComponentEnabledSetting(
                        componentName<RestartReceiver>(),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP
                    )
            }
        }
}
