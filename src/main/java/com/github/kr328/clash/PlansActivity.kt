/*
 * Shows the list of purchasable plans with a summary card for the user's current subscription, and
 * opens ordering, invitation and billing screens from it. The adapter is built first; then the
 * summary is filled from cached subscription JSON, so the card appears before any network call.
 * loadData fetches the subscription and then the plans, refreshing the cache and marking the
 * active plan in the adapter. The filter tabs change which plans the adapter shows.
 * updateSubscriptionSummary and the data callbacks all read the lateinit planAdapter, so
 * createAdapter must run before any of them.
 */
package com.github.kr328.clash

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.design.BaseListActivity
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.adapter.MyPlanSummaryData
import com.github.kr328.clash.design.adapter.PlanDataAdapter
import com.github.kr328.clash.design.adapter.PlanFilter
import com.github.kr328.clash.design.adapter.buildMyPlanExpiryFact
import com.github.kr328.clash.design.adapter.formatMyPlanTraffic
import com.github.kr328.clash.design.displayPlanName
import com.github.kr328.clash.design.payment.EmptyPriceDisplayProvider
import com.github.kr328.clash.design.payment.RefreshablePriceDisplayProvider
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.network.PlanData
import com.github.kr328.clash.network.SubscribeData
import com.github.kr328.clash.network.SubscribeResponse
import com.google.gson.Gson
import com.twinsoft.nodenow.external.R

class PlansActivity : BaseListActivity<PlanData>() {

    private lateinit var planAdapter: PlanDataAdapter

    /**
     * Kept here so that the tab click handlers and the initial highlight in onCreate use the same
     * value the adapter filters by.
     */
    private var currentFilter = PlanFilter.All

    override fun createAdapter(): RecyclerView.Adapter<*> {
        val priceDisplayProvider = EmptyPriceDisplayProvider
        planAdapter = PlanDataAdapter(
            onPlanClick = { plan ->
                val intent = Intent(this@PlansActivity, ConfigOrderActivity::class.java)
                intent.putExtra("planData", plan)
                startActivity(intent)
            },
            onEmptyStateChanged = ::toggleEmptyState
        )

        // Prices are loaded only when the provider can refresh. When they arrive, the adapter is
        // redrawn on the UI thread, because the callback thread is not fixed here.
        if (priceDisplayProvider is RefreshablePriceDisplayProvider) {
            priceDisplayProvider.loadPrices {
                runOnUiThread {
                    planAdapter.priceDisplayProvider = EmptyPriceDisplayProvider
                    planAdapter.notifyDataSetChanged()
                }
            }
        }

        // This must come after planAdapter is assigned, because the summary code writes to it.
        updateSubscriptionSummary(cachedSubscribeData())
        return planAdapter
    }

    private fun toggleEmptyState(isEmpty: Boolean) {
        mainBinding?.plansEmptyStateContainer?.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    private fun cachedSubscribeData(): SubscribeData? {
        val cached = PreferenceManager.cached_userSubscritedata
        // A blank cache and JSON that fails to parse both give null, so callers treat them the
        // same as having no subscription.
        if (cached.isBlank()) return null
        return runCatching {
            Gson().fromJson(cached, SubscribeResponse::class.java)?.data
        }.getOrNull()
    }

    // Falls back to the cached subscription when the request fails.
    private suspend fun fetchCurrentSubscription(): SubscribeData? {
        val response = ApiFallbackManager.executeWithFallback("CN_API_FALLBACK") { apiService ->
            apiService.getSubscribe(PreferenceManager.loginauthData)
        }
        val body = response?.body()
        // The cache is written only when there is a response, the HTTP status is a success and the
        // body is not null. The whole response is stored, so cachedSubscribeData can parse it back
        // as SubscribeResponse.
        if (response != null && response.raw().isSuccessful && body != null) {
            PreferenceManager.cached_userSubscritedata = Gson().toJson(body)
            return body.data
        }
        return cachedSubscribeData()
    }

    public override suspend fun loadData(callback: (List<PlanData>?, Throwable?) -> Unit) {
        // The subscription is fetched first so its plan_id is known when the plans arrive. If it
        // fails, plan loading still goes on with the cached value or null.
        val subscription = fetchCurrentSubscription()
        runOnUiThread { updateSubscriptionSummary(subscription) }
        val response = ApiFallbackManager.executeWithFallback("CN_API_FALLBACK") { apiService ->
            apiService.getPlans(PreferenceManager.loginauthData)
        }
        if (response != null && response.raw().isSuccessful) {
            // A successful response with a null body or null data is passed on as an empty list,
            // not as an error.
            val data = response.body()?.data ?: emptyList()
            runOnUiThread {
                planAdapter.activePlanId = subscription?.plan_id
                planAdapter.notifyDataSetChanged()
            }
            callback(data, null)
        } else {
            // Any failure, including a null response from the fallback call, reaches the callback
            // as one generic error.
            callback(null, Throwable("Request failed"))
        }
    }

    override fun onCreate() {
        referTitle(getString(R.string.nav_plans))

        // The toolbar hook and the right button's own click listener both call refreshData.
        onRightClick = {
            refreshData()
        }

        println("setRightButtonVisible...")
        mainBinding?.rightButton?.visibility = View.VISIBLE
        mainBinding?.rightButton?.setImageResource(R.drawable.ic_baseline_replay)
        mainBinding?.rightButton?.setOnClickListener {
            refreshData()
        }
        mainBinding?.plansFilterContainer?.visibility = View.VISIBLE
        mainBinding?.root?.findViewById<ImageView>(R.id.activity_bar_close_view)?.visibility = View.GONE
        refreshChromeOffsets()

        // Each tab stores its filter before applying it, so later code that reads currentFilter
        // sees the same selection.
        mainBinding?.plansAllTab?.setOnClickListener {
            currentFilter = PlanFilter.All
            applyFilterSelection(currentFilter)
        }
        mainBinding?.plansRecurringTab?.setOnClickListener {
            currentFilter = PlanFilter.Recurring
            applyFilterSelection(currentFilter)
        }
        mainBinding?.plansOnetimeTab?.setOnClickListener {
            currentFilter = PlanFilter.OneTime
            applyFilterSelection(currentFilter)
        }

        // Highlights the default tab and applies the filter before the user clicks anything.
        applyFilterSelection(currentFilter)
    }

    // Adds two byte counts without overflowing; negative counts are treated as zero.
    private fun safeSum(first: Long, second: Long): Long {
        val a = first.coerceAtLeast(0L)
        val b = second.coerceAtLeast(0L)
        // The check is done before adding so the sum cannot wrap. With a = Long.MAX_VALUE - 5 and
        // b = 10, the gap is 5, which is less than 10, so the result is capped at Long.MAX_VALUE.
        return if (Long.MAX_VALUE - a >= b) a + b else Long.MAX_VALUE
    }

    private fun updateSubscriptionSummary(subscribeData: SubscribeData?) {
        val data = subscribeData ?: cachedSubscribeData()
        // A subscription counts as having a plan if it has a plan object or a plan_id above zero.
        // A null plan_id is treated as 0.
        val hasPlanSignal = data != null && (data.plan != null || (data.plan_id ?: 0) > 0)
        val planName = data?.plan?.name
            ?.takeIf { hasPlanSignal && it.isNotBlank() }
            ?.let { displayPlanName(it) }
            ?: getString(R.string.no_plan)
        // The subscription's own transfer_enable takes priority over the plan's. If both are
        // missing, the total is 0 and the traffic line is hidden.
        val totalBytes = data?.transfer_enable ?: data?.plan?.transfer_enable ?: 0L
        val usedBytes = safeSum(data?.d ?: 0L, data?.u ?: 0L)
        val trafficFact = if (hasPlanSignal && totalBytes > 0L) {
            formatMyPlanTraffic(
                totalBytes = totalBytes,
                usedBytes = usedBytes
            )
        } else {
            null
        }
        val expiryText = if (hasPlanSignal) {
            buildMyPlanExpiryFact(
                expiredAt = data?.expired_at,
                nowSeconds = System.currentTimeMillis() / 1000L,
                permanentText = getString(R.string.subscription_permanent_unlimited)
            )
        } else {
            null
        }
        // device_limit is used when it is positive. Otherwise the plan's capacity_limit is used
        // when it is positive. If neither is, no device text is shown.
        val deviceLimit = data?.device_limit?.takeIf { it > 0 }?.toLong()
            ?: data?.plan?.capacity_limit?.takeIf { it > 0L }
        val deviceText = if (hasPlanSignal) {
            deviceLimit
                ?.takeIf { it > 0L }
                ?.let { getString(R.string.device_limit_count_format, it) }
        } else {
            null
        }

        // Only a non-null plan_id changes the highlight. A null one leaves the value set by an
        // earlier call in place.
        data?.plan_id?.let { planId ->
            planAdapter.activePlanId = planId
            planAdapter.notifyDataSetChanged()
        }
        val summary = MyPlanSummaryData(
            planName = planName,
            trafficText = trafficFact,
            expiryText = expiryText,
            deviceText = deviceText,
            onOpenDetail = {
                val activePlanId = planAdapter.activePlanId ?: data?.plan_id ?: data?.plan?.id
                val targetPlan = planAdapter.allPlans.firstOrNull { it.id == activePlanId }
                    ?: data?.plan?.takeIf { it.id == activePlanId }
                if (targetPlan != null) {
                    val intent = Intent(this@PlansActivity, ConfigOrderActivity::class.java)
                    intent.putExtra("planData", targetPlan)
                    startActivity(intent)
                } else {
                    // If no matching plan is found, the list scrolls to position 1 instead of
                    // opening an order.
                    mainBinding?.baseRecyclerView?.smoothScrollToPosition(1)
                }
            },
            onRenew = {
                mainBinding?.baseRecyclerView?.smoothScrollToPosition(1)
            },
            onInviteClick = {
                startActivity(Intent(this@PlansActivity, InvitationActivity::class.java))
            },
            onBillingClick = {
                startActivity(Intent(this@PlansActivity, MyOrdersActivity::class.java))
            }
        )
        runOnUiThread {
            planAdapter.summaryData = summary
            planAdapter.notifyDataSetChanged()
            // The empty state is shown only after data has loaded, no plans pass the filter, and
            // there is no summary card.
            planAdapter.onEmptyStateChanged(
                planAdapter.hasLoadedData && planAdapter.visiblePlans.isEmpty() && planAdapter.summaryData == null
            )
        }
    }

    private fun applyFilterSelection(filter: PlanFilter) {
        // The filter is set on the adapter before applyFilter runs. The list then jumps to the
        // top, because the old scroll position may not exist in the filtered result.
        planAdapter.currentFilter = filter
        planAdapter.applyFilter()
        mainBinding?.baseRecyclerView?.scrollToPosition(0)

        val selectedColor = ContextCompat.getColor(this, R.color.nn_ink)
        val unselectedColor = ContextCompat.getColor(this, R.color.ds_text_2)
        // Exactly one tab ends up selected and drawn in the ink colour. The other two use the
        // secondary text colour.
        mainBinding?.plansAllTab?.apply {
            isSelected = filter == PlanFilter.All
            setTextColor(if (isSelected) selectedColor else unselectedColor)
        }
        mainBinding?.plansRecurringTab?.apply {
            isSelected = filter == PlanFilter.Recurring
            setTextColor(if (isSelected) selectedColor else unselectedColor)
        }
        mainBinding?.plansOnetimeTab?.apply {
            isSelected = filter == PlanFilter.OneTime
            setTextColor(if (isSelected) selectedColor else unselectedColor)
        }
    }

}
