/*
 * Builds the settings screen and turns each request it emits into navigation, a dialog or a
 * background update check. It first finds which launcher icon component is active and passes it to
 * SettingsDesign. It then starts a coroutine that rewrites the version summary whenever
 * AppUpdateMonitor.result emits. The main loop selects between the activity's events channel and
 * the design's requests channel until the coroutine scope is cancelled. The running update check
 * is held in a local job, so repeated taps during a check start no second one.
 */
package com.github.kr328.clash

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.github.kr328.clash.common.util.LauncherIcon
import com.github.kr328.clash.design.SettingsDesign
import com.github.kr328.clash.util.intent
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select

class SettingsActivity : BaseActivity<SettingsDesign>() {
    override suspend fun main() {
        // Entries are tried in declaration order, and the first whose component is explicitly
        // enabled wins. Default also matches while it is still in COMPONENT_ENABLED_STATE_DEFAULT,
        // the state given by the manifest. So a Default listed first and never changed is picked
        // even if a later icon is ENABLED. If nothing matches, Default is assumed.
        val currentIcon = LauncherIcon.entries.firstOrNull { icon ->
            val state = packageManager.getComponentEnabledSetting(
                ComponentName(packageName, icon.componentClassName),
            )
            state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
                (icon == LauncherIcon.Default && state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)
        } ?: LauncherIcon.Default

        val design = SettingsDesign(this, currentIcon)
        setContentDesign(design)
        var updateCheckJob: Job? = null
        launch {
            // A null result means no check outcome is known yet and maps to the check-update
            // label; true and false map to update-available and up-to-date.
            AppUpdateMonitor.result.collect { result ->
                val stateRes = when (result?.hasUpdate) {
                    true -> R.string.ux_update_available
                    false -> R.string.ux_up_to_date
                    null -> R.string.ux_check_update
                }
                // The summary is the fixed version text joined to the state label, for example
                // "1.2.1 · " followed by the up-to-date string when hasUpdate is false. The safe
                // call skips the update when the preference is absent.
                design.versionPreference?.summary = "1.2.1 · ${design.context.getString(stateRes)}"
            }
        }

        while (isActive) {
            select<Unit> {
                // Activity events are received and dropped here; only design requests lead to an
                // action.
                events.onReceive { }
                design.requests.onReceive {
                    when (it) {
                        SettingsDesign.Request.AppSettings -> {
                            startActivity(AppSettingsActivity::class.intent)
                        }
                        SettingsDesign.Request.NetworkSettings -> {
                            startActivity(NetworkSettingsActivity::class.intent)
                        }
                        SettingsDesign.Request.OverrideSettings -> {
                            startActivity(OverrideSettingsActivity::class.intent)
                        }
                        SettingsDesign.Request.MetaFeatureSettings -> {
                            startActivity(MetaFeatureSettingsActivity::class.intent)
                        }
                        SettingsDesign.Request.OpenAndroidVpnSettings -> {
                            // The toast is shown only after startActivity returns, so the help
                            // text appears over the system VPN page. If no activity handles the
                            // intent or the launch is denied, the same text is shown in a dialog
                            // instead.
                            try {
                                startActivity(Intent(Settings.ACTION_VPN_SETTINGS))
                                Toast.makeText(
                                    this@SettingsActivity,
                                    R.string.extras_kill_switch_help,
                                    Toast.LENGTH_LONG,
                                ).show()
                            } catch (_: ActivityNotFoundException) {
                                AlertDialog.Builder(this@SettingsActivity)
                                    .setTitle(R.string.extras_kill_switch)
                                    .setMessage(R.string.extras_kill_switch_help)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show()
                            } catch (_: SecurityException) {
                                AlertDialog.Builder(this@SettingsActivity)
                                    .setTitle(R.string.extras_kill_switch)
                                    .setMessage(R.string.extras_kill_switch_help)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show()
                            }
                        }
                        SettingsDesign.Request.ChangeLauncherIcon -> {
                            val icons = LauncherIcon.entries
                            // Re-read the enabled launcher component, it may have changed since start
                            val activeIcon = icons.firstOrNull { icon ->
                                val state = packageManager.getComponentEnabledSetting(
                                    ComponentName(packageName, icon.componentClassName),
                                )
                                state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
                                    (icon == LauncherIcon.Default && state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)
                            } ?: LauncherIcon.Default
                            // The dialog preselects activeIcon.ordinal and maps the tapped index
                            // back through icons, so iconLabels must follow the order of
                            // LauncherIcon.entries.
                            AlertDialog.Builder(this@SettingsActivity)
                                .setTitle(R.string.extras_launcher_icon)
                                .setSingleChoiceItems(
                                    SettingsDesign.iconLabels.map(::getString).toTypedArray(),
                                    activeIcon.ordinal,
                                ) { dialog, which ->
                                    dialog.dismiss()
                                    // The dialog is already dismissed at this point, so a failed
                                    // switch is reported only by the toasts below.
                                    try {
                                        val selected = icons[which]
                                        LauncherIconManager.select(this@SettingsActivity, selected)
                                        // This line runs only when select returned without
                                        // throwing, so the summary never shows an icon that failed
                                        // to apply.
                                        design.iconPreference?.summary = design.context.getString(
                                            SettingsDesign.iconLabels[selected.ordinal],
                                        )
                                        Toast.makeText(
                                            this@SettingsActivity,
                                            R.string.extras_icon_changed,
                                            Toast.LENGTH_LONG,
                                        ).show()
                                    } catch (_: SecurityException) {
                                        Toast.makeText(
                                            this@SettingsActivity,
                                            R.string.extras_icon_failed,
                                            Toast.LENGTH_LONG,
                                        ).show()
                                    } catch (_: IllegalArgumentException) {
                                        Toast.makeText(
                                            this@SettingsActivity,
                                            R.string.extras_icon_failed,
                                            Toast.LENGTH_LONG,
                                        ).show()
                                    }
                                }
                                .setNegativeButton(android.R.string.cancel, null)
                                .show()
                        }
                        SettingsDesign.Request.CheckAppUpdate -> {
                            // A new check starts when no job exists yet or the previous one has
                            // finished. A null job gives a null isActive, which is not equal to
                            // true.
                            if (updateCheckJob?.isActive != true) {
                                // The job runs in the activity's scope, so leaving the screen
                                // cancels an unfinished check.
                                updateCheckJob = launch { checkAppUpdate() }
                            }
                        }
                    }
                }
            }
        }
    }
}
