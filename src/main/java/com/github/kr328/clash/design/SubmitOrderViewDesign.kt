/*
 * Runs the order payment screen for one trade number. fetchTradeInfo loads the order on an IO
 * coroutine through ApiFallbackManager. When paidTracker's onStatusObserved returns true, it
 * refreshes the cached subscription and calls onPaid. A zero-amount order then goes to the
 * completed view. Otherwise the config is fetched, along with the payment methods for a pending
 * order, and the views are filled on the main thread. fillData records the status and amount flags
 * that updateCheckoutButtonState combines with currentChoose and the payment-maintenance config to
 * allow or block checkout.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import com.github.kr328.clash.design.databinding.ActivitySubmitorderBinding
import com.github.kr328.clash.design.ui.ToastDuration
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.layoutInflater
import com.github.kr328.clash.design.util.root
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.network.ApiService
import com.github.kr328.clash.network.ConfigResponse
import com.github.kr328.clash.network.PaymentData
import com.github.kr328.clash.network.PublicResponse
import com.github.kr328.clash.network.QueryOrderData
import com.github.kr328.clash.utity.LoadingDialog
import com.google.gson.Gson
import com.twinsoft.nodenow.external.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Response

/** The order payment screen: order summary, payment methods, checkout; [onPaid] runs once the order turns paid. */
class SubmitOrderViewDesign(
    context: Context,
    private val onPaid: () -> Unit,
) : Design<Unit>(context) {
    val binding = ActivitySubmitorderBinding
        .inflate(context.layoutInflater, context.root, false)

    override val root: View
        get() = binding.root

    /**
     * Set from the argument of fetchTradeInfo, then overwritten by fillData with the order's own
     * trade number when it has one.
     */
    var tradeNo: String = ""
    /**
     * Read by updateCheckoutButtonState. applyPaymentSelection does not change it, so assign it
     * before calling that method for the button to reflect the new choice.
     */
    var currentChoose: PaymentData? = null
    var isZeroAmountOrder: Boolean = false
        private set

    /**
     * Stays null until fillData runs, which keeps checkout disabled for a non-zero order.
     */
    private var orderStatus: Int? = null
    /**
     * Null when the config fetch fails, in which case paymentBlocked never blocks.
     */
    private var config: ConfigResponse? = null
    private val paidTracker = OrderPaidTransitionTracker()

    init {
        binding.setSelf(this)
        binding.activityBarLayout.applyFrom(context)
    }

    fun fetchTradeInfo(tradeNo: String?) {
        this.tradeNo = tradeNo.orEmpty()
        LoadingDialog.show(context, context.getString(R.string.loading_fetching))

        // All network steps run on the IO dispatcher, and onPaid is invoked from this IO
        // coroutine; only the final view updates switch to Main.
        launch(Dispatchers.IO) {
            // An exception, an unsuccessful status or a body without data all end in the failure
            // branch below.
            val orderData = runCatching {
                ApiFallbackManager.executeWithFallback("CN_API_FALLBACK") {
                    fetchTradeInfoRefreshedOrderResponse(it, tradeNo)
                }
            }.getOrNull()?.takeIf { it.isSuccessful }?.body()?.data

            if (orderData == null) {
                fetchTradeInfoDismissDialog()
                fetchTradeInfoFailedSimple()
                return@launch
            }

            // If the subscription refresh fails, the old cache stays in place but onPaid still
            // runs.
            if (paidTracker.onStatusObserved(orderData.status)) {
                val subscribe = runCatching {
                    ApiFallbackManager.executeWithFallback("CN_API_FALLBACK") {
                        fetchTradeInfoSubscribeResponse(it)
                    }
                }.getOrNull()?.takeIf { it.isSuccessful }?.body()
                if (subscribe != null) {
                    PreferenceManager.cached_userSubscritedata = Gson().toJson(subscribe)
                }
                onPaid()
            }

            // A null total counts as 0, so such an order goes straight to the completed view
            // without loading the config or payment methods.
            if ((orderData.total_amount ?: 0) <= 0) {
                withContext(Dispatchers.Main) { fetchTradeInfoShowComplete(orderData) }
                return@launch
            }

            // Assigned before the main-thread step, so the updateCheckoutButtonState call inside
            // fillData already sees any payment maintenance.
            config = runCatching { ApiFallbackManager.fetchConfig() }.getOrNull()
            // Payment methods are fetched only for status 0; any other status, or a failed fetch,
            // shows an empty list.
            val methods = if (orderData.status == 0) {
                runCatching {
                    ApiFallbackManager.executeWithFallback("CN_API_FALLBACK") {
                        fetchTradeInfoPaymentResponse(it)
                    }
                }.getOrNull()?.takeIf { it.isSuccessful }?.body()?.data.orEmpty()
            } else {
                emptyList()
            }

            withContext(Dispatchers.Main) {
                fetchTradeInfoFillData(orderData)
                fetchTradeInfoPayments(methods)
                fetchTradeInfoDismissDialog()
            }
        }
    }

    fun fillData(orderData: QueryOrderData) {
        tradeNo = orderData.trade_no ?: tradeNo
        orderStatus = orderData.status
        isZeroAmountOrder = (orderData.total_amount ?: 0) <= 0

        val total = orderData.total_amount ?: 0
        val surplus = orderData.surplus_amount ?: 0
        // Amounts are in cents. For example, a total of 3000 with discount 500, surplus 1000 and
        // balance 0 gives a base of 4500. That shows as ¥45.00 against a final ¥30.00, with a
        // deduction row of -¥10.00.
        val base = total + (orderData.discount_amount ?: 0) + surplus + (orderData.balance_amount ?: 0)

        binding.setConfigorderTradeno(orderData.trade_no)
        // created_at is in seconds; a null value shows the epoch in the device's time zone.
        binding.setConfigorderTimer(
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(Date((orderData.created_at ?: 0L) * 1000L))
        )
        binding.setConfigorderPlanname(context.displayPlanName(orderData.plan?.name))
        // The period string is tried as a string resource name; see stringByName.
        binding.setConfigorderPlantype(stringByName(orderData.period.orEmpty()))
        binding.setConfigorderPlantransfer("${orderData.plan?.transfer_enable ?: 0} GB")
        binding.setConfigorderBaseAmount(formatAmount(base))
        binding.setConfigorderFinalAmount(formatAmount(total))

        // Status codes outside 0..4 show an empty status text.
        binding.orderDetailsStatus.text = when (orderData.status) {
            0 -> context.getString(R.string.order_status_pending)
            1 -> context.getString(R.string.order_status_processing)
            2 -> context.getString(R.string.order_status_cancelled)
            3 -> context.getString(R.string.order_status_completed)
            4 -> context.getString(R.string.order_status_discounted)
            else -> ""
        }
        binding.previousPlanDeductionRow.visibility = if (surplus > 0) View.VISIBLE else View.GONE
        binding.previousPlanDeductionValue.text = "-${formatAmount(surplus)}"
        binding.zeroPaymentHint.visibility = if (isZeroAmountOrder) View.VISIBLE else View.GONE

        // The payment-method section is shown only for a pending order that still costs something.
        val payable = orderStatus == 0 && !isZeroAmountOrder
        binding.paymentMethodTitle.visibility = if (payable) View.VISIBLE else View.GONE
        binding.paymentMethodScroll.visibility = if (payable) View.VISIBLE else View.GONE
        updateCheckoutButtonState()
    }

    /**
     * Blocks nothing without a config or when payMaintenance is not true. With maintenance on, a
     * missing, non-array or empty method list blocks every method. Otherwise only the listed ids
     * are blocked.
     */
    fun paymentBlocked(id: Int?): Boolean {
        val cfg = config ?: return false
        if (cfg.payMaintenance != true) return false
        val methods = cfg.payMaintenanceMethods
        if (methods == null || !methods.isJsonArray || methods.asJsonArray.size() == 0) return true
        // Ids are matched as text, so both 3 and "3" in the list block method 3; a null id never
        // matches.
        return methods.asJsonArray.any { it.isJsonPrimitive && it.asString == id?.toString() }
    }

    fun maintenanceMessage(): String {
        val message = config?.payMaintenanceMessage
        // A blank or non-string message falls back to the generic unavailable text.
        return message?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.unavailable)
    }

    /**
     * An index outside the rows, such as -1, leaves every row unselected.
     */
    fun applyPaymentSelection(index: Int) {
        for (i in 0 until binding.container.childCount) {
            val row = binding.container.getChildAt(i)
            row.isSelected = i == index
            row.setBackgroundResource(
                if (i == index) R.drawable.bg_plan_cycle_selected else R.drawable.bg_plan_cycle_default
            )
        }
        updateCheckoutButtonState()
    }

    fun updateCheckoutButtonState() {
        val chosen = currentChoose
        // A zero-amount order can always be confirmed. Otherwise the order must be pending and the
        // chosen method must not be under maintenance.
        val enabled = isZeroAmountOrder ||
            (orderStatus == 0 && chosen != null && !paymentBlocked(chosen.id))
        binding.confirmPaymentButton.isEnabled = enabled
        // The disabled button is dimmed to 65% opacity rather than hidden.
        binding.confirmPaymentButton.alpha = if (enabled) 1f else 0.65f
    }

    /** Checks the order out; a rejected checkout comes back as its error response. */
    suspend fun fetchResponse(api: ApiService): Response<PublicResponse> = try {
        Response.success(submitCheckoutRequest(api))
    } catch (e: HttpException) {
        // The HttpException carries the failed response, which is returned so callers read status
        // and error body through the same Response type as a success.
        @Suppress("UNCHECKED_CAST")
        e.response() as Response<PublicResponse>
    }

    fun gotoWebView(@StringRes title: Int, url: String, dismissLoading: Boolean) {
        if (dismissLoading) fetchTradeInfoDismissDialog()
        openPaymentUrl(this, url)
    }

    suspend fun browse(message: String, dismissLoading: Boolean) {
        if (dismissLoading) fetchTradeInfoDismissDialog()
        showToast(context.getString(R.string.toast_checkout_failed, message), ToastDuration.Long)
    }

    private fun stringByName(name: String): String {
        // getIdentifier returns 0 for an unknown name, so a period with no matching resource is
        // shown as its raw text. An empty name skips the lookup and shows empty.
        val id = if (name.isEmpty()) 0 else context.resources.getIdentifier(name, "string", context.packageName)
        return if (id != 0) context.getString(id) else name
    }

    /**
     * Locale.US keeps a dot as the decimal separator; for example, 1999 cents gives "¥19.99".
     */
    private fun formatAmount(cents: Int): String = String.format(Locale.US, "¥%.2f", cents / 100.0)
}
