package com.github.kr328.clash.design

import android.content.Context
import android.text.format.DateUtils
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.chip.Chip
import com.github.kr328.clash.design.adapter.ImageSliderImagesAdapter
import com.github.kr328.clash.design.databinding.DesignMainBinding
import com.github.kr328.clash.design.util.layoutInflater
import com.github.kr328.clash.design.util.root
import com.github.kr328.clash.design.util.toBytesString
import com.github.kr328.clash.network.BannerItem
import com.github.kr328.clash.network.SubscribeData

/**
 * The dashboard: the connect button and its state, the current server, mode, account card and
 * banners.
 */
class MainDesign(context: Context) : Design<MainDesign.Request>(context) {
    enum class Request {
        ToggleStatus,
        OpenProxy,
        OpenSettingsDIY,
        OpenAccessControl,
        OpenRefresh,
        OpenNotifications,
        ReturnToOriginalManualServer,
        OpenModeSheet,
        OpenPlans,
    }

    enum class ConnectionUiState {
        NotConfigured,
        Disconnected,
        Connecting,
        Connected,
        Disconnecting,
        Error,
        Failed,
        Expired,
    }

    @JvmField
    val binding = DesignMainBinding.inflate(context.layoutInflater, context.root, false)

    override val root: View
        get() = binding.root

    /** The day the slow-connection tip was shown; cleared when the tip is dismissed. */
    @JvmField
    var slowTipVisibleDay: Long? = null

    var connectedLatencyMs: Long? = null

    /** The RULE / GLOBAL / DIRECT buttons, by the mode name each one stands for. */
    private val modeButtons = mapOf(
        "Rule" to binding.modeSelectionbutton1,
        "Global" to binding.modeSelectionbutton2,
        "Direct" to binding.modeSelectionbutton3,
    )

    init {
        binding.setSelf(this)
        binding.slowTip.visibility = View.GONE
        binding.accountRenew.setOnClickListener { request(Request.OpenPlans) }
    }

    fun request(request: Request) {
        requests.trySend(request)
    }

    fun setConnectionState(state: ConnectionUiState) {
        applyConnectionUiState(state)
        // Only the static values of the effect are applied here, since motion is off.
        val effect = connectionEffect(state, motionAllowed = false)
        binding.connectionControls.alpha = effect.contentAlpha
        binding.connectionButtonFallback.isEnabled = effect.buttonEnabled
        binding.connectionButtonPowerIcon.visibility = if (effect.showDisconnectedPowerIcon) View.VISIBLE else View.GONE
    }

    fun setSelectedServer(name: String, mode: String) {
        binding.setSelectnodeName(name)
        binding.connectionNodeValue.text = name
        // A blank name shows the choose-server prompt here, while the node value above keeps the
        // raw name.
        binding.connectionTarget.text = name.ifBlank { context.getString(R.string.dash_choose_server) }
        // A mode name with no button checks the Rule button.
        binding.modeSelection.check((modeButtons[mode] ?: binding.modeSelectionbutton1).id)
    }

    /** Checking a mode button hands its mode name to [choose]. */
    fun setOnModeChosen(choose: (String) -> Unit) {
        // Each call adds another listener rather than replacing one. Unchecks also arrive here and
        // are skipped.
        binding.modeSelection.addOnButtonCheckedListener { _, id, checked ->
            if (checked) modeButtons.entries.firstOrNull { it.value.id == id }?.let { choose(it.key) }
        }
    }

    /** The account card: the subscription's plan, the days left and the traffic used. */
    fun setAccountSummary(data: SubscribeData) {
        // A missing or zero plan_id counts as no plan, so a plan name in the data is then not
        // shown.
        val hasPlan = (data.plan_id ?: 0) > 0
        binding.accountPlan.text = data.plan?.name?.takeIf { hasPlan } ?: context.getString(R.string.no_plan)
        val expiry = data.expired_at ?: 0L
        // expired_at is in seconds and is scaled to ms. Whole days are floored, e.g. 36 hours left
        // shows 1, and a past date shows 0.
        binding.accountDays.text = when {
            !hasPlan -> context.getString(R.string.payment_price_placeholder)
            // A missing or zero expiry means no end date.
            expiry <= 0L -> context.getString(R.string.subscription_permanent_unlimited)
            else -> context.getString(
                R.string.dash_days_left,
                ((expiry * 1000 - System.currentTimeMillis()) / DateUtils.DAY_IN_MILLIS).coerceAtLeast(0),
            )
        }
        // The account's own limit comes first, then the plan's, then 0.
        val total = data.transfer_enable ?: data.plan?.transfer_enable ?: 0L
        val used = (data.u ?: 0L) + (data.d ?: 0L)
        // For example, 3 GB used of 10 GB gives 30. Use beyond the limit is held at 100, and a
        // zero limit gives 0 rather than dividing by zero.
        binding.accountUsage.progress = if (total > 0L) (used * 100.0 / total).toInt().coerceIn(0, 100) else 0
        binding.accountUsageText.text = context.getString(R.string.dash_traffic_used_of, used.toBytesString(), total.toBytesString())
    }

    /** The recent servers as chips; tapping one hands its name to [open]. */
    fun setRecentServers(names: List<String>, open: (String) -> Unit) {
        // Old chips are removed first, so repeated calls don't stack them.
        binding.recentServers.removeAllViews()
        names.forEach { name ->
            binding.recentServers.addView(Chip(context).apply {
                text = name
                setOnClickListener { open(name) }
            })
        }
        val visibility = if (names.isEmpty()) View.GONE else View.VISIBLE
        binding.recentServers.visibility = visibility
        binding.recentServersTitle.visibility = visibility
    }

    /** The notice badge shows the unread count, and hides at zero. */
    fun setUnreadNotices(count: Int) {
        // The text is set even at zero, so the badge is current whenever it shows again.
        binding.noticeBadge.text = count.toString()
        binding.noticeBadge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    fun setBanners(banners: List<BannerItem>) {
        binding.adBanner.visibility = if (banners.isEmpty()) View.GONE else View.VISIBLE
        // A new adapter is made on every call. A blank or null link does nothing.
        binding.adBanner.adapter = ImageSliderImagesAdapter(banners) { url ->
            if (!url.isNullOrBlank()) MainDesignBannerUrlHandler(this).invoke(url)
        }
    }

    internal fun buildProtectedStatusText(): CharSequence {
        val status = context.getString(R.string.connection_state_connected)
        // For example, 42 ms gives "<connected text> · 42 ms". With no latency, only the status
        // shows.
        return connectedLatencyMs?.let { "$status · $it ms" } ?: status
    }

    /**
     * Plays the named animation; where it can't be loaded, the static fallback button shows
     * instead, so the connect control is never missing.
     */
    internal fun LottieAnimationView.setAnimationSafely(assetName: String, origin: Boolean) {
        // The listener is set before setAnimation, so a failure while loading is caught.
        setFailureListener {
            visibility = View.GONE
            binding.connectionButtonFallback.visibility = View.VISIBLE
        }
        setAnimation(assetName)
        // With origin the first frame is shown without playing.
        if (origin) progress = 0f else playAnimation()
    }
}
