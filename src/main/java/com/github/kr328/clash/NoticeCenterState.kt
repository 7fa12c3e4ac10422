package com.github.kr328.clash

import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.network.NoticeData
import com.github.kr328.clash.network.TicketsData
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow

/** The notices and ticket replies of the signed-in account, and how many of them are unread. */
object NoticeCenterState {
    /**
     * The login token that the lists below were received for; null until the first sync.
     */
    private var owner: String? = null
    private var notices: List<NoticeData> = emptyList()
    private var tickets: List<TicketsData> = emptyList()

    val unread = MutableStateFlow(0)

    fun account(): String = PreferenceManager.getLoginauthData()

    /** Forgets what another account received. */
    fun syncAccount() = synchronized(this) {
        // A different token means another account, so both lists are dropped and the count is
        // republished.
        if (owner != account()) {
            owner = account()
            notices = emptyList()
            tickets = emptyList()
            publish()
        }
    }

    fun receive(received: List<NoticeData>) = synchronized(this) {
        notices = received
        publish()
    }

    fun receiveTickets(received: List<TicketsData>) = synchronized(this) {
        tickets = received
        publish()
    }

    /**
     * The stored set is merged with keys, so earlier reads are kept.
     */
    fun markRead(keys: Set<String>) {
        PreferenceManager.noticeUiPrefs.edit()
            .putStringSet("read_extras", PreferenceManager.getReadExtraNoticeKeys() + keys)
            .apply()
        publish()
    }

    /** Whether the notification center lists [notice]. */
    fun shown(notice: NoticeData): Boolean =
        UrgentNoticePolicy.isShown(notice.show) && NoticeContentPolicy.isForAndroid(notice.tags) &&
            NoticeContentPolicy.isForAudience(notice.audience) && !notice.tags.noticeKind(Date()).expired

    /** Recounts the notices the center lists: a notice is read once its key is stored, a ticket once its latest reply is. */
    fun publish() {
        val read = PreferenceManager.getReadExtraNoticeKeys()
        val account = account()
        // Keys must match those built in NotificationCenterActivity. A notice with id 7 and
        // updated_at 1700 is "xb:7:1700", so an edit that changes updated_at makes it unread
        // again. Tickets count only when reply_status is 1.
        unread.value = notices.count { shown(it) && "xb:${it.id}:${it.updated_at ?: it.created_at ?: 0L}" !in read } +
            tickets.count { it.reply_status == 1 && "ticket:$account:${it.id}:${it.updated_at}" !in read }
    }
}
