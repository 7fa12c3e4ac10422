package com.github.kr328.clash

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.databinding.ActivityNotificationCenterBinding
import com.github.kr328.clash.design.util.root
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.network.NoticeData
import com.github.kr328.clash.network.TicketsData
import com.twinsoft.nodenow.external.R
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The account's notices and ticket replies, with filters, a detail pane and an archive. */
class NotificationCenterActivity : AppCompatActivity() {
    /**
     * key is the read and archive key shared with NoticeCenterState; ticketId is null for notices;
     * time is in epoch seconds.
     */
    private class Item(val key: String, val ticketId: Int?, val title: String, val body: String, val time: Long)

    private enum class Filter(val label: Int) { All(R.string.notification_filter_all), Notices(R.string.notification_filter_notices), Replies(R.string.notification_filter_replies) }

    private lateinit var binding: ActivityNotificationCenterBinding
    private var items: List<Item> = emptyList()
    private var filter = Filter.All
    /**
     * The list shows either archived items or the inbox, never both.
     */
    private var showArchived = false
    private var opened: Item? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PreferenceManager.init(this)
        binding = ActivityNotificationCenterBinding.inflate(layoutInflater, root, false)
        setContentView(binding.root)
        binding.notificationRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.notificationBackButton.setOnClickListener { onBackPressed() }
        Filter.values().forEach { f ->
            binding.notificationFilterContainer.addView(Button(this).apply {
                setText(f.label)
                setOnClickListener { filter = f; render() }
            })
        }
        // Toggles between the inbox and the archive.
        binding.notificationArchiveView.setOnClickListener { showArchived = !showArchived; render() }
        binding.notificationArchiveButton.setText(R.string.notification_archive)
        binding.notificationConsultButton.setText(R.string.notification_consult)
        binding.notificationArchiveButton.setOnClickListener {
            // Archiving applies to the open notice; the detail then closes back to the list.
            opened?.let { archive(it.key) }
            closeDetail()
        }
        binding.notificationConsultButton.setOnClickListener { startActivity(Intent(this, SupportActivity::class.java)) }
        // Starts with the detail pane hidden; items is still empty, so nothing renders until load
        // finishes.
        closeDetail()
        load()
    }

    override fun onBackPressed() {
        if (opened != null) closeDetail() else super.onBackPressed()
    }

    private fun load() {
        binding.notificationProgress.visibility = View.VISIBLE
        lifecycleScope.launch {
            // Read once, so both requests use the same account.
            val token = PreferenceManager.getLoginauthData()
            // Syncs before storing, so lists from another account are dropped before the new ones
            // arrive.
            NoticeCenterState.syncAccount()
            val notices = withContext(Dispatchers.IO) {
                // A failed request gives null: the state keeps its previous list, while this
                // screen shows none.
                ApiFallbackManager.executeWithFallback(forwardSuccessResponse = false, timingDiagnostics = null) { it.getNotices(token) }
                    ?.takeIf { it.isSuccessful }?.body()?.data
            }
            val tickets = withContext(Dispatchers.IO) {
                ApiFallbackManager.executeWithFallback(forwardSuccessResponse = false, timingDiagnostics = null) { it.getTickets(token) }
                    ?.takeIf { it.isSuccessful }?.body()?.data
            }
            notices?.let(NoticeCenterState::receive)
            tickets?.let(NoticeCenterState::receiveTickets)
            // Uses the same selection as the unread count: shown notices and tickets with
            // reply_status 1, newest first.
            items = (notices.orEmpty().filter(NoticeCenterState::shown).map(::noticeItem) + tickets.orEmpty().filter { it.reply_status == 1 }.map(::ticketItem))
                .sortedByDescending { it.time }
            binding.notificationProgress.visibility = View.GONE
            render()
        }
    }

    /**
     * This key format must match NoticeCenterState.publish, or read notices stay counted as
     * unread.
     */
    private fun noticeItem(notice: NoticeData) = Item(
        "xb:${notice.id}:${notice.updated_at ?: notice.created_at ?: 0L}",
        null,
        notice.title ?: getString(R.string.notice_fallback_title),
        notice.content.orEmpty(),
        notice.updated_at ?: notice.created_at ?: 0L,
    )

    /**
     * The key holds the account and updated_at, so a new reply makes the ticket unread again; it
     * must match NoticeCenterState.publish.
     */
    private fun ticketItem(ticket: TicketsData) = Item(
        "ticket:${NoticeCenterState.account()}:${ticket.id}:${ticket.updated_at}",
        ticket.id,
        ticket.subject.orEmpty(),
        getString(R.string.notification_ticket_reply),
        ticket.updated_at ?: 0L,
    )

    /**
     * getStringSet can return null; that is treated as nothing archived.
     */
    private fun archived(): Set<String> = PreferenceManager.noticeUiPrefs.getStringSet("archived_extras", emptySet()).orEmpty()

    private fun archive(key: String) {
        // Stores a new set built with +, never the set that was read back.
        PreferenceManager.noticeUiPrefs.edit().putStringSet("archived_extras", archived() + key).apply()
    }

    private fun render() {
        val archived = archived()
        val read = PreferenceManager.getReadExtraNoticeKeys()
        // An item is visible when its archived state equals the mode: archived items in archive
        // mode, the rest in the inbox.
        val visible = items.filter { (it.key in archived) == showArchived }.filter {
            when (filter) {
                Filter.All -> true
                Filter.Notices -> it.ticketId == null
                Filter.Replies -> it.ticketId != null
            }
        }
        binding.notificationArchiveView.setText(if (showArchived) R.string.notification_show_inbox else R.string.notification_show_archived)
        binding.notificationEmptyView.visibility = if (visible.isEmpty()) View.VISIBLE else View.GONE
        binding.notificationEmptyView.setText(R.string.notification_empty)
        // Built on every render from snapshots of visible and read, so a change shows only after
        // render runs again.
        binding.notificationRecyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = visible.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LinearLayout(parent.context).apply {
                    orientation = LinearLayout.VERTICAL
                    // Padding is in pixels.
                    setPadding(32, 24, 32, 24)
                    addView(TextView(parent.context).apply { textSize = 16f })
                    addView(TextView(parent.context))
                },
            ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = visible[position]
                val row = holder.itemView as LinearLayout
                (row.getChildAt(0) as TextView).text = if (item.key in read) item.title else "● ${item.title}"
                (row.getChildAt(1) as TextView).text = formatTime(item.time)
                row.setOnClickListener { open(item) }
            }
        }
    }

    private fun open(item: Item) {
        // Marked read before opening, so the row loses its dot once the list is rendered again.
        NoticeCenterState.markRead(setOf(item.key))
        if (item.ticketId != null) {
            startActivity(Intent(this, TicketDetailActivity::class.java).putExtra("ticketid", item.ticketId))
            // Tickets open their own screen; the re-render drops the unread dot at once.
            render()
            return
        }
        opened = item
        binding.notificationDetailCategory.setText(R.string.notification_filter_notices)
        binding.notificationDetailTitle.text = item.title
        binding.notificationDetailDate.text = formatTime(item.time)
        binding.notificationDetailTarget.visibility = View.GONE
        // One minute per 500 characters, rounded up by the + 1: 1200 characters give 3, and an
        // empty body gives 1.
        binding.notificationReadingTime.text = getString(R.string.notification_reading_time, item.body.length / 500 + 1)
        // As the notice popup does: content holding HTML tags is shown as it is, the rest converted.
        val html = if (NoticeContentPolicy.holdsHtml(item.body)) item.body else NoticeContentPolicy.markdownToHtml(item.body)
        binding.notificationDetailBody.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        binding.notificationDetail.visibility = View.VISIBLE
        binding.notificationArchiveButton.visibility = View.VISIBLE
        binding.notificationRecyclerView.visibility = View.GONE
    }

    private fun closeDetail() {
        opened = null
        binding.notificationDetail.visibility = View.GONE
        binding.notificationArchiveButton.visibility = View.GONE
        binding.notificationRecyclerView.visibility = View.VISIBLE
        // Before load finishes items is empty, and rendering then would show the empty message
        // while still loading.
        if (items.isNotEmpty()) render()
    }

    /**
     * Times are epoch seconds; Date takes milliseconds, so 1700000000 becomes 1700000000000.
     */
    private fun formatTime(seconds: Long): String =
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(seconds * 1000))
}
