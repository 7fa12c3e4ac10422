/*
 * Turns each profile-screen request into an action. Most requests start another activity, while
 * others show a toast or a dialog, or launch a coroutine on the activity. handle is suspend
 * because the website branch switches to the main dispatcher to open the browser. The update and
 * repair branches launch their work and return without waiting for it. The handler reads and
 * writes two fields on the activity: lastTicketNavigationAt, which drops repeated taps, and
 * isRepairing, which this handler only sets to true.
 */
package com.github.kr328.clash

import android.content.Intent
import android.os.SystemClock
import android.text.format.DateUtils
import androidx.appcompat.app.AlertDialog
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.ProfileDesign
import com.github.kr328.clash.design.ProfileDesign.Request
import com.github.kr328.clash.design.ui.ToastDuration
import com.github.kr328.clash.design.util.ConnectionRepairPolicy
import com.github.kr328.clash.design.util.showCustomDialog
import com.github.kr328.clash.util.intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileRequestHandler(
    private val activity: ProfileActivity,
    private val design: ProfileDesign,
) {
    /**
     * Requests that match no branch fall through to the empty else and are ignored. handle returns
     * as soon as a branch has started its action, not when the started activity or coroutine
     * finishes.
     */
    suspend fun handle(request: Request) {
        when (request) {
            Request.AddProfile -> activity.startActivity(PlansActivity::class.intent)
            Request.MyOrders -> activity.startActivity(MyOrdersActivity::class.intent)
            Request.CreateOrder -> activity.startActivity(SubmitOrderActivity::class.intent)
            Request.Invitation -> activity.startActivity(InvitationActivity::class.intent)
            Request.OpenSupport, Request.OpenCustomView -> activity.startActivity(SupportActivity::class.intent)
            Request.WebsiteLogin -> {
                val config = PreferenceManager.getConfigFromPreferences()
                // A null or blank websiteURL falls back to baseURL. For example, websiteURL "  "
                // with a null baseURL gives "", so nothing opens and the error toast appears.
                val target = config.websiteURL?.takeIf { it.isNotBlank() } ?: config.baseURL.orEmpty()
                val opened = if (target.isNotBlank()) {
                    // Resolving and starting the browser run on the main dispatcher, whatever
                    // context the caller is in.
                    withContext(Dispatchers.Main) { ExternalBrowserLauncher(activity, target).run() }
                } else {
                    false
                }
                // The same error toast covers both failures: no usable target, and no app able to
                // handle the URL.
                if (!opened) {
                    design.showToast(
                        activity.getString(com.twinsoft.nodenow.external.R.string.error),
                        ToastDuration.Long,
                    )
                }
            }
            Request.SubmitTicketFromNoService -> activity.startActivity(SupportActivity::class.intent)
            Request.NoServiceSubmitTicket -> {
                // Navigation is skipped while the activity is finishing or already destroyed.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val now = SystemClock.elapsedRealtime()
                    // Taps that come within 700 ms of the last accepted one are dropped. For
                    // example, with the last tap at 10000 and now at 10500 the gap is 500, so the
                    // tap is ignored; at 10700 it passes and becomes the new reference. SINGLE_TOP
                    // reuses the target activity if it is already on top.
                    if (now - activity.lastTicketNavigationAt >= 700) {
                        activity.lastTicketNavigationAt = now
                        activity.startActivity(
                            Intent(activity, SupportActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                        )
                    }
                }
            }
            // Shows a confirmation dialog built from the notice, confirm, OK and cancel strings,
            // and passes ShowLogoutLoading and LogoutCancelAction to it as the two callbacks.
            Request.Logout, Request.OpenLogout -> showCustomDialog(
                activity,
                activity.getString(com.twinsoft.nodenow.external.R.string.dialog_title_notice),
                activity.getString(com.twinsoft.nodenow.external.R.string.dialog_logout_confirm),
                activity.getString(com.twinsoft.nodenow.external.R.string.btn_ok),
                activity.getString(com.twinsoft.nodenow.external.R.string.btn_cancel),
                ShowLogoutLoading(activity),
                LogoutCancelAction,
            )
            // This branch only shows the latest-version toast; unlike Update and CheckUpdate, it
            // runs no check.
            Request.CheckForUpdates -> {
                design.showToast(
                    activity.getString(com.twinsoft.nodenow.external.R.string.toast_latest_version),
                    ToastDuration.Long,
                )
            }
            // The page to load is passed to H5WebActivity through the "url" extra.
            Request.TestIpQuality -> activity.startActivity(
                H5WebActivity::class.intent.putExtra(
                    "url",
                    "https://ipcelou.com",
                ),
            )
            Request.TestInternetSpeed -> activity.startActivity(
                H5WebActivity::class.intent.putExtra("url", "https://fast.com/"),
            )
            Request.ChangePassword -> activity.startActivity(
                ChangePasswordActivity::class.intent,
            )
            Request.AppInfoPolicies -> activity.startActivity(
                AppInfoPoliciesActivity::class.intent,
            )
            Request.OpenSettings, Request.OpenPreferences -> activity.startActivity(SettingsActivity::class.intent)
            Request.OpenLogs -> activity.startActivity(LogsActivity::class.intent)
            // ApkUpdateCheck runs in a coroutine on the activity's scope, so handle returns before
            // the check completes.
            Request.Update, Request.CheckUpdate -> activity.launch {
                ApkUpdateCheck(activity, design)()
            }
            Request.OpenNotificationCenter, Request.OpenNotifications -> activity.startActivity(
                NotificationCenterActivity::class.intent,
            )
            Request.AdvancedSettings, Request.OpenAdvanced -> {
                // Each label is paired with its action so that the dialog's clicked index selects
                // the matching callback. The order items are added in is the order they are
                // displayed.
                val items = ArrayList<Pair<String, () -> Unit>>()
                items.add(activity.getString(com.twinsoft.nodenow.external.R.string.proxy) to ProxyModeAction(activity))
                // Current session duration, or the last recorded one when disconnected
                val elapsedMs = if (PreferenceManager.getConnectedSinceElapsedMs() > 0L) {
                    (SystemClock.elapsedRealtime() - PreferenceManager.getConnectedSinceElapsedMs()).coerceAtLeast(0L)
                } else {
                    // When no connection start is stored (zero or less), the last recorded
                    // duration is used instead. A stored 0 becomes null and is shown as the
                    // "never" text. Earlier, coerceAtLeast keeps the live duration from going
                    // negative.
                    PreferenceManager.prefs.getLong("lastConnectionElapsedMs", 0L).takeIf { it > 0L }
                }
                val elapsedText = if (elapsedMs != null) {
                    // formatElapsedTime expects seconds. For example, 3725000 ms becomes 3725 s,
                    // which formats as "1:02:05".
                    DateUtils.formatElapsedTime(elapsedMs / 1000)
                } else {
                    activity.getString(com.twinsoft.nodenow.external.R.string.connection_status_never)
                }
                // The elapsed text is built into the label when the menu opens and does not change
                // while the dialog is showing.
                items.add(
                    "${activity.getString(com.twinsoft.nodenow.external.R.string.connection_status_elapsed)}: $elapsedText"
                        to ConnectionStatusAction(activity, elapsedText),
                )
                items.add(activity.getString(com.twinsoft.nodenow.external.R.string.access_control_packages) to AccessControlAction(activity))
                items.add(activity.getString(com.twinsoft.nodenow.external.R.string.logs) to LogsAction(activity))
                items.add(activity.getString(com.twinsoft.nodenow.external.R.string.menu_change_password) to ChangePasswordAction(activity))
                items.add(activity.getString(com.twinsoft.nodenow.external.R.string.app_info_policies) to AppPoliciesAction(activity))
                // The website entry uses the same websiteURL-then-baseURL fallback as WebsiteLogin
                // and is added only when that target is not blank.
                PreferenceManager.getConfigFromPreferences().let {
                    val target = it.websiteURL?.takeIf { url -> url.isNotBlank() } ?: it.baseURL.orEmpty()
                    if (target.isNotBlank()) {
                        items.add(activity.getString(com.twinsoft.nodenow.external.R.string.menu_official_website) to OfficialWebsiteAction(activity, target))
                    }
                }
                // Passing a null listener to the negative button makes it simply dismiss the
                // dialog.
                AlertDialog.Builder(activity)
                    .setTitle(com.twinsoft.nodenow.external.R.string.advanced_settings_label)
                    .setItems(items.map { it.first }.toTypedArray()) { _, which -> items[which].second() }
                    .setNegativeButton(com.twinsoft.nodenow.external.R.string.cancel, null)
                    .show()
            }
            Request.FixConnectionIssues, Request.RepairConnection -> {
                // return leaves handle entirely, so a second repair request is ignored while the
                // flag is set.
                if (activity.isRepairing) return
                activity.isRepairing = true
                // The stop-service progress text is shown before the coroutine starts, so the UI
                // changes at once.
                design.setRepairState(
                    activity.getString(
                        ConnectionRepairPolicy.stepProgressTextRes(
                            ConnectionRepairPolicy.RepairStep.STOP_SERVICE,
                        ),
                    ),
                    true,
                    false,
                    null,
                )
                // RepairRunner runs asynchronously on the activity's scope. Nothing in this
                // handler resets isRepairing.
                activity.launch {
                    RepairRunner(activity, design)()
                }
            }
            else -> {}
        }
    }
}
