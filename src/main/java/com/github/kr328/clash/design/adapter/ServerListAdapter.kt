/*
 * Keeps a sorted list of proxies and a filtered view of it. updateAdapter sorts on the caller's
 * dispatcher, then on Main stores the list with delays, selection state and flags, recomputes
 * displayedServers through filteredServers and redraws every row. Rows are built in code as a
 * horizontal title plus a latency label, and binding reads only displayedServers, state and
 * delays. Setting searchQuery alone changes no rows until displayedServers is reassigned and the
 * adapter notified.
 */
package com.github.kr328.clash.design.adapter

import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.core.model.Proxy
import com.github.kr328.clash.core.model.ProxySort
import com.github.kr328.clash.design.NodeSortPolicy
import com.github.kr328.clash.design.component.ProxyViewConfig
import com.github.kr328.clash.design.model.ProxyState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The server list: one row per node with its display name and latency; the selected node is
 * highlighted. Rows of a selectable group report taps through [onSelect] with the node's name.
 */
class ServerListAdapter(
    private val config: ProxyViewConfig,
    private val displayName: (String?) -> String,
    private val onSelect: (String) -> Unit,
) : RecyclerView.Adapter<ServerListAdapter.Holder>() {
    class Holder(val row: LinearLayout, val title: TextView, val delay: TextView) : RecyclerView.ViewHolder(row)

    private var servers: List<Proxy> = emptyList()
    private var delays: Map<String, Int?> = emptyMap()
    private var selectable = false
    private var showDelay = false
    private var state = ProxyState("")

    var searchQuery: String = ""
    /**
     * getItemCount and onBindViewHolder read only this list, never servers.
     */
    var displayedServers: List<Proxy> = emptyList()

    /** The servers whose name or display name contains [searchQuery], ignoring case. */
    fun filteredServers(): List<Proxy> {
        // An empty query returns the full list itself, not a copy; otherwise query "hk" matches a
        // node named "HK-01".
        if (searchQuery.isEmpty()) return servers
        return servers.filter {
            displayName(it.title).contains(searchQuery, ignoreCase = true) ||
                it.name.contains(searchQuery, ignoreCase = true)
        }
    }

    /** Auto-select entries stay first; the rest follow [sortMode] (Default keeps the group order). */
    suspend fun updateAdapter(
        proxies: List<Proxy>,
        isSelectable: Boolean,
        state: ProxyState,
        delays: Map<String, Int?>,
        showDelay: Boolean,
        sortMode: ProxySort,
    ) {
        // partition keeps input order within both halves, so auto-select entries stay at the top
        // in their group order.
        val (auto, rest) = proxies.partition(NodeSortPolicy::isAutoSelect)
        // Delay mode orders by the group key first and by delay within equal groups; Default and
        // any other mode keep rest in incoming order.
        val sorted = when (sortMode) {
            ProxySort.Title -> rest.sortedBy(NodeSortPolicy.SortedRestTitle)
            ProxySort.Delay -> rest.sortedWith(
                compareBy(NodeSortPolicy.SortedRestGroup).thenBy(NodeSortPolicy.SortedRestDelay)
            )
            else -> rest
        }
        // All fields are written together on the main thread, where binding also runs, so a bind
        // cannot see new servers with old delays or state.
        withContext(Dispatchers.Main) {
            servers = auto + sorted
            this@ServerListAdapter.delays = delays
            this@ServerListAdapter.state = state
            this@ServerListAdapter.showDelay = showDelay
            selectable = isSelectable
            displayedServers = filteredServers()
            // Every row is redrawn, since order, filter and selection may all have changed at
            // once.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = displayedServers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        // Converts 16 dp to pixels and truncates; at density 2.75 this gives 44 px.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val title = TextView(context).apply {
            ellipsize = TextUtils.TruncateAt.END
            textSize = 15f
        }
        val delay = TextView(context).apply {
            gravity = Gravity.END
            textSize = 13f
        }
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = (56 * context.resources.displayMetrics.density).toInt()
            setPadding(padding, 0, padding, 0)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Width 0 with weight 1 gives the title whatever the delay label leaves, so long names
            // are ellipsized instead of pushing the label out.
            addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(delay, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return Holder(row, title, delay)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val proxy = displayedServers[position]
        // A row counts as selected when its name equals state.now.
        val selected = proxy.name == state.now
        holder.title.text = displayName(proxy.title)
        // A proxyLine of 0 or less still shows one line.
        holder.title.maxLines = config.proxyLine.coerceAtLeast(1)
        holder.title.setTextColor(if (selected) config.selectedColor else config.textColor)
        holder.row.isSelected = selected
        holder.row.setBackgroundColor(if (selected) config.selectedBackground else 0)

        // A value in the delays map wins; a missing or null entry falls back to the proxy's own
        // delay.
        val delay = delays[proxy.name] ?: proxy.delay
        holder.delay.text = when {
            // Only 1..65534 counts as measured; 0, negatives or 65535 and up show "--" when delays
            // are shown, otherwise an empty label.
            delay in 1 until 65535 -> "$delay ms"
            showDelay -> "--"
            else -> ""
        }
        holder.delay.setTextColor(
            when {
                // For example, 120 gets the good colour, 450 the slow one, and 0 or 65535 the bad
                // one.
                delay !in 1 until 65535 -> config.badDelayColor
                delay < 300 -> config.goodDelayColor
                else -> config.slowDelayColor
            }
        )
        // selectable is read at tap time, so a later updateAdapter that changes it also affects
        // rows bound earlier.
        holder.row.setOnClickListener { if (selectable) onSelect(proxy.name) }
    }
}
