package com.github.kr328.clash.design

import android.content.Context
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.chip.Chip
import com.github.kr328.clash.design.adapter.ImageSliderImagesAdapter
import com.github.kr328.clash.design.databinding.DesignMainBinding
import com.github.kr328.clash.design.util.layoutInflater
import com.github.kr328.clash.design.util.root
import com.github.kr328.clash.network.BannerItem

/** The dashboard: the connect button and its state, the current server, mode and banners. */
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

    init {
        binding.setSelf(this)
        binding.slowTip.visibility = View.GONE
    }

    fun request(request: Request) {
        requests.trySend(request)
    }

    fun setConnectionState(state: ConnectionUiState) {
        applyConnectionUiState(state)
        val effect = connectionEffect(state, motionAllowed = false)
        binding.connectionControls.alpha = effect.contentAlpha
        binding.connectionButtonFallback.isEnabled = effect.buttonEnabled
        binding.connectionButtonPowerIcon.visibility = if (effect.showDisconnectedPowerIcon) View.VISIBLE else View.GONE
    }

    fun setSelectedServer(name: String, mode: String) {
        binding.setSelectnodeName(name)
        binding.connectionNodeValue.text = name
        binding.connectionTarget.text = mode
    }

    /** The recent servers as chips; tapping one hands its name to [open]. */
    fun setRecentServers(names: List<String>, open: (String) -> Unit) {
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
        binding.noticeBadge.text = count.toString()
        binding.noticeBadge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    fun setBanners(banners: List<BannerItem>) {
        binding.adBanner.visibility = if (banners.isEmpty()) View.GONE else View.VISIBLE
        binding.adBanner.adapter = ImageSliderImagesAdapter(banners) { url ->
            if (!url.isNullOrBlank()) MainDesignStartBannsersUrlHandler(this).invoke(url)
        }
    }

    internal fun buildProtectedStatusText(): CharSequence {
        val status = context.getString(R.string.connection_state_connected)
        return connectedLatencyMs?.let { "$status · $it ms" } ?: status
    }

    /**
     * Plays the named animation; where it can't be loaded, the static fallback button shows
     * instead, so the connect control is never missing.
     */
    internal fun LottieAnimationView.setAnimationSafely(assetName: String, origin: Boolean) {
        setFailureListener {
            visibility = View.GONE
            binding.connectionButtonFallback.visibility = View.VISIBLE
        }
        setAnimation(assetName)
        if (origin) progress = 0f else playAnimation()
    }
}
