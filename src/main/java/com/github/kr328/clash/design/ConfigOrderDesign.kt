/*
 * Drives a plan checkout screen: fillData loads a plan, builds a grid of billing-cycle cards,
 * selects the first card, and fills the price summary. On non-Play Store builds, createOrder calls
 * saveOrder through ApiFallbackManager on an IO coroutine and caches the returned trade number
 * with its period and coupon. It then either previews the discount through getOrderDetail or emits
 * SubmitOrder on the requests channel. On Play Store builds, the coupon UI is hidden and server
 * order creation is refused; submitOrder sets selectedPlanId and selectedPeriodKey and emits
 * SubmitOrder, unless the plan matches the active subscription. Plan amounts are treated as cents
 * and divided by 100 for display.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.github.kr328.clash.design.databinding.ActivityConfigorderBinding
import com.github.kr328.clash.design.databinding.ItemPlanCycleBinding
import com.github.kr328.clash.design.payment.EmptyPriceDisplayProvider
import com.github.kr328.clash.design.payment.PriceDisplayProvider
import com.github.kr328.clash.design.ui.ToastDuration
import com.github.kr328.clash.design.util.DesignBuildChannel
import com.github.kr328.clash.design.util.PaymentDisplayFormatter
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.layoutInflater
import com.github.kr328.clash.design.util.root
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.network.PlanData
import com.github.kr328.clash.network.QueryOrderData
import com.github.kr328.clash.network.SaveOrderRequest
import com.github.kr328.clash.network.SubmitOrderResponse
import com.github.kr328.clash.utity.LoadingDialog
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Renders prices through priceDisplayProvider first. Replacing the provider with
 * setPriceDisplayProvider rebuilds the cards for the loaded plan.
 */
class ConfigOrderDesign(
    context: Context,
    var priceDisplayProvider: PriceDisplayProvider = EmptyPriceDisplayProvider,
) : Design<ConfigOrderDesign.Request>(context) {

    val binding = ActivityConfigorderBinding
        .inflate(context.layoutInflater, context.root, false)

    /**
     * Pairs each inflated cycle card with its option so that refreshCycleSelection can restyle
     * every card. The list is cleared and refilled on each buildCycleOptions call.
     */
    private val cycleBindings = mutableListOf<Pair<ItemPlanCycleBinding, PeriodOption>>()
    
    var currentPlan: PlanData? = null
    /**
     * The card the user has chosen. It is null when the plan has no priced period, and then
     * submitOrder, createOrder and refreshSummary all return without doing anything.
     */
    internal var selectedOption: PeriodOption? = null
    /**
     * Trade number from the last successful saveOrder, plus the period key and coupon it was
     * created with. submitOrder reuses it only when both still match the current choice.
     */
    internal var preparedTradeNo: String = ""
    internal var preparedPeriodKey: String = ""
    internal var preparedCouponCode: String = ""
    
    /**
     * Written only on the Play Store path of submitOrder, just before SubmitOrder is emitted, so
     * the consumer of the request reads the plan and period from here.
     */
    var selectedPlanId: Int = 0
        private set
    
    var selectedPeriodKey: String = ""
        private set
    
    /**
     * Trade number handed to whoever handles SubmitOrder on the non-Play Store path.
     * invalidatePreparedOrder clears it together with the prepared fields.
     */
    var trade_no: String = ""

    /**
     * Describes the subscription the user already holds. It is compared with currentPlan.id to
     * block buying the same plan again.
     */
    private var activePlanId: Int? = null
    private var activePlanName: String = ""
    private var activeExpiredAt: Long? = null

    override val root: View
        get() = binding.root

    enum class Request {
        SubmitOrder
    }

    /**
     * Coupon views are hidden here, once, for Play Store builds. Any edit to the coupon text drops
     * the prepared trade, so an order created with an older coupon is never submitted.
     */
    init {
        binding.setSelf(this)
        binding.activityBarLayout.applyFrom(context)
        applyPlayStoreBillingUi()

        binding.couponCodeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                invalidatePreparedOrder()
                hideCouponStatus()
                refreshSummary()
            }
        })
    }

    /**
     * The amount is in cents (formatCurrency divides it by 100). months is null only for the
     * one-time option, which makes the card subtitle fall back to the one-time label.
     */
    data class PeriodOption(
        val label: String,
        val periodKey: String,
        val amount: Double,
        val months: Int? = null
    )

    fun request(request: Request) {
        when (request) {
            Request.SubmitOrder -> submitOrder()
        }
    }

    /**
     * A blank coupon shows a red status and a toast without any network call. Otherwise a preview
     * order is created on the server, and its trade number stays cached for a later submit.
     */
    fun applyCoupon() {
        val couponCode = binding.couponCodeInput.text?.toString()?.trim().orEmpty()
        if (couponCode.isBlank()) {
            val message = context.getString(R.string.toast_coupon_code_required)
            showCouponStatus(false, message)
            CoroutineScope(Dispatchers.Main).launch {
                showToast(message, ToastDuration.Long)
            }
            return
        }

        createOrder(couponCode, previewOnly = true)
    }

    /**
     * 填充套餐数据
     */
    fun fillData(plan: PlanData?) {
        // currentPlan must be set before buildCycleOptions, because formatOptionCurrency reads
        // currentPlan.id to query the price provider.
        currentPlan = plan

        binding.planNameText.text = plan?.name.orEmpty()
        binding.planSummaryMetaText.text = buildSummaryMeta(plan)
        binding.planDescriptionText.text = sanitizeDescription(plan?.content.orEmpty())

        buildCycleOptions(plan)
        hideCouponStatus()
        refreshPlayStoreState()
    }

    @JvmName("applyPriceDisplayProvider")
    fun setPriceDisplayProvider(provider: PriceDisplayProvider) {
        priceDisplayProvider = provider
        // Rebuilding reselects the first option, so a provider change resets the user's cycle
        // choice and any prepared trade.
        currentPlan?.let { buildCycleOptions(it) }
    }

    /**
     * The success panel is only ever shown from here, never hidden. This happens only on Play
     * Store builds when the active plan id equals the loaded plan's id.
     */
    fun setActiveSubscription(planId: Int?, planName: String?, expiredAt: Long?) {
        activePlanId = planId
        activePlanName = planName.orEmpty()
        activeExpiredAt = expiredAt
        refreshPlayStoreState()

        if (DesignBuildChannel.isPlayStoreBuild && activePlanId == currentPlan?.id) {
            binding.playBillingSuccessPanel.visibility = View.VISIBLE
            binding.playBillingSuccessPlanText.text = buildSuccessPlanText(activePlanName, activeExpiredAt)
        }
    }

    /**
     * A blank name falls back to the loaded plan's name, and a null expiry keeps the previous one.
     * Setting activePlanId to the loaded plan makes refreshPlayStoreState disable the purchase
     * button.
     */
    fun showPurchaseSuccess(planName: String?, expiredAt: Long?) {
        activePlanName = planName.orEmpty().ifBlank { currentPlan?.name.orEmpty() }
        activePlanId = currentPlan?.id ?: activePlanId
        activeExpiredAt = expiredAt ?: activeExpiredAt
        binding.playBillingSuccessPanel.visibility = View.VISIBLE
        binding.playBillingSuccessPlanText.text = buildSuccessPlanText(activePlanName, activeExpiredAt)
        refreshPlayStoreState()
    }

    /**
     * 提交订单
     */
    private fun submitOrder() {
        val option = selectedOption ?: return
        val couponCode = binding.couponCodeInput.text?.toString()?.trim().orEmpty()

        // The Play Store path never contacts the order API. It validates a positive plan id and a
        // non-blank period key, then hands off through the request channel.
        if (DesignBuildChannel.isPlayStoreBuild) {
            if (activePlanId == currentPlan?.id) {
                CoroutineScope(Dispatchers.Main).launch {
                    showToast(
                        context.getString(R.string.play_billing_already_active_plan),
                        ToastDuration.Long
                    )
                }
                return
            }

            selectedPlanId = currentPlan?.id ?: 0
            selectedPeriodKey = option.periodKey
            if (selectedPlanId <= 0 || selectedPeriodKey.isBlank()) {
                showPaymentUnavailable()
                return
            }
            requests.trySend(Request.SubmitOrder)
            return
        }

        // Example: the user previews coupon "ABC" on quarter_price and then confirms without
        // changes. The cached trade number is sent and no second saveOrder is made. Any change to
        // the period or coupon falls through to a fresh createOrder.
        if (preparedTradeNo.isNotBlank()
            && preparedPeriodKey == option.periodKey
            && preparedCouponCode == couponCode
        ) {
            trade_no = preparedTradeNo
            requests.trySend(Request.SubmitOrder)
            return
        }

        createOrder(couponCode, previewOnly = false)
    }

    /**
     * Two-step flow. saveOrder returns a trade number; a preview then fetches the order detail for
     * discounted totals, while a real order goes straight to SubmitOrder. Every branch hides the
     * LoadingDialog shown below on the main thread.
     */
    internal fun createOrder(couponCode: String, previewOnly: Boolean) {
        val option = selectedOption ?: return
        val planId = currentPlan?.id ?: return
        
        // Reached from applyCoupon as well as submitOrder. On Play Store builds it only shows the
        // unavailable toast.
        if (DesignBuildChannel.isPlayStoreBuild) {
            showPaymentUnavailable()
            return
        }
        
        val loadingText = if (previewOnly) {
            context.getString(R.string.loading_coupon_checking)
        } else {
            context.getString(R.string.loading_placing_order)
        }
        LoadingDialog.show(context, loadingText)

        CoroutineScope(Dispatchers.IO).launch {
            val result = ApiFallbackManager.executeWithFallback(
                tag = "CN_API_FALLBACK",
                forwardSuccessResponse = true
            ) { apiService ->
                apiService.saveOrder(
                    PreferenceManager.loginauthData,
                    SaveOrderRequest(
                        period = option.periodKey,
                        plan_id = planId,
                        coupon_code = couponCode.ifBlank { "" }
                    )
                )
            }

            // Success needs an HTTP success and a non-blank data field. The data field is taken as
            // the trade number.
            if (result != null && result.isSuccessful && !result.body()?.data.isNullOrBlank()) {
                val tradeNo = result.body()?.data.orEmpty()
                // Caches the trade with the period and coupon it was created for, so submitOrder
                // can tell later whether it still applies.
                preparedTradeNo = tradeNo
                preparedPeriodKey = option.periodKey
                preparedCouponCode = couponCode
                trade_no = tradeNo

                if (previewOnly) {
                    val detailResult = ApiFallbackManager.executeWithFallback(
                        tag = "CN_API_FALLBACK",
                        forwardSuccessResponse = true
                    ) { apiService ->
                        apiService.getOrderDetail(
                            authToken = PreferenceManager.loginauthData,
                            tradeNo = tradeNo
                        )
                    }

                    withContext(Dispatchers.Main) {
                        LoadingDialog.hide()
                        // If the detail call fails, the status still uses the success colour with
                        // the "checked" text, and the summary falls back to the option's base
                        // price.
                        if (detailResult?.isSuccessful == true) {
                            refreshSummary(detailResult.body()?.data)
                            showCouponStatus(true, context.getString(R.string.toast_coupon_applied))
                        } else {
                            refreshSummary()
                            showCouponStatus(true, context.getString(R.string.toast_coupon_checked))
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        LoadingDialog.hide()
                    }
                    // Emitted after the dialog is hidden; trade_no is already set for the
                    // consumer.
                    requests.trySend(Request.SubmitOrder)
                }
            } else {
                // When result is null or carries no error body, parseOrderError gets null and
                // returns the generic failure text.
                val errorBody = result?.errorBody()?.string()
                val errorMsg = parseOrderError(errorBody)
                
                withContext(Dispatchers.Main) {
                    LoadingDialog.hide()
                    // Only a preview updates the coupon status and resets the summary. Both modes
                    // show the message as a toast.
                    if (previewOnly) {
                        showCouponStatus(false, errorMsg)
                        refreshSummary()
                    }
                    showToast(errorMsg, ToastDuration.Long)
                }
            }
        }
    }

    /**
     * Lays options out two per row. Example: three options give rows [month, quarter] and [half
     * year + spacer]. In a full row the first card gets an 8dp end margin and the second an 8dp
     * start margin, a 16dp gap in all. A lone card has no margin, and its spacer takes the other
     * weight with an 8dp start margin.
     */
    fun buildCycleOptions(plan: PlanData?) {
        binding.billingCycleContainer.removeAllViews()
        cycleBindings.clear()

        val options = createOptions(plan)
        // With no priced period the selection is cleared, and refreshSummary then returns at once
        // because no option is selected.
        if (options.isEmpty()) {
            selectedOption = null
            refreshSummary()
            return
        }

        // 创建2列布局
        val rows = options.chunked(2)

        for (rowOptions in rows) {
            val rowLayout = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    bottomMargin = dpToPx(12)
                }
            }

            rowOptions.forEachIndexed { index, option ->
                val cycleBinding = ItemPlanCycleBinding.inflate(
                    context.layoutInflater, 
                    context.root, 
                    false
                )

                cycleBinding.cycleTitle.text = option.label
                cycleBinding.cyclePrice.text = formatOptionCurrency(option)
                cycleBinding.cycleSubText.text = buildCycleSubtitle(option)
                cycleBinding.cycleOptionRoot.setOnClickListener { selectOption(option) }

                val layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                ).apply {
                    if (index == 0 && rowOptions.size > 1) {
                        marginEnd = dpToPx(8)
                    } else if (index == 1) {
                        marginStart = dpToPx(8)
                    }
                }

                cycleBinding.root.layoutParams = layoutParams

                rowLayout.addView(cycleBinding.root)
                cycleBindings.add(cycleBinding to option)
            }

            // 如果这一行只有一个选项，添加一个空视图来保持布局
            if (rowOptions.size == 1) {
                val spacer = View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(0, 0, 1f).apply {
                        marginStart = dpToPx(8)
                    }
                }
                rowLayout.addView(spacer)
            }

            binding.billingCycleContainer.addView(rowLayout)
        }

        // 默认选中第一个
        selectOption(options.first())
    }

    /**
     * Changing the period drops any prepared trade and coupon status, because the cached trade
     * number was created for the old period.
     */
    private fun selectOption(option: PeriodOption) {
        selectedOption = option
        invalidatePreparedOrder()
        hideCouponStatus()
        refreshCycleSelection()
        refreshSummary()
    }

    /**
     * Cards are matched by periodKey, which is unique within one plan because each price field
     * adds at most one option.
     */
    private fun refreshCycleSelection() {
        val selectedTitleColor = ContextCompat.getColor(context, android.R.color.white)
        val selectedOtherColor = ContextCompat.getColor(context, android.R.color.white)
        val defaultTitleColor = ContextCompat.getColor(context, R.color.ds_text_1)
        val defaultOtherColor = ContextCompat.getColor(context, R.color.ds_text_2)

        cycleBindings.forEach { (binding, option) ->
            val selected = option.periodKey == selectedOption?.periodKey
            binding.cycleOptionRoot.setBackgroundResource(
                if (selected) R.drawable.bg_plan_cycle_selected else R.drawable.bg_plan_cycle_default
            )
            binding.cycleSelectedIcon.visibility = if (selected) View.VISIBLE else View.GONE
            binding.cycleTitle.setTextColor(if (selected) selectedTitleColor else defaultTitleColor)
            binding.cyclePrice.setTextColor(if (selected) selectedTitleColor else defaultTitleColor)
            binding.cycleSubText.setTextColor(if (selected) selectedOtherColor else defaultOtherColor)
        }
    }

    /**
     * Without order data, every figure comes from the option's own price. With data,
     * surplus_amount is treated as the discount. Example: option 3000, total_amount 2400,
     * surplus_amount 600 gives original max(3000, 3000) = ¥30.00, total ¥24.00 and discount
     * -¥6.00.
     */
    private fun refreshSummary(orderData: QueryOrderData? = null) {
        val option = selectedOption ?: return
        val totalAmount = orderData?.total_amount?.rawAmountFromCents() ?: option.amount
        val discountAmount = orderData?.surplus_amount.rawAmountFromCents()
        val originalAmount = maxOf(option.amount, totalAmount + discountAmount)

        binding.summaryPeriodValue.text = option.label
        binding.summaryOriginalValue.text = if (orderData == null) {
            formatOptionCurrency(option)
        } else {
            formatCurrency(originalAmount)
        }
        binding.summaryTotalValue.text = if (orderData == null) {
            formatOptionCurrency(option)
        } else {
            formatCurrency(totalAmount)
        }

        if (discountAmount > 0) {
            binding.summaryDiscountRow.visibility = View.VISIBLE
            binding.summaryDiscountValue.text = formatDiscountCurrency(discountAmount)
        } else {
            binding.summaryDiscountRow.visibility = View.GONE
        }
    }

    /**
     * Options appear in month, quarter, half-year, year order. The one-time price is used only
     * when none of the four periodic prices is positive.
     */
    private fun createOptions(plan: PlanData?): List<PeriodOption> {
        if (plan == null) {
            return emptyList()
        }

        val options = mutableListOf<PeriodOption>()
        addOptionIfAvailable(options, "매월", "month_price", plan.month_price, 1)
        addOptionIfAvailable(options, "3개월", "quarter_price", plan.quarter_price, 3)
        addOptionIfAvailable(options, "6개월", "half_year_price", plan.half_year_price, 6)
        addOptionIfAvailable(options, "12개월", "year_price", plan.year_price, 12)

        if (options.isEmpty() && (plan.onetime_price ?: 0.0) > 0) {
            options.add(
                PeriodOption(
                    label = "일회성",
                    periodKey = "onetime_price",
                    amount = plan.onetime_price ?: 0.0
                )
            )
        }

        return options
    }

    /**
     * Null, zero or negative prices are skipped, so a plan can offer any subset of periods.
     */
    private fun addOptionIfAvailable(
        options: MutableList<PeriodOption>,
        label: String,
        periodKey: String,
        amount: Double?,
        months: Int
    ) {
        if ((amount ?: 0.0) > 0) {
            options.add(
                PeriodOption(
                    label = label,
                    periodKey = periodKey,
                    amount = amount ?: 0.0,
                    months = months
                )
            )
        }
    }

    /**
     * On Play Store builds the 12-month card shows its full price per 12 months. Other periodic
     * cards show a per-month price; for example, 12000 cents over 12 months gives 1000, shown as
     * ¥10.00 per month.
     */
    private fun buildCycleSubtitle(option: PeriodOption): String {
        val months = option.months
        return when {
            DesignBuildChannel.isPlayStoreBuild && months == 12 -> {
                context.getString(R.string.cycle_per_12_months_format, formatOptionCurrency(option))
            }
            months != null && months > 0 -> {
                context.getString(R.string.cycle_per_month_format, formatCurrency(option.amount / months))
            }
            else -> context.getString(R.string.period_label_onetime)
        }
    }

    private fun buildSummaryMeta(plan: PlanData?): String {
        val trafficLabel = formatTraffic(plan?.transfer_enable)
        val deviceLabel = formatDeviceLimit(plan?.capacity_limit)
        return context.getString(R.string.order_summary_meta_format, trafficLabel, deviceLabel)
    }

    /**
     * The value is printed as it is, with a GB suffix. A null or non-positive value defers to the
     * plan description.
     */
    private fun formatTraffic(rawTraffic: Long?): String {
        val traffic = rawTraffic ?: 0L
        return if (traffic > 0L) {
            "$traffic GB"
        } else {
            context.getString(R.string.label_based_on_plan_description)
        }
    }

    private fun formatDeviceLimit(deviceLimit: Long?): String {
        return if ((deviceLimit ?: 0L) > 0L) {
            context.getString(R.string.device_limit_count_format, deviceLimit ?: 0L)
        } else {
            context.getString(R.string.label_based_on_plan_description)
        }
    }

    /**
     * Converts HTML to plain text, turns non-breaking spaces into spaces, and collapses whitespace
     * before a newline. For example, "a  \n\n\nb" becomes "a\nb".
     */
    private fun sanitizeDescription(content: String): String {
        val plainText = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
            .toString()
            .replace('\u00A0', ' ')
            .replace(Regex("\\s+\n"), "\n")
            .trim()

        return if (plainText.isBlank()) {
            context.getString(R.string.label_plan_description_empty)
        } else {
            plainText
        }
    }

    /**
     * Example: 1999.0 cents becomes "¥19.99" before PaymentDisplayFormatter adapts it for the
     * current build. Locale.US keeps the decimal point a dot.
     */
    private fun formatCurrency(rawAmount: Double): String {
        val yuanAmount = rawAmount / 100.0
        return PaymentDisplayFormatter.formatPlanPriceForCurrentBuild(
            context,
            String.format(Locale.US, "¥%.2f", yuanAmount)
        )
    }

    /**
     * The provider price wins when it is present. Otherwise Play Store builds show a placeholder
     * instead of the server price, and other builds format the cents amount. With no plan loaded,
     * the cents amount is used.
     */
    private fun formatOptionCurrency(option: PeriodOption): String {
        return currentPlan?.id?.let { planId ->
            priceDisplayProvider.getPlanPrice(planId, option.periodKey)
                ?: if (DesignBuildChannel.isPlayStoreBuild) {
                    context.getString(R.string.payment_price_placeholder)
                } else {
                    formatCurrency(option.amount)
                }
        } ?: formatCurrency(option.amount)
    }

    private fun formatDiscountCurrency(rawAmount: Double): String {
        val yuanAmount = rawAmount / 100.0
        return PaymentDisplayFormatter.formatPlanPriceForCurrentBuild(
            context,
            String.format(Locale.US, "-¥%.2f", yuanAmount)
        )
    }

    /**
     * Accepts numeric values or numeric strings from order data. Null or unparseable input gives
     * 0.0, which for the discount hides the discount row.
     */
    private fun Any?.rawAmountFromCents(): Double {
        return when (this) {
            is Number -> this.toDouble()
            is String -> this.toDoubleOrNull() ?: 0.0
            else -> 0.0
        }
    }

    /**
     * Called on every coupon edit and cycle selection, so a cached trade is only reused while both
     * inputs stay unchanged.
     */
    private fun invalidatePreparedOrder() {
        preparedTradeNo = ""
        preparedPeriodKey = ""
        preparedCouponCode = ""
        trade_no = ""
    }

    fun hideCouponStatus() {
        binding.couponResultText.visibility = View.GONE
        binding.couponResultText.text = ""
    }

    internal fun showCouponStatus(success: Boolean, message: String) {
        binding.couponResultText.visibility = View.VISIBLE
        binding.couponResultText.text = message
        binding.couponResultText.setTextColor(
            ContextCompat.getColor(
                context,
                if (success) R.color.ds_ok else R.color.ds_bad
            )
        )
    }

    /**
     * A blank body or a body Gson cannot parse yields the generic failure text. Messages about an
     * unpaid or in-progress order are mapped to a dedicated string; any other non-blank server
     * message is shown as it is.
     */
    private fun parseOrderError(errorBody: String?): String {
        if (errorBody.isNullOrBlank()) {
            return context.getString(R.string.toast_order_request_failed_simple)
        }
        return try {
            val parsed = Gson().fromJson(errorBody, SubmitOrderResponse::class.java)
            val message = parsed?.message.orEmpty()
            if (isPendingOrderBlockedMessage(message)) {
                context.getString(R.string.toast_pending_order_blocked)
            } else {
                message.ifBlank { context.getString(R.string.toast_order_request_failed_simple) }
            }
        } catch (e: Throwable) {
            context.getString(R.string.toast_order_request_failed_simple)
        }
    }

    private fun showPaymentUnavailable() {
        CoroutineScope(Dispatchers.Main).launch {
            showToast(context.getString(R.string.unavailable), ToastDuration.Long)
        }
    }

    /**
     * Called once from init. Nothing in this class shows these views again on a Play Store build.
     */
    private fun applyPlayStoreBillingUi() {
        if (!DesignBuildChannel.isPlayStoreBuild) return

        binding.couponTitleText.visibility = View.GONE
        binding.couponInputRow.visibility = View.GONE
        binding.couponResultText.visibility = View.GONE
    }

    /**
     * The non-null check stops a null active id from matching while no plan is loaded. A match
     * relabels the button as the current plan, disables it and dims it.
     */
    private fun refreshPlayStoreState() {
        if (!DesignBuildChannel.isPlayStoreBuild) return

        val isCurrentPlanActive = activePlanId != null && activePlanId == currentPlan?.id
        binding.confirmPaymentButton.text = if (isCurrentPlanActive) {
            context.getString(R.string.play_billing_current_plan)
        } else {
            context.getString(R.string.button_purchase)
        }
        binding.confirmPaymentButton.isEnabled = !isCurrentPlanActive
        binding.confirmPaymentButton.alpha = if (isCurrentPlanActive) 0.65f else 1f
    }

    /**
     * A null or non-positive expiry selects the format that has no date.
     */
    private fun buildSuccessPlanText(planName: String, expiredAt: Long?): String {
        val displayName = planName.ifBlank { currentPlan?.name.orEmpty() }
        val expiredDate = expiredAt?.takeIf { it > 0 }?.let(::formatDateOnly)
        return if (expiredDate.isNullOrBlank()) {
            context.getString(R.string.play_billing_success_plan_no_date_format, displayName)
        } else {
            context.getString(R.string.play_billing_success_plan_format, displayName, expiredDate)
        }
    }

    /**
     * Expiry values are seconds and are multiplied by 1000 for Date. The date is formatted in the
     * device's default locale and time zone.
     */
    private fun formatDateOnly(timestampSeconds: Long): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return formatter.format(Date(timestampSeconds * 1000L))
    }

    /**
     * Lowercasing with Locale.ROOT makes the English keywords match in any case. The Chinese and
     * Korean keywords are unaffected by it.
     */
    private fun isPendingOrderBlockedMessage(message: String): Boolean {
        if (message.isBlank()) return false
        val normalized = message.lowercase(Locale.ROOT)
        return normalized.contains("待支付") ||
            normalized.contains("未支付") ||
            normalized.contains("未完成") ||
            normalized.contains("미결제") ||
            normalized.contains("개통") ||
            normalized.contains("pending") ||
            normalized.contains("unpaid") ||
            normalized.contains("provisioning")
    }

    /**
     * The result is truncated, not rounded; for example, 12dp at density 2.75 gives 33px.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }
}
