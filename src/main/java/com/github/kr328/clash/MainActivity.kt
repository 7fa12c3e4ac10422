package com.github.kr328.clash

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.github.kr328.clash.core.model.ProxySort
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.design.MainDesign
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.util.BottomNavTab
import com.github.kr328.clash.design.util.setupCommonBottomNavigation
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.network.SubscribeResponse
import com.github.kr328.clash.remote.Remote
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.telemetry.flushAfterMainScreen
import com.github.kr328.clash.util.intent
import com.github.kr328.clash.util.refreshSubscription
import com.github.kr328.clash.util.sessionExpiredLogout
import com.github.kr328.clash.util.startClashService
import com.github.kr328.clash.util.stopClashService
import com.github.kr328.clash.util.withClash
import com.github.kr328.clash.util.withProfile
import com.github.kr328.clash.utity.LoadingDialog
import com.google.gson.Gson
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import retrofit2.Response
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * The dashboard: turns the account's subscription into its managed, active profile, connects and
 * disconnects the VPN and leads to the other tabs.
 */
class MainActivity : BaseActivity<MainDesign>() {
    /**
     * The cause from the last onStopped. The next ClashStop uses it and clears it; non-null means
     * that stop shows Failed.
     */
    private var stopReason: String? = null
    /**
     * True between a restart for excluded apps and its ClashStop. That ClashStop reconnects
     * instead of showing stopped.
     */
    private var reconnecting = false

    /** The state shown while the VPN is off: Disconnected once the subscription's profile is active. */
    private lateinit var account: Deferred<MainDesign.ConnectionUiState>

    override suspend fun main() {
        PreferenceManager.init(this)
        val design = MainDesign(this)
        setContentDesign(design)
        setupCommonBottomNavigation(this, design.binding.root, BottomNavTab.Dashboard)

        // Must run before runningState, which reads the lateinit account.
        startImport(design)
        // Choosing the mode that is already saved does nothing.
        design.setOnModeChosen { name ->
            if (name != PreferenceManager.modeName) applyMode(design, TunnelState.Mode.valueOf(name))
        }
        showSelection(design)
        design.setBanners(PreferenceManager.getConfigFromPreferences().banners.orEmpty())
        design.setConnectionState(runningState())
        UrgentNoticePrompter.check(this, allowServer = true, homePopup = true)
        launch { flushAfterMainScreen() }
        launch { NoticeCenterState.unread.collect(design::setUnreadNotices) }

        while (isActive) {
            select<Unit> {
                events.onReceive {
                    when (it) {
                        Event.ClashStart -> {
                            showSelection(design)
                            design.setConnectionState(runningState())
                        }
                        Event.ClashStop -> if (reconnecting) {
                            // The excluded apps changed while connected: the tunnel comes back without them.
                            reconnecting = false
                            startClashService(false)
                        } else {
                            stopReason?.let { reason ->
                                Toast.makeText(this@MainActivity, getString(R.string.connection_stopped_reason, reason), Toast.LENGTH_LONG).show()
                            }
                            design.setConnectionState(if (stopReason != null) MainDesign.ConnectionUiState.Failed else runningState())
                            stopReason = null
                        }
                        Event.ActivityStart -> {
                            showSelection(design)
                            // A plan bought or renewed meanwhile is used at once.
                            if (account.isCompleted && account.getCompleted() != MainDesign.ConnectionUiState.Disconnected) {
                                startImport(design)
                            }
                            design.setConnectionState(runningState())
                        }
                        Event.ServiceRecreated -> design.setConnectionState(runningState())
                        else -> Unit
                    }
                }
                design.requests.onReceive {
                    when (it) {
                        MainDesign.Request.ToggleStatus -> toggle(design)
                        MainDesign.Request.OpenProxy, MainDesign.Request.ReturnToOriginalManualServer ->
                            startActivity(ProxyActivity::class.intent)
                        MainDesign.Request.OpenSettingsDIY -> startActivity(SettingsActivity::class.intent)
                        MainDesign.Request.OpenNotifications -> startActivity(NotificationCenterActivity::class.intent)
                        MainDesign.Request.OpenAccessControl -> startActivity(AccessControlActivity::class.intent)
                        MainDesign.Request.OpenRefresh -> refresh()
                        MainDesign.Request.OpenModeSheet -> openModeSheet(design)
                        MainDesign.Request.OpenPlans ->
                            startActivity(PlansActivity::class.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                    }
                }
                // With the VPN off, nothing restarts.
                excludedAppsChanges.onReceive {
                    if (Remote.broadcasts.clashRunning) {
                        reconnecting = true
                        design.setConnectionState(MainDesign.ConnectionUiState.Connecting)
                        stopClashService()
                    }
                }
            }
        }
    }

    override fun onStopped(cause: String?) {
        // Recorded before super sends ClashStop, so the handler sees this cause.
        stopReason = cause
        super.onStopped(cause)
    }

    /** Fetches the subscription and imports it; the dashboard shows the result once it is in. */
    private fun startImport(design: MainDesign) {
        // The prefetch is keyed by the current auth data and starts before the import waits on it.
        val prefetch = SubscriptionPrefetch.start(this, PreferenceManager.loginauthData) { requestSubscription() }
        account = async { importSubscription(design, prefetch) }
        // Updates the shown state when the import ends, even if no event arrives.
        launch { account.await(); design.setConnectionState(runningState()) }
    }

    /**
     * Running wins; otherwise the import's idle state; Disconnected while the import is pending.
     */
    private fun runningState() = when {
        Remote.broadcasts.clashRunning -> MainDesign.ConnectionUiState.Connected
        account.isCompleted -> account.getCompleted()
        else -> MainDesign.ConnectionUiState.Disconnected
    }

    private suspend fun toggle(design: MainDesign) {
        if (Remote.broadcasts.clashRunning) {
            design.setConnectionState(MainDesign.ConnectionUiState.Disconnecting)
            stopClashService()
            return
        }
        // An account without a usable plan or profile does not connect.
        val idle = account.await()
        if (idle != MainDesign.ConnectionUiState.Disconnected) {
            design.setConnectionState(idle)
            return
        }
        design.setConnectionState(MainDesign.ConnectionUiState.Connecting)
        // A non-null result is the permission intent to show. After a grant, the second call must
        // return null or the connect counts as failed.
        val permission = startClashService(true) ?: return
        val granted = startActivityForResult(ActivityResultContracts.StartActivityForResult(), permission)
            .resultCode == Activity.RESULT_OK
        if (!granted || startClashService(true) != null) {
            design.setConnectionState(MainDesign.ConnectionUiState.Failed)
        }
    }

    /** The dashboard's refresh button: util/refreshSubscription with its progress and result. */
    private suspend fun refresh() {
        // The Refs are out-parameters that refreshSubscription fills with the failure detail and
        // the expiry flag.
        val detail = Ref.ObjectRef<String?>()
        val sessionExpired = Ref.BooleanRef()
        LoadingDialog.show(this, getString(R.string.repair_step_refresh_subscription))
        val refreshed = try {
            refreshSubscription(detail, sessionExpired, this)
        } finally {
            LoadingDialog.dismiss()
        }
        // An expired session shows no toast.
        if (sessionExpired.element) return
        val message = if (refreshed) getString(R.string.subscription_refreshed)
        else getString(R.string.subscription_refresh_failed, detail.element.orEmpty())
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /** The current server, mode and recent servers, as the other screens left them. */
    private suspend fun showSelection(design: MainDesign) {
        design.setSelectedServer(currentServer(), PreferenceManager.modeName)
        design.setRecentServers(PreferenceManager.recentServerNames) { name ->
            startActivity(ProxyActivity::class.intent.putExtra("recent_server", name))
        }
    }

    /** The proxy-mode choice the account tab offers; the mode name is saved as it saves it. */
    private fun openModeSheet(design: MainDesign) {
        val modes = arrayOf(TunnelState.Mode.Rule, TunnelState.Mode.Global, TunnelState.Mode.Direct)
        val items = arrayOf(getString(R.string.rule_mode), getString(R.string.global_mode), getString(R.string.direct_mode))
        AlertDialog.Builder(this).setTitle(R.string.proxy)
            .setSingleChoiceItems(items, modes.indexOfFirst { it.name == PreferenceManager.modeName }.coerceAtLeast(0)) { dialog, which ->
                dialog.dismiss()
                applyMode(design, modes[which])
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** Saves the mode name, shows it and applies the mode to the session override. */
    private fun applyMode(design: MainDesign, mode: TunnelState.Mode) {
        // Saved before showSelection runs below, so it shows the new name.
        PreferenceManager.modeName = mode.name
        launch {
            showSelection(design)
            ApplyTunnelMode(mode)(this)
        }
    }

    /**
     * Uses the saved node name. When that is blank and the VPN runs, it uses the first proxy
     * group's current member; a failure or a stopped VPN gives "".
     */
    private suspend fun currentServer(): String = PreferenceManager.selectnodeName.ifBlank {
        if (!Remote.broadcasts.clashRunning) return ""
        runCatching {
            withClash { queryProxyGroupNames(false).firstOrNull()?.let { queryProxyGroup(it, ProxySort.Default).now } }
        }.getOrNull().orEmpty()
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun requestSubscription(): Response<SubscribeResponse>? =
        ApiFallbackManager.executeWithFallback { FetchSubscriptionResponse()(it) as Response<SubscribeResponse> }

    /**
     * Fetches the subscription (the prefetch for the logged-in auth, else the cache within its
     * limits), shows it on the account card and makes its URL the account's managed, active
     * profile. Returns the idle state: Expired without a plan.
     */
    private suspend fun importSubscription(
        design: MainDesign,
        prefetch: SubscriptionPrefetch<Response<SubscribeResponse>>,
    ): MainDesign.ConnectionUiState {
        val response = prefetch.awaitFor(PreferenceManager.loginauthData) { requestSubscription() }
        // 401 logs out and returns NotConfigured without trying the cache.
        if (response?.code() == 401) {
            sessionExpiredLogout(this)
            return MainDesign.ConnectionUiState.NotConfigured
        }
        val now = System.currentTimeMillis()
        val fresh = response?.takeIf { it.isSuccessful }?.body()?.data
        if (fresh != null) {
            // The whole body is cached together with its fetch time.
            PreferenceManager.setCached_userSubscritedata(Gson().toJson(response.body()))
            PreferenceManager.setCache_timestamp(now)
        }
        val data = fresh ?: runCatching {
            Gson().fromJson(PreferenceManager.cached_userSubscritedata, SubscribeResponse::class.java)?.data
        }.getOrNull()?.takeIf {
            // The cache is used only within CACHE_LIMIT_MS of the fetch. For example, data fetched
            // 25 hours ago is past the 24-hour limit, which gives Error. The last argument is now
            // in seconds.
            isCachedEntitlementUsable(it, true, now - PreferenceManager.getCache_timestamp(), CACHE_LIMIT_MS, now / 1000)
        } ?: return MainDesign.ConnectionUiState.Error
        design.setAccountSummary(data)
        if ((data.plan_id ?: 0) <= 0) return MainDesign.ConnectionUiState.Expired
        // Checked again with zero age and limit, so fresh data must pass too.
        if (!isCachedEntitlementUsable(data, true, 0L, 0L, now / 1000)) return MainDesign.ConnectionUiState.Expired
        val url = data.subscribe_url ?: return MainDesign.ConnectionUiState.NotConfigured
        // A name-based UUID, so the same account uuid always gives the same generation. The mask
        // clears the sign bit, which keeps it at zero or above.
        val generation = UUID.nameUUIDFromBytes(data.uuid.orEmpty().toByteArray()).mostSignificantBits and Long.MAX_VALUE
        val name = data.plan?.name ?: getString(R.string.app_name)
        return runCatching {
            withProfile {
                // Reuses an imported URL profile with the same source, so repeated imports create
                // no duplicates.
                val uuid = queryAll().firstOrNull { it.type == Profile.Type.Url && it.source == url && it.imported }?.uuid
                    ?: create(Profile.Type.Url, name, url, null, null, false).also {
                        // A new profile is patched with the 24-hour interval and committed before
                        // it is bound.
                        patch(it, name, url, REFRESH_INTERVAL_MS, null, null, false)
                        commit(it, false, null)
                    }
                bindManagedProfile(uuid, generation, false)
                revokeManagedAccount(generation)
                // setActive is called only when the profile is not already active.
                queryByUUID(uuid)?.takeIf { !it.active }?.let { setActive(it) }
            }
            MainDesign.ConnectionUiState.Disconnected
        }.getOrDefault(MainDesign.ConnectionUiState.Error)
    }

    private companion object {
        /**
         * Both values are 86,400,000 ms: one day for the cache and 24 hours for the profile
         * refresh.
         */
        val CACHE_LIMIT_MS = TimeUnit.DAYS.toMillis(1)
        val REFRESH_INTERVAL_MS = TimeUnit.HOURS.toMillis(24)
    }
}
