/*
 * Checks rules of the design layer that need no screen: how the plan list splits into tabs and
 * reports its empty state, how traffic and expiry are formatted, which string a repair failure
 * maps to, when a cached node catalog may be reused, and how prices are displayed. Plans are built
 * from JSON with Gson, so each case carries only the price fields it needs.
 */
package com.github.kr328.clash.design

import com.github.kr328.clash.design.CachedNodeCatalogPolicy.isUsable
import com.github.kr328.clash.design.adapter.MyPlanSummaryData
import com.github.kr328.clash.design.adapter.PlanDataAdapter
import com.github.kr328.clash.design.adapter.PlanFilter
import com.github.kr328.clash.design.adapter.PlanFilter.*
import com.github.kr328.clash.design.adapter.buildMyPlanExpiryFact
import com.github.kr328.clash.design.adapter.formatMyPlanTraffic
import com.github.kr328.clash.design.payment.EmptyPriceDisplayProvider
import com.github.kr328.clash.design.util.ConnectionRepairPolicy
import com.github.kr328.clash.design.util.ConnectionRepairPolicy.RepairResult.Failure
import com.github.kr328.clash.design.util.ConnectionRepairPolicy.RepairStep
import com.github.kr328.clash.design.util.ConnectionRepairPolicy.RepairStep.*
import com.github.kr328.clash.design.util.PaymentDisplayFormatter
import com.github.kr328.clash.network.PlanData
import com.google.gson.Gson
import com.twinsoft.nodenow.external.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Plan tabs, plan card facts, repair texts, cached node lists and price display. */
@RunWith(RobolectricTestRunner::class)
class DesignRulesTest {
    private val gson = Gson()
    /**
     * prices is spliced in after content, so it must be empty or start with a comma.
     */
    private fun plan(id: Int, prices: String) =
        gson.fromJson("""{"id":$id,"name":"p$id","content":""$prices}""", PlanData::class.java)

    @Test
    fun planTabsSplitRecurringFromOneTimeAndReportEmptyState() {
        var empty: Boolean? = null
        // The second callback records the empty-state flag the adapter reports on each filter.
        val adapter = PlanDataAdapter({}, { empty = it })
        // Plan 1 has month and one-time prices, 2 only a year price, 3 a zero month price with a
        // one-time price, and 4 only a zero one-time price.
        adapter.allPlans += listOf(
            plan(1, ""","month_price":1000,"onetime_price":500"""),
            plan(2, ""","year_price":9000"""),
            plan(3, ""","month_price":0,"onetime_price":3000"""),
            plan(4, ""","onetime_price":0"""),
        )
        fun shown(filter: PlanFilter): List<Int> {
            adapter.currentFilter = filter
            adapter.applyFilter()
            return adapter.visiblePlans.map { it.id }
        }
        assertEquals(listOf(1, 2, 3, 4), shown(All))
        // Recurring takes plans with a non-zero periodic price; OneTime takes the rest that have a
        // non-zero one-time price, so plan 1 counts only as recurring and plan 4 appears only
        // under All.
        assertEquals(listOf(1, 2), shown(Recurring))
        assertEquals(listOf(3), shown(OneTime))

        // With only plan 4 left OneTime is empty, but the flag turns true only once data is marked
        // loaded, and false again once a summary exists.
        adapter.allPlans.retainAll { it.id == 4 }
        shown(OneTime)
        assertEquals(false, empty) // not loaded yet
        adapter.hasLoadedData = true
        shown(OneTime)
        assertEquals(true, empty)
        adapter.summaryData = MyPlanSummaryData("p", null, null, null, {}, {}, {}, {})
        shown(OneTime)
        assertEquals(false, empty)
    }

    @Test
    fun trafficSwitchesToTbAtOneTbAndClampsOveruse() {
        val gib = 1024L * 1024 * 1024
        // One byte under 1024 GiB still rounds to 1024.00 GB; at 2048 GiB the unit is TB, and a 1
        // MiB remainder shows as < 0.01 TB.
        assertEquals("1024.00 GB", formatMyPlanTraffic(1024 * gib - 1, 0).totalFormatted)
        val tb = formatMyPlanTraffic(2048 * gib, 2048 * gib - 1024 * 1024)
        assertEquals("2.00 TB", tb.totalFormatted)
        assertEquals("< 0.01 TB", tb.remainingFormatted)

        // Progress is the remaining share: a quarter used leaves 7.50 GB and 75.
        val quarterUsed = formatMyPlanTraffic(10 * gib, 10 * gib / 4)
        assertEquals("7.50 GB", quarterUsed.remainingFormatted)
        assertEquals(75, quarterUsed.progressPercent)
        // Use beyond the total clamps remaining and progress to zero and sets isOverused; use
        // equal to the total does not.
        val over = formatMyPlanTraffic(10 * gib, 11 * gib)
        assertEquals("0.00 GB", over.remainingFormatted)
        assertEquals(0, over.progressPercent)
        assertTrue(over.isOverused)
        assertFalse(formatMyPlanTraffic(10 * gib, 10 * gib).isOverused)

        // A zero total means no traffic, and here it is not counted as overuse.
        val none = formatMyPlanTraffic(0, 5 * gib)
        assertFalse(none.hasTraffic)
        assertFalse(none.isOverused)
        assertEquals(0, none.progressPercent)
    }

    @Test
    fun expiryIsPermanentDateOrGone() {
        val noonUtc = 1894708800L // 2030-01-15 12:00 UTC: the same day in every zone within ±12 h
        // Null or 0 gives the permanent text, an expiry after now gives its date, and an expiry
        // equal to now gives null.
        assertEquals("∞", buildMyPlanExpiryFact(null, noonUtc, "∞"))
        assertEquals("∞", buildMyPlanExpiryFact(0, noonUtc, "∞"))
        assertEquals("2030-01-15", buildMyPlanExpiryFact(noonUtc, noonUtc - 1, "∞"))
        assertNull(buildMyPlanExpiryFact(noonUtc, noonUtc, "∞"))
    }

    @Test
    fun repairRunsStepsInOrderAndNamesTheFailedStep() {
        // Entry order is the run order, and each step has its own progress string.
        assertEquals(listOf(STOP_SERVICE, REFRESH_SUBSCRIPTION, RECONNECT), RepairStep.entries)
        assertEquals(3, RepairStep.entries.map(ConnectionRepairPolicy::stepProgressTextRes).toSet().size)
        fun failure(step: RepairStep, detail: String) = ConnectionRepairPolicy.failureTextRes(Failure(step, detail))
        // The permission text is chosen for RECONNECT with the detail VPN permission denied; the
        // detail timeout; VPN permission gets the generic reconnect text, and the same denial on
        // STOP_SERVICE gets that step's text.
        assertEquals(R.string.repair_failed_vpn_permission, failure(RECONNECT, "VPN permission denied"))
        assertEquals(R.string.repair_failed_reconnect, failure(RECONNECT, "timeout; VPN permission"))
        assertEquals(R.string.repair_failed_stop_service, failure(STOP_SERVICE, "VPN permission denied"))
        assertEquals(R.string.repair_failed_refresh_subscription, failure(REFRESH_SUBSCRIPTION, "http 500"))
    }

    @Test
    fun cachedCatalogIsUsableOnlyForSameProfileWithPairedNodesWithinAWeek() {
        // Usable needs the same profile id, a snapshot no later than now and at most one week old
        // inclusive, non-blank titles, and node names that are either null or the same length as
        // the titles.
        val at = 1_000_000L
        val ok = CachedNodeCatalog(at, "p1", "Main", 1L, listOf("HK 1", "JP 1"), listOf("hk1", "jp1"))
        val week = 7L * 24 * 60 * 60 * 1000
        assertTrue(isUsable(ok, "p1", at))
        assertTrue(isUsable(ok, "p1", at + week))
        assertFalse(isUsable(ok, "p1", at + week + 1))
        assertFalse(isUsable(ok, "p1", at - 1))
        assertFalse(isUsable(ok, "p2", at))
        assertTrue(isUsable(ok.copy(nodeNames = null), "p1", at))
        assertFalse(isUsable(ok.copy(nodeNames = listOf("hk1")), "p1", at))
        assertFalse(isUsable(ok.copy(nodeTitles = listOf("HK 1", " ")), "p1", at))
        // A zero snapshot time is refused even when now is within a week of it.
        assertFalse(isUsable(ok.copy(snapshotAt = 0), "p1", week / 2))
        // Gson leaves the missing list fields null, so a stored catalog without titles is refused.
        val stored = gson.fromJson("""{"snapshotAt":$at,"profileId":"p1"}""", CachedNodeCatalog::class.java)
        assertFalse(isUsable(stored, "p1", at))
    }

    @Test
    fun pricesShowAsGivenOrAsYuanFromCents() {
        val context = RuntimeEnvironment.getApplication()
        // A price string from the server is shown unchanged.
        assertEquals("¥12.00", PaymentDisplayFormatter.formatPlanPriceForCurrentBuild(context, "¥12.00"))
        // Numeric prices are cents shown as yuan with two decimals, 1999 giving ¥19.99; this
        // provider has no per-plan price.
        assertEquals("¥19.99", EmptyPriceDisplayProvider.formatPrice(1999.0))
        assertEquals("¥0.01", EmptyPriceDisplayProvider.formatPrice(1.0))
        assertNull(EmptyPriceDisplayProvider.getPlanPrice(1, "month_price"))
    }
}
