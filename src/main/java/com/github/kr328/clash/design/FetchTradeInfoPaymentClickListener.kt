/*
 * Each payment row in the design's list gets its own instance, which remembers whether that method
 * is blocked, the method's data and its index. A click on a blocked row only shows the maintenance
 * message. A click on an open row makes that method the design's current choice and applies the
 * selection at its index.
 */
package com.github.kr328.clash.design

import android.view.View
import com.github.kr328.clash.design.ui.ToastDuration
import com.github.kr328.clash.network.PaymentData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Click handler for one payment chip; toasts if the method is blocked, else selects it. */
internal class FetchTradeInfoPaymentClickListener(
    private val paymentBlocked: Boolean,
    private val design: SubmitOrderViewDesign,
    private val data: PaymentData,
    private val index: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Blocked rows never change currentChoose here, so tapping one cannot select it.
        if (paymentBlocked) {
            // A fresh Main-dispatcher scope is created on each click and is not tied to any
            // lifecycle.
            CoroutineScope(Dispatchers.Main).launch {
                design.showToast(
                    design.maintenanceMessage(),
                    ToastDuration.Long
                )
            }
        } else {
            // The choice is stored before the selection is applied at the row's index.
            design.currentChoose = data
            design.applyPaymentSelection(index)
        }
    }
}
