/*
 * Decides whether an activity should show an urgent notice dialog or a queue of home popups,
 * fetching notices and tickets from the server when the throttle allows. check launches a
 * coroutine on the activity's lifecycle scope that loads both lists and passes them to
 * NoticeCenterState. It then picks an unacknowledged notice from the server list, or else from the
 * stored "urgentNotice" config string, and displays it through show. The singleton keeps the open
 * dialog, an in-flight flag, a pending-retry flag and the last success and failure times.
 * Acknowledged and already-shown keys persist in the "urgent_notice" preferences.
 */
package com.github.kr328.clash

import android.content.Context
import android.os.SystemClock
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.util.applyReadingStyle
import com.github.kr328.clash.design.util.numberOrderedLists
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.network.NoticeData
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.security.MessageDigest
import java.util.Date
import java.util.Locale

object UrgentNoticePrompter {
    /**
     * Most recent dialog; while it is showing in a live activity, check does nothing.
     */
    private var dialog: AlertDialog? = null
    /**
     * True while a check coroutine runs, so overlapping calls return early instead of fetching
     * twice.
     */
    private var inFlight = false
    /**
     * Records a forced server check that arrived mid-flight; it is replayed only if the running
     * check ends without server notices.
     */
    private var retryAfterConnect = false
    /**
     * Timestamps use elapsedRealtime, and 0 means no attempt yet.
     */
    private var lastServerOkAt = 0L
    private var lastServerFailAt = 0L

    fun check(
        activity: AppCompatActivity,
        allowServer: Boolean,
        force: Boolean = false,
        homePopup: Boolean = false
    ) {
        NoticeCenterState.syncAccount()
        // A dialog whose owner activity was destroyed does not block a new check.
        if (dialog?.takeIf { it.isShowing && it.ownerActivity?.isDestroyed == false } != null) return
        if (inFlight) {
            if (allowServer && force) retryAfterConnect = true
            return
        }

        // Throttle server requests: after a success wait 30 minutes, after a failure 5 minutes unless forced
        val now = SystemClock.elapsedRealtime()
        // Example: a success 20 minutes ago gives false even with force, because force only skips
        // the 5-minute failure wait; a failure 2 minutes ago with force and no recent success
        // gives true.
        val canServer = allowServer && (
                (lastServerOkAt == 0L || now - lastServerOkAt >= 30 * 60_000) &&
                    (force || lastServerFailAt == 0L || now - lastServerFailAt >= 5 * 60_000)
            )

        activity.lifecycleScope.launch {
            // Cleared once results are in, before any dialog appears, or on any exception.
            inFlight = true
            val prefs = activity.getSharedPreferences("urgent_notice", Context.MODE_PRIVATE)
            var notices: List<NoticeData>? = null
            try {
                val acked = prefs.getStringSet("acked", emptySet()).orEmpty()
                if (canServer) {
                    val token = PreferenceManager.getLoginauthData()
                    if (PreferenceManager.isLoginin && token.isNotBlank()) {
                        // Null on timeout, on a failed or unsuccessful call, or when the request
                        // is skipped; a response without data becomes an empty list.
                        notices = withTimeoutOrNull(5_000) {
                            withContext(Dispatchers.IO) {
                                ApiFallbackManager.executeWithFallback(forwardSuccessResponse = false, timingDiagnostics = null) {
                                    it.getNotices(token)
                                }
                                    ?.takeIf { it.isSuccessful }
                                    ?.body()
                                    ?.let { it.data.orEmpty() }
                            }
                        }
                    }
                }
                // Only an actual server answer updates the notice center; a null result leaves its
                // state unchanged.
                notices?.let(NoticeCenterState::receive)
                val homePopups = if (homePopup) {
                    // A popup must be marked shown, target Android and this audience, and have
                    // tags classified as an unexpired popup at the current time.
                    notices.orEmpty().filter {
                        UrgentNoticePolicy.isShown(it.show) &&
                            NoticeContentPolicy.isForAndroid(it.tags) &&
                            NoticeContentPolicy.isForAudience(it.audience) &&
                            it.tags.noticeKind(Date()).let { kind -> kind.popup && !kind.expired }
                    }
                } else emptyList()
                if (canServer) {
                    val token = PreferenceManager.getLoginauthData()
                    if (PreferenceManager.isLoginin && token.isNotBlank()) {
                        val tickets = withTimeoutOrNull(5_000) {
                            withContext(Dispatchers.IO) {
                                ApiFallbackManager.executeWithFallback(forwardSuccessResponse = false, timingDiagnostics = null) {
                                    it.getTickets(token)
                                }
                                    ?.takeIf { it.isSuccessful }
                                    ?.body()
                                    ?.data
                            }
                        }
                        // The token is compared again after the request, so tickets fetched for an
                        // account that has since logged out or switched are dropped.
                        if (token == PreferenceManager.getLoginauthData() &&
                            PreferenceManager.isLoginin &&
                            tickets != null
                        ) NoticeCenterState.receiveTickets(tickets)
                    }
                }
                // Being logged out with a blank token also leaves notices null here, so that case
                // counts as a server failure and starts the 5-minute wait.
                val failed = canServer && notices == null
                if (canServer) if (notices != null) lastServerOkAt = SystemClock.elapsedRealtime()
                else lastServerFailAt = SystemClock.elapsedRealtime()
                // A server notice wins; the config string is consulted only when no server notice
                // qualifies.
                val notice = UrgentNoticePolicy.pick(notices.orEmpty(), acked)
                    ?: UrgentNoticePolicy.fromConfig(
                        PreferenceManager.prefs.getString("urgentNotice", "").orEmpty(),
                        acked,
                        System.currentTimeMillis()
                    )

                inFlight = false
                // A successful run just clears the flag; a failed one reruns with force, which
                // bypasses the failure time just recorded, and skips dialogs and popups in this
                // run.
                if (retryAfterConnect) {
                    retryAfterConnect = false
                    if (failed) {
                        check(activity, allowServer = true, force = true)
                        return@launch
                    }
                }

                if (activity.isFinishing || activity.isDestroyed) return@launch
                if (homePopup) {
                    val shown = prefs.getStringSet("popup_shown", emptySet()).orEmpty()
                    val pending = homePopups.filterNot { shown.contains(popupKey(it)) }
                    // An urgent notice takes precedence; skipped popups are not recorded as shown,
                    // so a later check can still display them.
                    if (notice != null) pending.forEach {
                        Log.i("NodeNowNotice", "NOTICE_KIND popup id=${it.id} skip")
                    } else if (pending.isNotEmpty()) showPopups(activity, pending, prefs)
                }
                // The ack key is saved only when OK is pressed, since the dialog cannot be
                // cancelled.
                notice?.let { accepted ->
                    dialog = activity.show(accepted) {
                        prefs.edit().putStringSet(
                            "acked",
                            prefs.getStringSet("acked", emptySet()).orEmpty() + accepted.ackKey
                        ).apply()
                        NoticeCenterState.markRead(setOf(accepted.ackKey))
                    }
                }
            } catch (e: Throwable) {
                // Reset before rethrowing so a failed check cannot block all later ones.
                inFlight = false
                throw e
            }
        }
    }

    /**
     * Shows the popups one at a time, opening the next only after OK on the current one; each is
     * recorded as shown as soon as it opens, not when it is dismissed.
     */
    private fun showPopups(
        activity: AppCompatActivity,
        remaining: List<NoticeData>,
        prefs: android.content.SharedPreferences
    ) {
        if (remaining.isEmpty() || activity.isFinishing || activity.isDestroyed) return
        val notice = remaining.first()
        val key = popupKey(notice)
        val language = Locale.getDefault().language
        val selected = UrgentNotice(
            key,
            NoticeContentPolicy.selectTitle(notice.title.orEmpty(), language),
            NoticeContentPolicy.selectLanguage(notice.content.orEmpty(), language)
        )
        dialog = activity.show(selected) {
            showPopups(activity, remaining.drop(1), prefs)
        }
        prefs.edit()
            .putStringSet("popup_shown", prefs.getStringSet("popup_shown", emptySet()).orEmpty() + key)
            .apply()
        Log.i("NodeNowNotice", "NOTICE_KIND popup id=${notice.id} shown")
    }

    /**
     * Combines the stable id with the first 16 hex characters of a SHA-256 of title, newline and
     * content, so an edited notice gets a new key and shows again.
     */
    internal fun popupKey(notice: NoticeData): String {
        val id = NoticeContentPolicy.stableNoticeId(
            notice.id,
            notice.title.orEmpty().trim(),
            notice.updated_at ?: notice.created_at ?: 0L
        )
        val contentHash = MessageDigest.getInstance("SHA-256")
            .digest((notice.title.orEmpty() + '\n' + notice.content.orEmpty()).toByteArray())
            .joinToString("") { "%02x".format(it) }
            .take(16)
        return "$id:$contentHash"
    }

    private fun AppCompatActivity.show(notice: UrgentNotice, onAck: () -> Unit): AlertDialog {
        val raw = notice.content
        // Content already holding HTML is used as is; anything else is treated as Markdown and
        // converted.
        val html = if (NoticeContentPolicy.holdsHtml(raw)) {
            raw
        } else NoticeContentPolicy.markdownToHtml(raw)
        val spanned = HtmlCompat.fromHtml(html.numberOrderedLists(), HtmlCompat.FROM_HTML_MODE_LEGACY)
        val text = SpannableString(spanned)
        // Bare web URLs are linked only when the HTML carried no links of its own; then every span
        // the policy rejects is removed.
        if (text.getSpans(0, text.length, URLSpan::class.java).isEmpty()) Linkify.addLinks(text, Linkify.WEB_URLS)
        text.getSpans(0, text.length, URLSpan::class.java)
            .filterNot { UrgentNoticePolicy.isClickableLink(it.url) }
            .forEach(text::removeSpan)
        return AlertDialog.Builder(this)
            .setTitle(notice.title.ifEmpty { getString(R.string.notice_fallback_title) })
            .setMessage(text)
            .setCancelable(false)
            .setPositiveButton(R.string.btn_ok) { _, _ -> onAck() }
            .show().also { shown ->
                shown.setOwnerActivity(this)
                // The message view exists only after show(), so styling and clickable links are
                // applied here.
                shown.findViewById<TextView>(android.R.id.message)?.run {
                    applyReadingStyle(this.text)
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
    }
}
