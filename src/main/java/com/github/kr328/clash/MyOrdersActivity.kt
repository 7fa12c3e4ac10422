/*
 * Lists the account's orders through BaseListActivity. loadData fetches them with the stored auth
 * data over the fallback API and passes either a list or an error to onResult. Tapping a row opens
 * SubmitOrderActivity with the trade number. Cancel first asks for confirmation, then sends the
 * cancel request and reloads the list if it succeeds.
 */
package com.github.kr328.clash

import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.design.BaseListActivity
import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.design.adapter.OrdersDataAdapter
import com.github.kr328.clash.design.util.showCustomDialog
import com.github.kr328.clash.network.ApiFallbackManager
import com.github.kr328.clash.network.OrderData
import com.github.kr328.clash.util.intent
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The account's orders: a row opens the order to pay it, a pending order can be cancelled. */
class MyOrdersActivity : BaseListActivity<OrderData>() {

    override fun createAdapter(): RecyclerView.Adapter<*> = OrdersDataAdapter(
        onDetailClick = { order ->
            startActivity(SubmitOrderActivity::class.intent.putExtra("trade_no", order.trade_no))
        },
        onCancelClick = { order ->
            showCustomDialog(
                this,
                getString(R.string.dialog_title_notice),
                getString(R.string.dialog_cancel_order_confirm),
                getString(R.string.btn_ok),
                getString(R.string.btn_cancel),
                { cancelOrder(order) },
            )
        },
    )

    override fun onCreate() {
        referTitle(getString(R.string.my_orders))
    }

    override suspend fun loadData(onResult: (List<OrderData>?, Throwable?) -> Unit) {
        // A null or unsuccessful response reports a generic error. A successful one without data
        // reports an empty list, not an error.
        val response = ApiFallbackManager.executeWithFallback("CN_API_FALLBACK") { apiService ->
            apiService.getOrders(PreferenceManager.loginauthData)
        }
        if (response != null && response.isSuccessful) {
            onResult(response.body()?.data.orEmpty(), null)
        } else {
            onResult(null, Throwable("Request failed"))
        }
    }

    private fun cancelOrder(order: OrderData) {
        // An order with no trade number can't be cancelled, so confirming does nothing for it.
        val tradeNo = order.trade_no ?: return
        // The request runs on IO. The toast and the refresh run back on the main thread, and
        // refreshData is called only when the cancel succeeded.
        CoroutineScope(Dispatchers.IO).launch {
            val response = ApiFallbackManager.executeWithFallback("CN_API_FALLBACK") { apiService ->
                apiService.cancelOrder(PreferenceManager.loginauthData, tradeNo)
            }
            val cancelled = response?.isSuccessful == true
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    this@MyOrdersActivity,
                    getString(if (cancelled) R.string.toast_order_cancelled else R.string.toast_order_cancel_failed),
                    Toast.LENGTH_SHORT
                ).show()
                if (cancelled) refreshData()
            }
        }
    }
}
