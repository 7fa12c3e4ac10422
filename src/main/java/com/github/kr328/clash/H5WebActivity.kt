/*
 * Hosts a web view that either browses the URL passed in the intent or, in "support" mode, shows
 * an embedded support chat page. main installs the design, sets up back handling and picks one of
 * the two paths. In support mode it registers a preference listener and calls loadChat. loadChat
 * cancels any earlier load, blanks the page, checks the chat settings, fetches a chat identity
 * when login data exists, and hands the generated page to the design. If the settings are unusable
 * or any step fails, the user is sent to SupportActivity and this screen finishes; onDestroy
 * unregisters the listener, cancels the load and destroys the web view.
 */
package com.github.kr328.clash

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import com.github.kr328.clash.design.H5WebViewDesign
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.util.BottomNavTab
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.readingCss
import com.github.kr328.clash.design.util.setupCommonBottomNavigation
import com.github.kr328.clash.network.ApiClient
import com.github.kr328.clash.network.ApiService
import com.github.kr328.clash.network.ChatwootSupport
import com.twinsoft.nodenow.external.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class H5WebActivity : BaseActivity<H5WebViewDesign>() {
    /**
     * Opened on first use; it is the same file the listener below is registered on.
     */
    private val preferences by lazy {
        getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
    }

    // Reloads the support chat when the login or the chat settings change.
    private val listener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (
                (key == null ||
                    key in listOf(
                        "loginauthData",
                        "chatwoot_url",
                        "chatwoot_token",
                    )) &&
                intent.getStringExtra("mode") == "support"
            ) {
                // Android passes a null key when the file is cleared, so clearing also triggers a
                // reload.
                loadChat()
            }
        }
    /**
     * The chat load in progress, kept so that a newer loadChat or onDestroy can cancel it.
     */
    private var chatJob: Job? = null

    private fun loadChat() {
        // Cancel first so that an older load cannot call browseChat after this newer one starts.
        chatJob?.cancel()
        val activeDesign = design ?: return
        activeDesign.binding.webview.stopLoading()
        // Blanking removes the previous chat page while the new one is being prepared.
        activeDesign.binding.webview.loadUrl("about:blank")
        val config = PreferenceManager.getConfigFromPreferences()
        val chatwootUrl = config.chatwootUrl
        val chatwootToken = config.chatwootToken
        // With unusable settings there is nothing to show: open SupportActivity (CLEAR_TOP removes
        // any activities above an existing instance) and close this screen.
        if (!ChatwootSupport.available(chatwootUrl, chatwootToken)) {
            Toast.makeText(this, R.string.support_chat_unavailable, Toast.LENGTH_LONG).show()
            startActivity(
                Intent(this, SupportActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
            )
            finish()
            return
        }
        // Read before launching so the check after the network call compares against this
        // snapshot.
        val authData = PreferenceManager.getLoginauthData()
        chatJob = launch {
            try {
                // A blank login opens the chat with a null identity instead of calling the API.
                val identity = if (authData.isBlank()) {
                    null
                } else {
                    val response = ApiClient.getRetrofit()
                        .create(ApiService::class.java)
                        .getChatIdentity(authData)
                    // A non-2xx HTTP status throws here and ends in the generic fallback below.
                    if (!response.raw().isSuccessful) {
                        error("chat identity unavailable")
                    }
                    ChatwootSupport.validIdentity(response.body()) ?: error("chat identity invalid")
                }
                // The login changed while loading; the newer load takes over.
                if (authData != PreferenceManager.getLoginauthData()) return@launch
                val url = config.chatwootUrl.orEmpty().trim()
                // Only the language part counts: both zh_TW and zh_CN give "zh" and map to
                // "zh_CN", and anything other than ko or zh gives "en".
                val locale = when (java.util.Locale.getDefault().language) {
                    "ko" -> "ko"
                    "zh" -> "zh_CN"
                    else -> "en"
                }
                // A fresh random value for each load; the same value goes into the page and to
                // browseChat.
                val targetOrigin = java.util.UUID.randomUUID().toString()
                activeDesign.browseChat(
                    ChatwootSupport.html(
                        url,
                        config.chatwootToken.orEmpty(),
                        identity,
                        locale,
                        readingCss(this@H5WebActivity),
                        targetOrigin,
                    ),
                    url,
                    targetOrigin,
                    { externalUrl ->
                        try {
                            // Links open in another app; if no app can handle them, only a short
                            // toast appears and the chat stays open.
                            startActivity(Intent(Intent.ACTION_VIEW, externalUrl))
                        } catch (_: ActivityNotFoundException) {
                            Toast.makeText(
                                this@H5WebActivity,
                                R.string.support_link_failed,
                                Toast.LENGTH_SHORT,
                            ).show()
                        }
                    },
                    { finish() },
                )
            } catch (error: CancellationException) {
                // Rethrown so that a cancel from loadChat or onDestroy does not show the error
                // toast or open SupportActivity.
                throw error
            } catch (_: Exception) {
                // Network errors, a bad status and an invalid identity all end in the same
                // fallback as unusable settings.
                Toast.makeText(this@H5WebActivity, R.string.support_chat_unavailable, Toast.LENGTH_LONG).show()
                startActivity(
                    Intent(this@H5WebActivity, SupportActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                )
                finish()
            }
        }
    }

    override suspend fun main() {
        // The design must be set before loadChat runs, because loadChat returns early without one.
        val design = H5WebViewDesign(this)
        setContentDesign(design)
        setupCommonBottomNavigation(this, design.binding.root, BottomNavTab.Account)
        // Falls back to the URL, then to an empty title.
        title = intent.getStringExtra("title") ?: intent.getStringExtra("url") ?: ""
        design.binding.activityBarLayout.applyFrom(design.context)

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // In support mode, back always closes the screen instead of stepping back
                    // through the chat's history.
                    if (
                        intent.getStringExtra("mode") == "support" ||
                        !design.binding.webview.canGoBack()
                    ) {
                        finish()
                    } else {
                        design.binding.webview.goBack()
                    }
                }
            },
        )

        // Support mode hides the bar and shows the support chat.
        if (intent.getStringExtra("mode") == "support") {
            design.binding.activityBarLayout.visibility = android.view.View.GONE
            // With the bar hidden, the top inset becomes the margin so the page starts below the
            // system bar.
            design.binding.webviewContainer.layoutParams =
                (design.binding.webviewContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = design.surface.insets.top
                }
            design.binding.progressBar.layoutParams =
                (design.binding.progressBar.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = design.surface.insets.top
                }
            // Registered before the first load so that setting changes made during it trigger a
            // reload.
            preferences.registerOnSharedPreferenceChangeListener(listener)
            loadChat()
            // Returning here means support mode never browses the url extra.
            return
        }

        // Without a url extra, the page stays empty.
        val url = intent.getStringExtra("url") ?: return
        design.browseUrl(url)
    }

    override fun onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
        chatJob?.cancel()
        // The web view is stopped and destroyed before super.onDestroy.
        design?.binding?.webview?.apply {
            stopLoading()
            destroy()
        }
        super.onDestroy()
    }
}
