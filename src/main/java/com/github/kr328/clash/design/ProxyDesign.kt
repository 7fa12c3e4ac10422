/*
 * Builds and drives the proxy server list screen: it inflates the layout, wires the sort chips,
 * search box, swipe refresh and menu, and sends user actions as Request values through the
 * inherited requests channel. Server data arrives either as a live group through updateGroup or as
 * a saved snapshot through showCachedCatalog, and both hand it to ServerListAdapter with the
 * persisted sort order. After any change to the displayed rows, updateListState decides whether
 * the empty message or the list is shown. The adapter is only created when the constructor takes
 * the non-empty branch, so the methods that read it depend on that branch having run.
 */
package com.github.kr328.clash.design

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnAttach
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.kr328.clash.ProxyActivity
import com.github.kr328.clash.core.model.Proxy
import com.github.kr328.clash.core.model.ProxySort
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.design.adapter.ServerListAdapter
import com.github.kr328.clash.design.component.ProxyMenu
import com.github.kr328.clash.design.component.ProxyViewConfig
import com.github.kr328.clash.design.databinding.DesignProxyBinding
import com.github.kr328.clash.design.model.ProxyState
import com.github.kr328.clash.design.store.UiStore
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.resolveThemedColor
import com.github.kr328.clash.design.util.root
import com.github.kr328.clash.design.util.showCustomDialog
import com.github.kr328.clash.design.view.CustomDividerItemDecoration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.DateFormat
import java.util.Date

class ProxyDesign(activity: ProxyActivity, mode: TunnelState.Mode?, proxies: List<String>, val uiStore: UiStore, initialNetworkWarning: Boolean) : Design<ProxyDesign.Request>(activity) {
    /**
     * Actions posted to requests; Select carries the chosen server name, and the swipe refresh
     * posts Reload with index 0.
     */
    sealed class Request {
        data class Reload(val index: Int) : Request()
        data class Select(val index: Int = 0, val name: String) : Request()
        data class PatchMode(val mode: TunnelState.Mode?) : Request()
        object ReloadAll : Request()
        data class UrlTest(val index: Int = 0) : Request()
        object ReLaunch : Request()
    }

    override val root: View
    /**
     * Read by updateUrlTestButtonStatus to choose between the test button and its progress view;
     * nothing in this class sets it.
     */
    @JvmField
    var urlTesting: Boolean = false

    val binding = DesignProxyBinding
            .inflate(activity.layoutInflater, activity.root, false)
    val config = ProxyViewConfig(activity, uiStore.getProxyLine())
    /**
     * Built on first menu click; its callback copies the stored proxy line setting back into
     * config so later list rows use the new value.
     */
    private val menu by lazy {
        ProxyMenu(activity, binding.menuView, mode, uiStore, requests) {
            config.proxyLine = uiStore.getProxyLine()
        }
    }

    lateinit var adapter: ServerListAdapter

    init {
        root = binding.root
        // Gives the data binding layout access to this object.
        binding.self = this

        binding.activityBarLayout.applyFrom(activity)
        binding.menuView.setOnClickListener { menu.show() }

        updateSortControls(uiStore.getProxySort())
        binding.proxySortDefault.setOnClickListener { selectSort(ProxySort.Default, uiStore) }
        binding.proxySortName.setOnClickListener { selectSort(ProxySort.Title, uiStore) }
        binding.proxySortDelay.setOnClickListener { selectSort(ProxySort.Delay, uiStore) }
        binding.groupSelectionNotice.visibility = View.GONE

        binding.serverFooterNote.setOnClickListener {
            showCustomDialog(activity,
                title = activity.getString(R.string.server_info_dialog_title),
                message = activity.getString(R.string.server_info_dialog_message),
                positiveText = activity.getString(R.string.ok),
                negativeText = activity.getString(R.string.close),
            )
        }

        // With no proxies and no network warning, only the empty message is shown and the adapter
        // is never assigned.
        if (proxies.isEmpty() && !initialNetworkWarning) {
            binding.emptyView.visibility = View.VISIBLE
            binding.serverListSiteHint.visibility = View.GONE
            binding.proxySortContainer.visibility = View.GONE
            
            binding.baseSwipeRefreshLayout.visibility = View.GONE
            binding.searchView.visibility = View.GONE

            binding.emptyView.bringToFront()

            binding.urlTestView.visibility = View.GONE
            binding.urlTestFloatView.visibility = View.GONE
        } else {
            // A network warning with no proxies still builds the list but hides the test button.
            binding.urlTestView.visibility = if(proxies.isEmpty()) View.GONE else View.VISIBLE
            binding.urlTestProgressView.visibility = View.GONE
            binding.urlTestFloatView.supportImageTintList = ColorStateList.valueOf(
                activity.resolveThemedColor(R.attr.colorOnPrimary)
            )

            val itemDefaultTopMargin = activity.resources
                .getDimensionPixelSize(R.dimen.item_padding_vertical)

            // Bottom padding is the navigation bar or cutout inset plus the item spacing, e.g. a
            // 48px bar and 16px spacing give 64px, so the last row clears the bar.
            ViewCompat.setOnApplyWindowInsetsListener(binding.recyclerView) { v, insets ->
                val navigationInsets = insets.getInsets(
                    WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.displayCutout()
                )

                v.updatePadding(
                    bottom = navigationInsets.bottom + itemDefaultTopMargin,
                )
                insets
            }
            // The listener only runs when insets are dispatched, so a pass is requested once the
            // view is attached.
            binding.recyclerView.doOnAttach { ViewCompat.requestApplyInsets(it) }

            binding.recyclerView.layoutManager = LinearLayoutManager(activity)
            adapter = ServerListAdapter(
                config,
                activity::displayServerName,
                { name -> requests.trySend(Request.Select(name = name)) },
            )
            binding.recyclerView.adapter = adapter
            
            binding.searchView.addTextChangedListener(object : android.text.TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: android.text.Editable?) {
                    // Trimming means adding only a trailing space leaves the query unchanged, so
                    // the filter and full redraw are skipped, but the empty state and spoken count
                    // still refresh.
                    val query = s?.toString()?.trim().orEmpty()
                    if (adapter.searchQuery != query) {
                        adapter.searchQuery = query
                        adapter.displayedServers = adapter.filteredServers()
                        adapter.notifyDataSetChanged()
                    }
                    updateListState()
                    binding.searchView.announceForAccessibility(
                        activity.getString(
                            R.string.proxy_search_result_count,
                            adapter.displayedServers.size,
                        )
                    )
                }
            })
            
            // The spinner is set on the main thread before the reload request is sent; this class
            // never clears it.
            binding.baseSwipeRefreshLayout.setOnRefreshListener {
                CoroutineScope(Dispatchers.IO).launch {
                    withContext(Dispatchers.Main) {
                        binding.baseSwipeRefreshLayout.isRefreshing = true
                    }
                    requests.trySend(Request.Reload(0))
                }
            }
            
            binding.recyclerView.addItemDecoration(
                CustomDividerItemDecoration(
                    ContextCompat.getColor(
                        activity,
                        R.color.nn_line
                    )
                )
            )
        }
    }

    /**
     * Picking the sort that is already stored does nothing; otherwise the choice is saved, the
     * chips are updated and a full reload is requested.
     */
    fun selectSort(sort: ProxySort, store: UiStore) {
        if (store.getProxySort() == sort) return
        store.setProxySort(sort)
        updateSortControls(sort)
        requests.trySend(Request.ReloadAll)
    }

    /**
     * Shows a saved node list without live data: names pair with titles by index, so titles A, B,
     * C with names x, y give x/A, y/B and C/C, and a null name list uses each title as its name.
     */
    suspend fun showCachedCatalog(catalog: CachedNodeCatalog) {
        val servers = catalog.nodeTitles.mapIndexed { index, title ->
            val name = catalog.nodeNames?.getOrNull(index) ?: title
            Proxy(name, title)
        }
        // Cached nodes come without delays, so delay sorting falls back to the default order
        val sortMode = uiStore.getProxySort().takeIf { it != ProxySort.Delay } ?: ProxySort.Default
        adapter.updateAdapter(
            proxies = servers,
            isSelectable = true,
            ProxyState(PreferenceManager.getSelectnodeName()),
            delays = emptyMap(),
            showDelay = true,
            sortMode = sortMode,
        )
        updateSortControls(sortMode)
        // Delay sorting, the menu and swipe refresh stay off while cached data is shown;
        // updateGroup turns only the delay chip back on.
        binding.proxySortDelay.isEnabled = false
        binding.menuView.isEnabled = false
        binding.baseSwipeRefreshLayout.isEnabled = false
        val formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
        val profileName = context.displayPlanName(catalog.profileName).ifBlank {
            context.getString(R.string.proxy_cached_profile_unnamed)
        }
        val status = context.getString(
            R.string.proxy_cached_catalog_status,
            formatter.format(Date(catalog.snapshotAt)),
            profileName,
            formatter.format(Date(catalog.profileUpdatedAt)),
        )
        binding.cachedCatalogStatus.text = status
        binding.cachedCatalogStatus.visibility = View.VISIBLE
        binding.urlTestView.visibility = View.GONE
        binding.urlTestProgressView.visibility = View.GONE
        updateListState()
    }

    /**
     * Shows a live group without delay labels, in the stored sort order, then restores the normal
     * controls that the cached view changed.
     */
    suspend fun updateGroup(
        position: Int,
        proxies: List<Proxy>,
        selectable: Boolean,
        state: ProxyState,
        delays: Map<String, Int?>
    ) {
        adapter.updateAdapter(
            proxies, selectable, state, delays,
            showDelay = false,
            sortMode = uiStore.getProxySort(),
        )
        updateListState()
        updateUrlTestButtonStatus()
        binding.proxySortDelay.isEnabled = true
        binding.cachedCatalogStatus.visibility = View.GONE
    }

    /**
     * A full redraw, moved to the main thread because adapter notifications must run there.
     */
    suspend fun requestRedrawVisible() {
        withContext(Dispatchers.Main) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The swipe layout is hidden only when the list is empty and no search is active, so a search
     * with no matches keeps it visible behind the search-specific empty message.
     */
    fun updateListState() {
        val isEmpty = adapter.displayedServers.isEmpty()
        binding.emptyView.setText(
            if (adapter.searchQuery.isNotEmpty()) R.string.proxy_search_empty_tips
            else R.string.proxy_empty_tips
        )
        binding.emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.baseSwipeRefreshLayout.visibility =
            if (isEmpty && adapter.searchQuery.isEmpty()) View.GONE else View.VISIBLE
        if (isEmpty) {
            binding.emptyView.bringToFront()
        }
    }

    fun updateSortControls(sort: ProxySort) {
        binding.proxySortDefault.isChecked = sort == ProxySort.Default
        binding.proxySortName.isChecked = sort == ProxySort.Title
        binding.proxySortDelay.isChecked = sort == ProxySort.Delay
        // The sort detail row is shown only while Delay sorting is active.
        binding.proxySortDetail.visibility = if (sort == ProxySort.Delay) View.VISIBLE else View.GONE
    }

    fun updateUrlTestButtonStatus() {
        if (urlTesting) {
            binding.urlTestView.visibility = View.GONE
            binding.urlTestProgressView.visibility = View.VISIBLE
        } else {
            binding.urlTestView.visibility = View.VISIBLE
            binding.urlTestProgressView.visibility = View.GONE
        }
    }
}
