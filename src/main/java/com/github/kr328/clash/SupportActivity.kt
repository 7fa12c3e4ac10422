/*
 * Builds the support screen from stored config and an optional "topic" extra, then loops while the
 * coroutine is active, sending each request from the design to another screen. Chat availability
 * and the Telegram link check are worked out once, before the design is built, and every later
 * request reuses those results. Screens that need a session go through openLoggedIn, which sends
 * users with no stored login data to LoginActivity instead. App update checks run as a child job,
 * and a new one starts only when the last has finished.
 */
package com.github.kr328.clash

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.SupportDesign
import com.github.kr328.clash.network.ChatwootSupport
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select

class SupportActivity : BaseActivity<SupportDesign>() {

    private var updateJob: Job? = null

    override suspend fun main() {
        setTitle(getString(R.string.support_title))

        val config = PreferenceManager.getConfigFromPreferences()
        // Only 0 through 3 count as a preset topic. A missing extra gives -1 and any value out of
        // range becomes null, so 5 becomes null.
        val presetTopic = intent.getIntExtra("topic", -1).takeIf { it in 0..3 }

        val chatAvailable = ChatwootSupport.available(config.chatwootUrl, config.chatwootToken)

        val telegramUrl = config.telegramurl.orEmpty().trim()
        val telegramUri = Uri.parse(telegramUrl)
        val telegramAvailable = telegramUri.scheme in listOf("https", "http") && telegramUri.host in listOf(
            "t.me",
            "telegram.me",
            "telegram.dog",
        )

        val design = SupportDesign(
            this,
            presetTopic,
            chatAvailable,
            telegramAvailable,
            telegramUrl,
        )
        setContentDesign(design)

        while (isActive) {
            select<Unit> {
                // Activity events are received and dropped, so only design requests cause any
                // action in this loop.
                events.onReceive {
                    // no-op
                }
                design.requests.onReceive {
                    when (it) {
                        SupportDesign.Request.Payment -> openLoggedIn(PlansActivity::class.java)
                        // A second tap while a check is still running does nothing, so checks
                        // never overlap.
                        SupportDesign.Request.Install -> if (updateJob?.isActive != true) {
                            updateJob = launch { checkAppUpdate() }
                        }
                        // Without chat, both requests fall back to the login-gated
                        // GongdanActivity, the same screen as Tickets.
                        SupportDesign.Request.Chat, SupportDesign.Request.Consult ->
                            if (chatAvailable) {
                                startActivity(
                                    Intent(this@SupportActivity, H5WebActivity::class.java)
                                        .putExtra("mode", "support")
                                        .putExtra("title", getString(R.string.support_chat)),
                                )
                            } else {
                                openLoggedIn(GongdanActivity::class.java)
                            }
                        SupportDesign.Request.Tickets -> openLoggedIn(GongdanActivity::class.java)
                        // If the link failed validation, the request is silently ignored.
                        SupportDesign.Request.Telegram -> if (telegramAvailable) {
                            try {
                                startActivity(Intent(Intent.ACTION_VIEW, telegramUri))
                            } catch (_: ActivityNotFoundException) {
                                Toast.makeText(
                                    this@SupportActivity,
                                    R.string.support_link_failed,
                                    Toast.LENGTH_SHORT,
                                ).show()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun openLoggedIn(destination: Class<*>) {
        // Null or blank login data counts as logged out. The user sees a toast and lands on
        // LoginActivity, and the requested destination is not opened afterwards.
        if (PreferenceManager.loginauthData.isNullOrBlank()) {
            Toast.makeText(
                this@SupportActivity,
                R.string.support_login_required,
                Toast.LENGTH_LONG,
            ).show()
            startActivity(Intent(this@SupportActivity, LoginActivity::class.java))
        } else {
            startActivity(Intent(this@SupportActivity, destination))
        }
    }
}
