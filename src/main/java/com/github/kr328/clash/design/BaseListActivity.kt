/*
 * Builds a shared list screen with a swipe-to-refresh list, an empty-state block, an optional
 * filter bar and an optional bottom navigation bar, all placed below the activity bar. The sealed
 * onCreate sets up window colours, inflates the binding, asks the subclass for its empty-state
 * texts and adapter, runs the subclass hook, wires layout and inset listeners and starts the first
 * load. refreshData runs the subclass's loadData and passes a successful result to initList, which
 * fills whichever known adapter type createAdapter returned. refreshChromeOffsets recomputes
 * margins from the current bar, filter and navigation sizes, and it does nothing until mainBinding
 * is set.
 */
package com.github.kr328.clash.design

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.kr328.clash.GongdanActivity
import com.github.kr328.clash.common.compat.setAllowForceDarkCompat
import com.github.kr328.clash.common.compat.setLightNavigationBarCompat
import com.github.kr328.clash.common.compat.setLightStatusBarsCompat
import com.github.kr328.clash.common.compat.setSystemBarsTranslucentCompat
import com.github.kr328.clash.design.adapter.OrdersDataAdapter
import com.github.kr328.clash.design.adapter.PlanDataAdapter
import com.github.kr328.clash.design.adapter.TicketDetailAdapter
import com.github.kr328.clash.design.adapter.TicketsDataAdapter
import com.github.kr328.clash.design.databinding.ActivityBaseListBinding
import com.github.kr328.clash.design.ui.Surface
import com.github.kr328.clash.design.util.BottomNavTab
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.resolveThemedBoolean
import com.github.kr328.clash.design.util.root
import com.github.kr328.clash.design.util.setOnInsertsChangedListener
import com.github.kr328.clash.design.util.setupCommonBottomNavigation
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * T is the element type that loadData delivers; initList puts those items into the adapter's own
 * lists through unchecked casts, so T must match the concrete adapter's element type.
 */
abstract class BaseListActivity<T> : AppCompatActivity() {
    lateinit var recyclerView: RecyclerView
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    var mainBinding: ActivityBaseListBinding? = null
    val surface = Surface()
    val currentPage: Int = 1
    /**
     * Set once in onCreate from createAdapter; initList checks its runtime type to decide how to
     * load items.
     */
    lateinit var adapter: RecyclerView.Adapter<*>
    open fun emptyStateTitle(): String = getString(R.string.plans_empty_state)
    open fun emptyStateDescription(): String? = null
    open fun emptyStateButtonText(): String? = null
    open fun onEmptyStateButtonClick() = Unit
    abstract fun createAdapter(): RecyclerView.Adapter<*>

    var onRightClick: (() -> Unit)? = null

    /**
     * Final so that every subclass gets the same setup order; subclasses hook in through the
     * no-argument onCreate() instead.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val resolvedConfiguration = resources.configuration
        window.setAllowForceDarkCompat()
        window.setSystemBarsTranslucentCompat()
        window.setLightStatusBarsCompat(resolveThemedBoolean(android.R.attr.windowLightStatusBar))
        // windowLightNavigationBar is only available from API 27, so the navigation bar flag is
        // applied only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            window.setLightNavigationBarCompat(resolveThemedBoolean(android.R.attr.windowLightNavigationBar))
        }
        val binding: ActivityBaseListBinding = ActivityBaseListBinding.inflate(
            this.layoutInflater,
            this.root,
            false
        )
        binding.activityBarLayout.applyFrom(this)
        setContentView(binding.root)
        binding.surface = surface
        mainBinding = binding
        binding.plansEmptyStateText.text = emptyStateTitle()
        // A null or blank description or button text hides that view; orEmpty keeps the text
        // non-null when hidden.
        emptyStateDescription().let { description ->
            binding.emptyStateDescription.apply {
                visibility = if (description.isNullOrBlank()) View.GONE else View.VISIBLE
                text = description.orEmpty()
            }
        }
        emptyStateButtonText().let { buttonText ->
            binding.emptyStateButton.apply {
                visibility = if (buttonText.isNullOrBlank()) View.GONE else View.VISIBLE
                text = buttonText.orEmpty()
                // The listener is set even when the button is hidden, so it only takes effect once
                // a subclass supplies button text.
                setOnClickListener { onEmptyStateButtonClick() }
            }
        }
        recyclerView = binding.baseRecyclerView
        swipeRefreshLayout = binding.baseSwipeRefreshLayout
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = createAdapter()
        recyclerView.adapter = adapter
        // The tab is chosen from the runtime simple class name, for example PlansActivity selects
        // Plans; any unlisted name, including a renamed subclass, falls back to Account.
        if (shouldShowBottomNavigation()) {
            setupCommonBottomNavigation(
                this,
                binding.root,
                when (this::class.java.simpleName) {
                    "PlansActivity" -> BottomNavTab.Plans
                    "MainActivity" -> BottomNavTab.Dashboard
                    else -> BottomNavTab.Account
                }
            )
        } else {
            binding.bottomNavContainer.visibility = View.GONE
        }
        // Runs after recyclerView, swipeRefreshLayout, adapter and mainBinding exist but before
        // the first refreshData, so the subclass can configure views before data arrives.
        onCreate()

        // Offsets are recomputed only when a top or bottom edge actually moved. Changing margins
        // triggers another layout, so this check lets the process settle once positions stop
        // changing.
        binding.activityBarLayout.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
            if (top != oldTop || bottom != oldBottom) {
                refreshChromeOffsets()
            }
        }
        binding.bottomNavContainer.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
            if (top != oldTop || bottom != oldBottom) {
                refreshChromeOffsets()
            }
        }
        binding.plansFilterContainer.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
            if (top != oldTop || bottom != oldBottom) {
                refreshChromeOffsets()
            }
        }
        // Posted so the first calculation runs after the views have been laid out and have real
        // sizes.
        binding.root.post { refreshChromeOffsets() }

        // The surface is updated and its insets property re-notified only when the insets differ,
        // which avoids redundant binding updates.
        window.decorView.setOnInsertsChangedListener { insets ->
            if (surface.insets != insets) {
                surface.insets = insets
                surface.notifyPropertyChanged(BR.insets)
            }
            val lp = binding.activityBarLayout.layoutParams as CoordinatorLayout.LayoutParams
            // Top inset plus 8dp. For example, a 48px inset at density 2.0 gives 48 + 16 = 64px.
            val topMargin = insets.top + dpToPx(4 + 4)
            if (lp.topMargin != topMargin) {
                lp.topMargin = topMargin
            }
            binding.activityBarLayout.layoutParams = lp
            // Posted so that offsets are measured after the bar's new top margin has been laid
            // out.
            binding.root.post { refreshChromeOffsets() }
        }
        swipeRefreshLayout.setOnRefreshListener {
            refreshData()
        }
        refreshData()
    }

    /**
     * Truncates toward zero. For example, 3dp at density 1.5 is 4.5, which becomes 4px.
     */
    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()
    /**
     * A new title can change the activity bar's height, so the bar is re-applied and the offsets
     * below it are recomputed.
     */
    fun referTitle(title: String?) {
        setTitle(title)
        mainBinding?.activityBarLayout?.applyFrom(this)
        mainBinding?.root?.post { refreshChromeOffsets() }
    }

    abstract fun onCreate()
    /**
     * Implementations report through the callback. A non-null error is shown as a toast, and
     * otherwise the list, which may be null, goes to initList.
     */
    abstract suspend fun loadData(onResult: (List<T>?, Throwable?) -> Unit)
    private fun initList(list: List<T>?) {
        fun applyList(items: List<T>) {
            // runOnUiThread runs the block immediately when already on the main thread, as it is
            // when called from refreshData.
            runOnUiThread {
                // Element types are fixed by each adapter's own list
                when (val current = adapter) {
                    is PlanDataAdapter -> {
                        // Plans keep a full copy in allPlans and show a filtered view, so
                        // applyFilter is called after the replacement.
                        current.hasLoadedData = true
                        current.allPlans.clear()
                        @Suppress("UNCHECKED_CAST")
                        current.allPlans.addAll(items as List<Nothing>)
                        current.applyFilter()
                    }
                    is OrdersDataAdapter -> {
                        current.subscriptions.clear()
                        @Suppress("UNCHECKED_CAST")
                        current.subscriptions.addAll(items as List<Nothing>)
                        current.notifyDataSetChanged()
                    }
                    is TicketsDataAdapter -> {
                        current.subscriptions.clear()
                        @Suppress("UNCHECKED_CAST")
                        current.subscriptions.addAll(items as List<Nothing>)
                        current.notifyDataSetChanged()
                    }
                    is TicketDetailAdapter -> {
                        current.subscriptions.clear()
                        @Suppress("UNCHECKED_CAST")
                        current.subscriptions.addAll(items as List<Nothing>)
                        current.notifyDataSetChanged()
                    }

                    else -> {
                        println("Unknown adapter type.")
                    }
                }
                // Runs for every adapter type, including after the per-type notify and
                // applyFilter.
                adapter.notifyDataSetChanged()
            }
        }

        // A null or empty result clears the list so that stale rows disappear. The empty-state
        // container is shown only on GongdanActivity, and other screens show a toast instead.
        if (list != null && list.isNotEmpty()) {
            mainBinding?.plansEmptyStateContainer?.visibility = View.GONE
            applyList(list)
        } else {
            applyList(emptyList())
            val isTicketsScreen = this is GongdanActivity
            mainBinding?.plansEmptyStateContainer?.visibility = if (isTicketsScreen) View.VISIBLE else View.GONE
            if (!isTicketsScreen) {
                runOnUiThread {
                    Toast.makeText(
                        this,
                        getString(R.string.toast_no_more_data),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    fun refreshData() {
        // The spinner is switched on the main thread, loadData runs in the IO coroutine, and the
        // callback hops back to Main before touching views.
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { swipeRefreshLayout.isRefreshing = true }
            loadData() { list, error ->
                lifecycleScope.launch(Dispatchers.Main) {
                    swipeRefreshLayout.isRefreshing = false
                    if (error != null) {
                        runOnUiThread {
                            Toast.makeText(
                                this@BaseListActivity,
                                getString(R.string.toast_load_failed, error.message ?: ""),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        initList(list)
                    }
                }
            }
        }

    }

    // Places the filter bar, the list and the empty state below the activity bar and above the bottom navigation
    fun refreshChromeOffsets() {
        // Returns early when called before onCreate has assigned the binding.
        val binding = mainBinding ?: return
        val extraSpace = dpToPx(16)
        val filterVisible = binding.plansFilterContainer.visibility == View.VISIBLE
        val filterHeight = if (filterVisible) {
            // A visible filter that has not been measured yet reports 0, so 52dp is used until a
            // real height exists.
            binding.plansFilterContainer.measuredHeight.takeIf { it > 0 } ?: dpToPx(52)
        } else {
            0
        }
        val topAnchor = binding.activityBarLayout.bottom
        // Worked example at density 2.0 with the bar bottom at 200px: filterTop is 248. With the
        // filter visible but unmeasured, its height is 104, so the list top is 248 + 104 + 32 =
        // 384.
        val filterTop = topAnchor + dpToPx(24)
        val recyclerTopOffset = if (filterVisible) {
            filterTop + filterHeight + extraSpace
        } else {
            filterTop
        }
        val bottomNavVisible = binding.bottomNavContainer.visibility == View.VISIBLE
        val bottomNavHeight = binding.bottomNavContainer.height
        // The 16dp gap applies even without navigation. For example, a visible 112px nav at
        // density 2.0 gives a bottom margin of 32 + 112 = 144.
        val recyclerBottomOffset = extraSpace + if (bottomNavVisible) bottomNavHeight else 0

        (binding.plansFilterContainer.layoutParams as CoordinatorLayout.LayoutParams).also { lp ->
            if (lp.topMargin != filterTop) {
                lp.topMargin = filterTop
            }
            // Layout params are reassigned even when unchanged, which requests a layout each time.
            binding.plansFilterContainer.layoutParams = lp
        }

        (binding.baseSwipeRefreshLayout.layoutParams as CoordinatorLayout.LayoutParams).also { lp ->
            if (lp.topMargin != recyclerTopOffset) {
                lp.topMargin = recyclerTopOffset
            }
            if (lp.bottomMargin != recyclerBottomOffset) {
                lp.bottomMargin = recyclerBottomOffset
            }
            binding.baseSwipeRefreshLayout.layoutParams = lp
        }

        (binding.plansEmptyStateContainer.layoutParams as CoordinatorLayout.LayoutParams).also { lp ->
            if (lp.topMargin != recyclerTopOffset) {
                lp.topMargin = recyclerTopOffset
            }
            if (lp.bottomMargin != recyclerBottomOffset) {
                lp.bottomMargin = recyclerBottomOffset
            }
            binding.plansEmptyStateContainer.layoutParams = lp
        }

    }

    /**
     * By default, navigation is hidden only on GongdanActivity; subclasses can override this, and
     * it is read once in onCreate.
     */
    open fun shouldShowBottomNavigation(): Boolean {
        return this !is GongdanActivity
    }
}
