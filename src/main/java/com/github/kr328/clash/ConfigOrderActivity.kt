/*
 * Shows the detail page for one plan passed in the launching intent, then handles user requests
 * until the coroutine ends. Setup fills the views once from the plan: name, a summary line,
 * plain-text description and billing cycle options. A price provider that can refresh reloads
 * prices later and rebuilds the cycle options. The loop then reacts to design requests, opening
 * order submission when asked.
 */
package com.github.kr328.clash

import androidx.core.text.HtmlCompat
import com.github.kr328.clash.billing.PurchaseLauncherFactory
import com.github.kr328.clash.design.ConfigOrderDesign
import com.github.kr328.clash.design.displayPlanName
import com.github.kr328.clash.design.payment.EmptyPriceDisplayProvider
import com.github.kr328.clash.design.payment.PriceDisplayProvider
import com.github.kr328.clash.design.payment.RefreshablePriceDisplayProvider
import com.github.kr328.clash.design.util.BottomNavTab
import com.github.kr328.clash.design.util.setupCommonBottomNavigation
import com.github.kr328.clash.design.util.syncScrollableContentWithChrome
import com.github.kr328.clash.network.PlanData
import com.github.kr328.clash.network.SubscribeData
import com.github.kr328.clash.util.intent
import com.twinsoft.nodenow.external.R
import java.util.regex.Pattern
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select

@Suppress("PrivatePropertyName")
class ConfigOrderActivity: BaseActivity<ConfigOrderDesign>() {
    override suspend fun main() {
        // A missing extra or one of another type gives null here, and every field read below then
        // falls back to a placeholder text.
        val currentPlan = intent.getSerializableExtra("planData") as? PlanData
        setTitle(getString(R.string.title_plan_detail))
        val priceDisplayProvider: PriceDisplayProvider = EmptyPriceDisplayProvider
        val purchaseLauncher = PurchaseLauncherFactory.create(this)
        val design = ConfigOrderDesign(this)
        var subscription: SubscribeData? = null
        setContentDesign(design)
        setupCommonBottomNavigation(this, design.binding.root, BottomNavTab.Plans)
        syncScrollableContentWithChrome(
            design.binding.root.findViewById(R.id.scroll_root),
            design.binding.root.findViewById(R.id.activity_bar_layout),
            design.binding.root.findViewById(R.id.bottom_nav_container),
        )
        design.currentPlan = currentPlan
        design.binding.planNameText.text = design.context.displayPlanName(currentPlan?.name)
        // A value of zero or less counts as unknown. For example, transfer_enable 100 gives "100
        // GB", while 0 or null shows the plan-description label; capacity_limit 3 is formatted
        // through the device-count string.
        design.binding.planSummaryMetaText.text = design.context.getString(
            R.string.order_summary_meta_format,
            (currentPlan?.transfer_enable ?: 0L)
                .takeIf { it > 0L }
                ?.let { "$it GB" }
                ?: design.context.getString(R.string.label_based_on_plan_description),
            (currentPlan?.capacity_limit ?: 0L)
                .takeIf { it > 0L }
                ?.let { design.context.getString(R.string.device_limit_count_format, it) }
                ?: design.context.getString(R.string.label_based_on_plan_description)
        )
        // Turns the HTML into plain text and makes non-breaking spaces ordinary spaces. Each
        // whitespace run ending in a newline becomes one newline, so "a  \n\n\nb" becomes "a\nb".
        // A blank result shows the empty-description label.
        design.binding.planDescriptionText.text = HtmlCompat.fromHtml(currentPlan?.content.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
            .toString()
            .replace('\u00A0', ' ')
            .let { Pattern.compile("\\s+\n").matcher(it).replaceAll("\n").trim() }
            .ifBlank { design.context.getString(R.string.label_plan_description_empty) }
        design.buildCycleOptions(currentPlan)
        design.hideCouponStatus()

        // Only a provider that can refresh loads prices; the cycle options built above stay as
        // they are otherwise.
        val refreshablePriceDisplayProvider = priceDisplayProvider as? RefreshablePriceDisplayProvider
        refreshablePriceDisplayProvider?.loadPrices {
            // The callback touches views, so the update is posted to the UI thread.
            runOnUiThread {
                design.priceDisplayProvider = priceDisplayProvider
                design.currentPlan?.let(design::buildCycleOptions)
            }
        }

        // Runs until the coroutine is cancelled, taking whichever channel delivers first on each
        // pass.
        while (isActive) {
            select<Unit> {
                // Activity events are only logged here.
                events.onReceive {
                    println("events  : ${it.name}" )
                }
                design.requests.onReceive {
                    println("requests  : ${it.name}" )


                    when (it) {
                        // The design's trade_no travels under the "trade_no" extra key.
                        ConfigOrderDesign.Request.SubmitOrder -> {
                            startActivity(
                                SubmitOrderActivity::class.intent
                                    .putExtra("trade_no",design.trade_no)
                            )
                        }
                        else -> Unit
                    }
                }
            }
        }
    }
}
