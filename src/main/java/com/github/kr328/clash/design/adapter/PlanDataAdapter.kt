/*
 * Feeds a RecyclerView with an optional plan summary header at position 0, followed by plan cards
 * picked from a full plan list by period filter. The caller fills allPlans and sets currentFilter,
 * summaryData and hasLoadedData, then calls applyFilter. That call rebuilds visiblePlans,
 * refreshes every row and reports whether the empty state should show. The public vars do not
 * notify on their own, so changing summaryData, activePlanId or priceDisplayProvider shows up only
 * after applyFilter or another notify call. When a card is bound, its name and description are
 * cleaned and narrowed to the device language, and one primary price is chosen for display.
 */
package com.github.kr328.clash.design.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.github.kr328.clash.design.databinding.ItemPlanCardBinding
import com.github.kr328.clash.design.payment.EmptyPriceDisplayProvider
import com.github.kr328.clash.network.PlanData
import com.twinsoft.nodenow.external.R

import java.util.Locale

/**
 * 套餐列表适配器：可选的顶部套餐总览卡 + 套餐卡片列表.
 *
 * 点击等事件仅通过构造时传入的回调抛出。
 */
class PlanDataAdapter(
    private val onPlanClick: (PlanData) -> Unit,
    val onEmptyStateChanged: (Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read only while binding a card, so a new provider shows up only on rows bound after the
     * change.
     */
    var priceDisplayProvider: EmptyPriceDisplayProvider = EmptyPriceDisplayProvider
    /**
     * Compared with each plan's id while binding; when it is null, no card gets the current-plan
     * badge and every buy button stays enabled.
     */
    var activePlanId: Int? = null

    /** 原始拉取的全量数据集合 */
    val allPlans = ArrayList<PlanData>()

    /** 经过筛选后实际展示的集合 */
    val visiblePlans = ArrayList<PlanData>()

    /** 已加载完成标识（区分"初始化中"和"真实无套餐"） */
    var hasLoadedData = false

    /** 当前选中的周期分类 */
    var currentFilter: PlanFilter = PlanFilter.All

    /** 顶部套餐总览卡数据 */
    var summaryData: MyPlanSummaryData? = null

    /**
     * Shared by applyFilter's Recurring and OneTime branches, so both filters use the same test
     * for a recurring price.
     */
    companion object {
        /**
         * 是否存在月/季/半年/年中的任一周期价格.
         */
        internal fun hasRecurringPrice(data: PlanData): Boolean =
            listOf(
                data.month_price ?: 0.0,
                data.quarter_price ?: 0.0,
                data.half_year_price ?: 0.0,
                data.year_price ?: 0.0
            ).any { it > 0.0 }
    }

    /**
     * 按当前分类重新筛选展示集合，并通知空状态.
     */
    fun applyFilter() {
        // allPlans is never changed here, so switching the filter back always restores the full
        // set from the same source.
        visiblePlans.clear()
        val filtered = allPlans.filter {
            when (currentFilter) {
                PlanFilter.All -> true
                PlanFilter.Recurring -> hasRecurringPrice(it)
                // OneTime takes only plans with no positive recurring price. A plan with
                // month_price 10.0 and onetime_price 50.0 therefore appears under Recurring only.
                // A plan whose prices are all zero or null appears only under All.
                PlanFilter.OneTime -> !hasRecurringPrice(it) && (it.onetime_price ?: 0.0) > 0
            }
        }
        visiblePlans.addAll(filtered)
        // A full refresh also rebinds the header, whose section title depends on whether
        // visiblePlans is empty.
        notifyDataSetChanged()
        // 仅在加载完成、筛选结果为空且没有总览卡时才显示空状态
        onEmptyStateChanged(hasLoadedData && visiblePlans.isEmpty() && summaryData == null)
    }

    /**
     * With a summary and 3 visible plans this returns 4; without a summary it returns 3.
     */
    override fun getItemCount(): Int = (if (summaryData != null) 1 else 0) + visiblePlans.size

    override fun getItemViewType(position: Int): Int {
        // View type 0 is the header and 1 is a card; onCreateViewHolder depends on these same two
        // numbers.
        return if (summaryData != null && position == 0) 0 else 1
    }

    // ─── RecyclerView Bind ───

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any type other than 0 gets a card holder, which matches getItemViewType.
        return if (viewType == 0) {
            // ① Header 套餐总览卡 — 普通 View，数据在 onBindViewHolder 填充
            PlanSummaryHeaderViewHolder(inflater.inflate(R.layout.item_plan_summary_header, parent, false))
        } else {
            // ② 套餐项 — DataBinding 布局
            val binding = ItemPlanCardBinding.inflate(inflater, parent, false)
            PlanViewHolder(binding)
        }
    }

    /**
     * The work is chosen by the holder's class rather than by position, and the header's index
     * shift is handled in the card branch.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, rawPosition: Int) {
        if (holder is PlanSummaryHeaderViewHolder) {
            // ── Header 套餐总览卡 ──
            val data = summaryData ?: return
            // Computed before the rest of the header is bound, and used only to decide whether the
            // plan list title under the tiles is shown.
            val isEmpty = visiblePlans.isEmpty()
            val ctx = holder.itemView.context

            // 套餐名称
            holder.planName.text = data.planName

            // 隐藏周期 badge
            holder.cycleBadge.visibility = View.GONE

            // 流量进度条（无流量信息时隐藏）
            val trafficVisible = data.trafficText?.hasTraffic == true
            holder.trafficText.visibility = if (trafficVisible) View.VISIBLE else View.GONE
            holder.trafficProgress.visibility = if (trafficVisible) View.VISIBLE else View.GONE
            if (trafficVisible) {
                // trafficVisible is true only when trafficText is non-null, so this assertion
                // cannot throw here.
                val fact = data.trafficText!!
                holder.trafficText.text = ctx.getString(R.string.traffic_remaining_format, fact.remainingFormatted, fact.totalFormatted)
                holder.trafficProgress.progress = fact.progressPercent
                val isOver = fact.isOverused
                // The bar is tinted nn_bad when the plan is overused and nn_brand_soft otherwise,
                // so it has to be reset on every bind.
                holder.trafficProgress.progressTintList = android.content.res.ColorStateList.valueOf(
                    ContextCompat.getColor(ctx, if (isOver) R.color.nn_bad else R.color.nn_brand_soft)
                )
            }

            // 有效期/剩余天数
            if (!data.expiryText.isNullOrBlank()) {
                // Visibility is set in both branches so a recycled header never keeps a stale
                // line.
                holder.durationText.visibility = View.VISIBLE
                holder.durationText.text = data.expiryText
            } else {
                holder.durationText.visibility = View.GONE
            }

            // 设备限制
            if (!data.deviceText.isNullOrBlank()) {
                holder.deviceText.visibility = View.VISIBLE
                holder.deviceText.text = data.deviceText
            } else {
                holder.deviceText.visibility = View.GONE
            }

            // 续费按钮 + 切换套餐按钮
            holder.buttonsContainer.visibility = View.VISIBLE
            // On every bind the renew and change-plan buttons are shown and the reseller block is
            // hidden.
            holder.resellerContainer.visibility = View.GONE
            // Each bind sets these listeners again, so they call the callbacks of the summaryData
            // that is current at bind time.
            holder.btnRenew.setOnClickListener { data.onRenew() }
            holder.btnChangePlan.setOnClickListener { data.onOpenDetail() }

            // 功能磁贴：订单与邀请
            holder.tileOrders.visibility = View.VISIBLE
            holder.tileInvite.visibility = View.VISIBLE

            // Each tile forwards its click straight to a callback held by the summary data.
            holder.tileInvite.setOnClickListener { data.onInviteClick() }

            holder.tileOrders.setOnClickListener { data.onBillingClick() }

            // 磁贴分割线与磁贴卡片
            holder.tileDivider.visibility = View.VISIBLE
            holder.tilesCard.visibility = View.VISIBLE
            // 套餐列表标题：没有可展示的套餐时隐藏
            holder.sectionHeader.visibility = if (isEmpty) View.GONE else View.VISIBLE
        } else if (holder is PlanViewHolder) {
            // ── 套餐项 ──
            val position = if (summaryData != null) rawPosition - 1 else rawPosition
            // Subtracts the header from the adapter position. For example, raw position 3 with a
            // header reads visiblePlans[2].
            val data = visiblePlans[position]
            val provider = priceDisplayProvider
            val currentPlanId = activePlanId
            val b = holder.binding
            val ctx = b.root.context

            // Gives a BCP 47 tag such as "zh-CN", which inLanguage uses to choose name and
            // description segments.
            val localeTag = Locale.getDefault().toLanguageTag()
            // A null name becomes an empty string, so the later regex steps always get text.
            val rawName = data.name ?: ""
            // 套餐名任一分段含推荐后缀即视为推荐套餐
            val isRecommended = rawName.split(Regex("""\s*[/·]\s*"""))
                .any { it.contains(recommendedSuffix) }
            // 去掉 emoji 与多余空格
            val terseName = Regex("[ \\t]{2,}").replace(rawName.replace(emoji, ""), " ").trim()
            // Splits on "/" or "·" with any whitespace around it, so "Basic / 基础" gives ["Basic",
            // "基础"]. A name with no CJK or Hangul text keeps its whole terseName, separators
            // included.
            val splitName = terseName.split(Regex("""\s*[/·]\s*"""))
            // 名称含中日韩文字时，按当前语言挑选分段
            var activeName = if (splitName.any { Regex("[\uac00-\ud7a3\\u3400-\\u9FFF]").containsMatchIn(it) }) {
                (splitName.firstOrNull { it.inLanguage(localeTag) } ?: splitName.first()).trim()
            } else terseName
            // 隐藏名称中的推荐后缀
            activeName = recommendedSuffix.replace(activeName, "").trim()

            // 描述：去 HTML 标签与 emoji，按当前语言挑选每行，过滤设备/流量行并去重
            val rawContent = Regex("[ \\t]{2,}").replace(
                (data.content ?: "")
                    .replace(htmlTag, "\n")
                    .replace(emoji, ""),
                " "
            ).trim()
            // Each line of the description is split only on " / " with whitespace on both sides,
            // unlike the name. A line without that separator is kept only when inLanguage accepts
            // it for localeTag. Lines matching the keyword pattern, which includes "device:",
            // "devices:" and "GB" in any case, are dropped, because device and traffic numbers
            // come from the plan's own fields.
            val descLines = rawContent.lines()
                .map { line -> line.trim() }
                .filter { line -> line.isNotEmpty() }
                .map { line ->
                    val segs = line.split(Regex("""\s/\s"""))
                    // If no segment matches the locale, the first segment is used, so a line with
                    // more than one segment is never dropped at this step.
                    if (segs.size > 1) (segs.firstOrNull { c -> c.inLanguage(localeTag) } ?: segs.first()).trim()
                    else if (line.inLanguage(localeTag)) line else ""
                }
                .filter { line -> line.isNotEmpty() }
                .filter { line ->
                    !Regex("devices?:|\u8bbe\u5907|\uae30\uae30:|GB", RegexOption.IGNORE_CASE).containsMatchIn(line)
                }
                .distinct()
            // The first cleaned line is skipped. For ["Plan A", "Fast nodes", "24/7"] the card
            // shows "Fast nodes", and a description with a single line shows nothing.
            val displayDesc = descLines.drop(1).firstOrNull()

            // The order of this list, monthly then quarterly, half-year and yearly, decides which
            // period counts as primary.
            val pricingOptions = listOf(
                PlanViewHolder.PrimaryPrice(
                    b.root.context.getString(R.string.period_label_monthly),
                    "month_price",
                    data.month_price ?: 0.0
                ),
                PlanViewHolder.PrimaryPrice(
                    b.root.context.getString(R.string.period_label_quarterly),
                    "quarter_price",
                    data.quarter_price ?: 0.0
                ),
                PlanViewHolder.PrimaryPrice(
                    b.root.context.getString(R.string.period_label_half_year),
                    "half_year_price",
                    data.half_year_price ?: 0.0
                ),
                PlanViewHolder.PrimaryPrice(
                    b.root.context.getString(R.string.period_label_yearly),
                    "year_price",
                    data.year_price ?: 0.0
                )
            )
            // The first positive recurring price wins. With month_price 0 and quarter_price 30.0,
            // the card shows 30.0 under the quarterly label.
            val primaryPrice = pricingOptions.firstOrNull { it.amount > 0.0 }
                ?: if ((data.onetime_price ?: 0.0) > 0) {
                    PlanViewHolder.PrimaryPrice(
                        b.root.context.getString(R.string.period_label_onetime),
                        "onetime_price",
                        data.onetime_price ?: 0.0
                    )
                } else {
                    // If every price is zero or null, the card shows the monthly label with an
                    // amount of 0.0.
                    PlanViewHolder.PrimaryPrice(b.root.context.getString(R.string.period_label_monthly), "month_price", 0.0)
                }
            val priceText = provider.formatPrice(primaryPrice.amount)
            val periodText = primaryPrice.label

            // The number is shown as given with " GB" appended, so 100 becomes "100 GB", and 0 or
            // null hides the field.
            val fieldTraffic = data.transfer_enable?.takeIf { it > 0L }?.let { "$it GB" }
            val fieldDeviceLimit = data.capacity_limit?.takeIf { it > 0L }?.let { ctx.getString(R.string.device_limit_count_format, it) }
            // A null activePlanId never matches, even if a plan's id is null.
            val isCurrentPlan = currentPlanId != null && currentPlanId == data.id

            b.planName.text = activeName
            b.planPrice.text = priceText
            b.planPeriod.text = periodText
            
            // Text is cleared when the view is hidden, so a recycled card cannot show the last
            // plan's value later.
            b.deviceValue.visibility = if (fieldDeviceLimit != null) View.VISIBLE else View.GONE
            b.deviceValue.text = fieldDeviceLimit ?: ""
            
            b.trafficValue.visibility = if (fieldTraffic != null) View.VISIBLE else View.GONE
            b.trafficValue.text = fieldTraffic ?: ""
            
            // The row is hidden only when neither the device limit nor the traffic is available.
            b.factsRow.visibility = if (fieldDeviceLimit != null || fieldTraffic != null) View.VISIBLE else View.GONE
            
            b.planDescription.visibility = if (displayDesc != null) View.VISIBLE else View.GONE
            b.planDescription.text = displayDesc ?: ""
            
            b.recommendedBadge.visibility = if (isRecommended) View.VISIBLE else View.GONE
            b.currentPlanBadge.visibility = if (isCurrentPlan) View.VISIBLE else View.GONE

            val buttonLabel = if (isCurrentPlan) ctx.getString(R.string.play_billing_current_plan) else ctx.getString(R.string.plan_select)
            b.buyButton.text = buttonLabel

            // The stroke width is converted from dp to pixels and truncated. At density 3.0 a
            // recommended card gets 4 px (4.5 truncated) and other cards get 3 px.
            b.planCard.strokeWidth = ((if (isRecommended) 1.5f else 1f) * ctx.resources.displayMetrics.density).toInt()
            b.planCard.setStrokeColor(ContextCompat.getColor(ctx, if (isRecommended) R.color.nn_brand else R.color.nn_line))
            b.buyButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(ctx, if (isRecommended) R.color.nn_primary_button_bg else R.color.nn_surface))
            b.buyButton.setTextColor(ContextCompat.getColor(ctx, if (isRecommended) R.color.nn_primary_button_ink else R.color.nn_ink))
            b.buyButton.strokeColor = ColorStateList.valueOf(ContextCompat.getColor(ctx, if (isRecommended) R.color.nn_primary_button_bg else R.color.nn_line))
            // The current plan's button is disabled and dimmed to 0.65, and the click guards below
            // also ignore it.
            b.buyButton.isEnabled = !isCurrentPlan
            b.buyButton.alpha = if (isCurrentPlan) 0.65f else 1f

            // 按钮与整张卡片均可触发购买；当前套餐不响应
            // The listeners are reset on every bind so a reused holder never purchases the plan
            // bound earlier.
            b.buyButton.setOnClickListener { if (!isCurrentPlan) onPlanClick(data) }
            b.root.setOnClickListener { if (!isCurrentPlan) onPlanClick(data) }
        }
    }

    /**
     * Looks up every header view once, when the holder is created. Each id must exist in
     * item_plan_summary_header, because a null result assigned to these non-null properties throws
     * during construction.
     */
    private class PlanSummaryHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val planName: TextView = view.findViewById(R.id.summary_plan_name)
        val cycleBadge: TextView = view.findViewById(R.id.summary_cycle_badge)
        val trafficText: TextView = view.findViewById(R.id.summary_traffic_text)
        val trafficProgress: ProgressBar = view.findViewById(R.id.summary_traffic_progress)
        val durationText: TextView = view.findViewById(R.id.summary_duration_text)
        val deviceText: TextView = view.findViewById(R.id.summary_device_text)
        val buttonsContainer: View = view.findViewById(R.id.summary_buttons_container)
        val btnRenew: View = view.findViewById(R.id.summary_btn_renew)
        val btnChangePlan: View = view.findViewById(R.id.summary_btn_change_plan)
        val resellerContainer: View = view.findViewById(R.id.summary_reseller_container)
        val tilesCard: View = view.findViewById(R.id.summary_tiles_card)
        val tileInvite: View = view.findViewById(R.id.summary_tile_invite)
        val tileDivider: View = view.findViewById(R.id.summary_tile_divider)
        val tileOrders: View = view.findViewById(R.id.summary_tile_orders)
        val sectionHeader: View = view.findViewById(R.id.summary_section_header)
    }

    /**
     * Keeps the generated card binding so that onBindViewHolder can reach the card's views without
     * lookups.
     */
    private class PlanViewHolder(
        val binding: ItemPlanCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Holds the period label shown on the card, the name of the PlanData field the price came
         * from, and the amount passed to the price formatter.
         */
        data class PrimaryPrice(val label: String, val periodKey: String, val amount: Double)
    }
}
