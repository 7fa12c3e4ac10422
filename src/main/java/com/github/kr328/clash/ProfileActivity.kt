/*
 * Runs the account screen. `main` builds the design, wires the bottom navigation and scroll sync,
 * starts a background subscription refresh, reads the app version and launches a silent update
 * check. It then loops forever, taking activity events or design requests, whichever arrives
 * first. `refreshSubscription` fetches subscription and user data on the IO dispatcher through
 * `ApiFallbackManager`, sends a 401 to the session-expired handler, and otherwise pushes results
 * to the design on the main thread. A debug dialog exposes fallback tests, a manual update check
 * and a subscription repair that first clears the warmed API candidates.
 */
package com.github.kr328.clash

import android.util.Log
import androidx.core.view.isVisible
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.ProfileDesign
import com.github.kr328.clash.design.network.APIGlobalObject
import com.github.kr328.clash.design.ui.ToastDuration
import com.github.kr328.clash.design.util.BottomNavTab
import com.github.kr328.clash.design.util.setupCommonBottomNavigation
import com.github.kr328.clash.design.util.syncScrollableContentWithChrome
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.util.intent
import com.github.kr328.clash.network.SubscribeData
import com.github.kr328.clash.network.SubscribeResponse
import com.github.kr328.clash.network.UserInfoResponse
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.twinsoft.nodenow.external.R
import java.util.concurrent.TimeUnit
import retrofit2.Response
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext

class ProfileActivity : BaseActivity<ProfileDesign>() {
    /**
     * Created on first use, which is the first update check, and bound to this activity as its
     * context.
     */
    private val appUpdateManager by lazy { AppUpdateManager(this) }
    /**
     * Guards the "Repair Subscription" debug option: it is set when a repair starts and cleared by
     * a main-thread coroutine 1500 ms later, and taps while it is true are ignored.
     */
    @Volatile
    var isRepairing = false

    /**
     * Empty and 0 until `main` fills them in, which happens before any update check is launched,
     * so the checks always see the real values.
     */
    private var currentVersionName: String = ""
    private var currentVersionCode: Long = 0L

    /**
     * With `showFeedback` true (the manual check), the cache is bypassed, toasts report
     * "unavailable" or "up to date", and any available update opens the dialog. With it false (the
     * launch check), the dialog only opens for a required update or one flagged `showOnLaunch`.
     */
    suspend fun checkForExternalApkUpdate(design: ProfileDesign, showFeedback: Boolean) {
        design.setUpdateStatus(currentVersionName, isChecking = true)
        val checkResult = appUpdateManager.check(
            currentVersionCode = currentVersionCode,
            currentVersionName = currentVersionName,
            bypassCache = showFeedback
        )

        // A null result means no update info could be obtained, so the status row drops its
        // checking state and keeps the current version.
        if (checkResult == null) {
            design.setUpdateStatus(currentVersionName, isChecking = false)
            if (showFeedback) {
                design.showToast(R.string.update_info_unavailable, ToastDuration.Short)
            }
            return
        }
        // The result is published before the UI branches, so other listeners get every non-null
        // result, whether or not it holds an update.
        AppUpdateMonitor.publish(this, checkResult)
        if (checkResult.hasUpdate) {
            design.setUpdateStatus(
                getString(R.string.update_available_format, checkResult.info.latestVersionName),
                isChecking = false
            )
            // Example: a silent launch check finds an optional update with `showOnLaunch` false,
            // so only the status text changes and no dialog appears.
            if (showFeedback || checkResult.isRequired || checkResult.info.showOnLaunch) {
                showExternalUpdateDialog(checkResult.info, requiredFirst = checkResult.isRequired, false)
            }
        } else {
            design.setUpdateStatus(currentVersionName, isChecking = false)
            if (showFeedback) {
                design.showToast(R.string.already_up_to_date, ToastDuration.Short)
            }
        }
    }
    /**
     * Starts at 0, so the first subscribe tap always passes the 800 ms debounce below.
     */
    var lastTicketNavigationAt = 0L

    override suspend fun main() {
        PreferenceManager.init(this)
        setTitle(getString(R.string.nav_account))

        val design = ProfileDesign(this)

        setContentDesign(design)
        setupCommonBottomNavigation(
            activity = this,
            root = design.binding.root,
            activeTab = BottomNavTab.Account
        )
        syncScrollableContentWithChrome(
            design.binding.root.findViewById(R.id.scroll_root),
            design.binding.root.findViewById(R.id.activity_bar_layout),
            design.binding.root.findViewById(R.id.bottom_nav_container))
        // Shows the empty placeholder state so the screen has content before the network answers.
        design.showAccountData(cachedData = null)
        // Returns at once because the fetch runs in its own IO coroutine. The version lookups
        // below therefore do not wait on the network.
        refreshSubscription(design)
        ticker(TimeUnit.SECONDS.toMillis(1))

        currentVersionName = queryAppVersionName()
        currentVersionCode = queryAppVersionCode()
        design.binding.textVersion.text = currentVersionName
        design.setUpdateStatus(currentVersionName, isChecking = false)
        design.binding.updateCheckDivider.isVisible = true
        design.binding.updateCheckRow.isVisible = true
        // Launched as a child so the request loop below starts without waiting for the update
        // check.
        launch {
            checkForExternalApkUpdate(design, showFeedback = false)
        }

        // Each branch runs inside this coroutine, so a slow handler delays every later event and
        // request until it returns.
        while (isActive) {
            select<Unit> {
                // Events are drained so the channel does not back up; none of them triggers any
                // work here.
                events.onReceive {
                    when (it) {
                        Event.ActivityStart,
                        Event.ServiceRecreated,
                        Event.ClashStop,
                        Event.ClashStart,
                        Event.ProfileChanged -> {

                        }
                        else -> Unit
                    }
                }
                design.requests.onReceive {
                    when (it) {

                        is ProfileDesign.Request.updateDataFromService -> {


                        }
                        is ProfileDesign.Request.SelectModel ->{
                            val ctx = this@ProfileActivity

                            // The dialog passes back only an index, so the order of these
                            // label/action pairs is the order shown and selected.
                            val options = arrayListOf(
                                "API Fallback Test" to { testFallbackMechanism() },
                                "Diagnose API Fallback" to { diagnoseFallbackIssue() },
                                "Show Fallback Info" to { showFallbackInfo() },
                                "Check for Updates" to {
                                    launch {
                                        checkForExternalApkUpdate(design, showFeedback = true)
                                    }
                                },
                                "Repair Subscription" to {
                                    if (!isRepairing) {
                                        isRepairing = true
                                        // Clears the warmed candidates before the refresh, so its
                                        // fallback calls walk the full API list again.
                                        ApiFallbackManager.enableImmediateFallback()
                                        launch { design.showToast("Starting subscription repair...", ToastDuration.Short) }
                                        refreshSubscription(design)
                                        // This coroutine is independent of the refresh, so
                                        // "completed" is shown after 1500 ms whatever the refresh
                                        // returns.
                                        CoroutineScope(Dispatchers.Main).launch {
                                            delay(1500)
                                            design.showToast("Repair test completed", ToastDuration.Short)
                                            isRepairing = false
                                        }
                                    }
                                }
                            )
                            MaterialAlertDialogBuilder(ctx)
                                .setTitle("Debug Options")
                                .setItems(options.map { it.first }.toTypedArray()) { _, which ->
                                    options[which].second.invoke()
                                }
                                .setNegativeButton("Cancel", null)
                                .show()
                        }
                        ProfileDesign.Request.returnToken -> {
                            refreshSubscription(design)
                        }
                        ProfileDesign.Request.subscribe -> {
                            val now = System.currentTimeMillis()
                            // Taps on the subscribe request within 800 ms of the last accepted one
                            // are dropped, so a double tap opens the ticket list once; e.g. taps at
                            // t=1000 and t=1500 give 500 < 800, and the second is ignored.
                            if (now - lastTicketNavigationAt < 800L) return@onReceive
                            lastTicketNavigationAt = now
                            // Only accepted taps reach here, and the timestamp is updated first so
                            // the next tap is measured from this one.
                            startActivity(GongdanActivity::class.intent)
                        }
                        ProfileDesign.Request.NewProfile -> {
                            design.showToast("网络已更换", ToastDuration.Short)

                        }
                        ProfileDesign.Request.toCommunity -> {
                            APIGlobalObject.freegift()
                        }
                        ProfileDesign.Request.ToModify -> {
                            val ctx = this@ProfileActivity
                            // Pairs a shown label with the value stored in
                            // `PreferenceManager.modeName`; selecting an entry stores that value
                            // and asks the design to reload its data.
                            val modes = listOf("IP Fallback" to "closeSm",
                                "Ping fallback" to "closeHostPing"
                                ,"all" to "up_all","closeAll" to "clearuserConfig")
                                    MaterialAlertDialogBuilder(ctx)
                                .setTitle("mode")
                                    .setItems(  modes.map { it.first }.toTypedArray()) { _, i ->
                                        PreferenceManager.modeName = modes.map { it.second }[i]
                                        design.updateDataFromService()
                                    }
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .show()
                        }
                        ProfileDesign.Request.DisconnectMode -> {

                        }

                        ProfileDesign.Request.Requestdata -> {
                            refreshSubscription(design)
                        }
                        ProfileDesign.Request.Autofetch -> {
                            refreshSubscription(design)
                        }
                        ProfileDesign.Request.updateMode -> {

                            val ctx = this@ProfileActivity
                            // Labels come from each mode's `textId`, so index `i` maps straight
                            // back to the same enum entry.
                            val modes = TunnelState.Mode.values()
                            MaterialAlertDialogBuilder(ctx)
                                .setTitle("mode")
                                .setItems(modes.map { getString(it.textId) }.toTypedArray()) { dialog, i ->
                                    val mode = modes[i]
                                    // The mode name is saved before the switch is applied; the
                                    // switch runs in a launched coroutine, so the dialog closes
                                    // without waiting for it.
                                    PreferenceManager.modeName = (mode.name )
                                    launch {
                                        applyProxyMode(mode)
                                    }
                                    dialog.dismiss()
                                }
                                .setNegativeButton(android.R.string.cancel, null)
                                .show()

                        }

                        ProfileDesign.Request.Exit -> {
                            finish()
                        }

                        ProfileDesign.Request.ReConnectEvent -> {

                            design.showToast("Checkmating Connectivity", ToastDuration.Short)
                            design.reconnectAndGenerateClashData()

                            val tag = "ClashModel.Status"
                            val message = "UI request: reconnect"
                            Log.i(tag, message)

                        }
                        else -> ProfileRequestHandler(this@ProfileActivity, design).handle(it)
                    }
                }
            }
        }
    }

    /**
     * Reads the installed package's version name on the IO dispatcher; a null name becomes an
     * empty string.
     */
    suspend fun queryAppVersionName(): String {
        return withContext(Dispatchers.IO) {
            packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        }
    }

    /**
     * Uses the build-time version code, not the package manager.
     */
    private suspend fun queryAppVersionCode(): Long {
        return withContext(Dispatchers.IO) {
            BuildConfig.VERSION_CODE.toLong()
        }
    }

     /**
      * Fire-and-forget: both requests run one after the other in a new IO-scoped coroutine, and
      * either response can be null when `executeWithFallback` yields nothing.
      */
     fun refreshSubscription(   design: ProfileDesign,  ) {
        CoroutineScope(Dispatchers.IO).launch {
            val subscribeResponse = ApiFallbackManager.executeWithFallback {
                it.getSubscribe(PreferenceManager.getLoginauthData())
            }
            val userInfoRes = ApiFallbackManager.executeWithFallback {
                it.getUserData(PreferenceManager.getLoginauthData())
            }
            // A 401 on either call ends the refresh through the session-expired handler, even if
            // the other call succeeded, and the UI is not updated.
            if ((subscribeResponse?.code() == 401)||(userInfoRes?.code() == 401)) {
                withContext(Dispatchers.Main){handleUnauthorized(this@ProfileActivity)
                    }

                return@launch

            }

            when {
                subscribeResponse?.isSuccessful == true -> {
                    val data: SubscribeResponse? = subscribeResponse.body()
                    val subscribedata = data?.data
                    // The global subscription data is set even when the body or its `data` is
                    // null, and the whole body is cached as JSON.
                    APIGlobalObject.subData = subscribedata
                    val json =com.google.gson.Gson().toJson(subscribeResponse.body())
                    PreferenceManager.cached_userSubscritedata  = json
                    withContext(Dispatchers.Main){
                        updateSubscription(design, subscribedata,userInfoRes)
                    }

                }

                userInfoRes?.isSuccessful == true -> {
                    withContext(Dispatchers.Main){ updateUserInfo(design, userInfoRes)}

                }

            }
        }
    }

    private fun handleUnauthorized(activity: ProfileActivity) = SessionExpiredHandler(activity).run()

    /**
     * A null subscription payload falls back to the empty account view instead of the subscription
     * display.
     */
    private suspend fun updateSubscription(
        design: ProfileDesign,
        data: SubscribeData?,
        userInfo: Response<UserInfoResponse>?,
    ) = coroutineScope {
        if (data != null) ShowSubscriptionData(design, data, userInfo).invoke(this)
        else design.showAccountData(null)
    }

    /**
     * Used when only the user-info call succeeded; the subscription display is cleared and filled
     * from the user info.
     */
    private suspend fun updateUserInfo(design: ProfileDesign, userInfo: Response<UserInfoResponse>) =
        coroutineScope { ClearSubscriptionData(design, userInfo).invoke(this) }

    private suspend fun applyProxyMode(mode: TunnelState.Mode) =
        coroutineScope { ApplyTunnelMode(mode).invoke(this) }

    /**
     * The launcher runs on the main thread and reports whether a browser opened; false shows a
     * long error toast.
     */
    suspend fun openExternalBrowser(url: String) {
        val opened = withContext(Dispatchers.Main) { ExternalBrowserLauncher(this@ProfileActivity, url).run() }
        if (!opened) design?.showToast(R.string.error, ToastDuration.Long)
    }

    /**
     * Makes one user-data call through the fallback chain and shows its HTTP code, or "no
     * response" when the chain returns null.
     */
    private fun testFallbackMechanism() {
        launch {
            val response = ApiFallbackManager.executeWithFallback {
                it.getUserData(PreferenceManager.getLoginauthData())
            }
            design?.showToast("API fallback: ${response?.code() ?: "no response"}", ToastDuration.Long)
        }
    }

    /**
     * Probes each candidate one at a time on the IO dispatcher, so the dialog appears only after
     * every probe finishes. An empty candidate list shows "No API candidates".
     */
    private fun diagnoseFallbackIssue() {
        launch {
            val lines = ApiFallbackManager.getApiCandidates().map {
                val ok = withContext(Dispatchers.IO) { ApiFallbackManager.probe(it) }
                "$it: ${if (ok) "ok" else "failed"}"
            }
            MaterialAlertDialogBuilder(this@ProfileActivity)
                .setTitle("Diagnose API Fallback")
                .setMessage(lines.joinToString("\n").ifEmpty { "No API candidates" })
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    /**
     * Builds its message synchronously: the selected base URL on the first line, then one
     * candidate per line.
     */
    private fun showFallbackInfo() {
        MaterialAlertDialogBuilder(this)
            .setTitle("Fallback Info")
            .setMessage(
                "Selected: ${PreferenceManager.selectedBaseURL}\n" +
                    ApiFallbackManager.getApiCandidates().joinToString("\n")
            )
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}

/** Drops the warmed candidates, so the next call walks the health-ordered API list again. */
private fun ApiFallbackManager.enableImmediateFallback() {
    // Called by the repair option just before `refreshSubscription`.
    warmedCandidates = emptyList()
}
