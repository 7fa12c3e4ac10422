/*
 * Shows an order's details. The design's callback refreshes the active profile, marked as
 * triggered by a successful payment. The design is then installed and loads the trade named by the
 * intent's trade_no extra.
 */
package com.github.kr328.clash

import android.view.View
import com.github.kr328.clash.design.SubmitOrderViewDesign
import com.github.kr328.clash.design.util.syncScrollableContentWithChrome
import com.github.kr328.clash.util.withProfile
import com.twinsoft.nodenow.external.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SubmitOrderActivity : BaseActivity<SubmitOrderViewDesign>() {
    override suspend fun main() {
        setTitle(getString(R.string.order_details))

        val design = SubmitOrderViewDesign(this) {
            launch(Dispatchers.IO) {
                // Any failure of the profile update is caught and dropped, so it never reaches the
                // activity.
                runCatching {
                    withProfile(Dispatchers.IO) {
                        // With no active profile the block returns null and nothing is updated.
                        val activeProfile = it.queryActive()?.uuid ?: return@withProfile null
                        it.update(
                            activeProfile,
                            isAutomaticRefreshTrigger(RefreshTrigger.PAYMENT_SUCCESS),
                        )
                    }
                }
            }
        }

        setContentDesign(design).also {
            syncScrollableContentWithChrome(
                design.binding.root.findViewById<View>(R.id.scroll_root),
                design.binding.root.findViewById(R.id.activity_bar_layout),
            )
        }

        // getStringExtra gives null when the extra is absent, and that value is passed on as is.
        design.fetchTradeInfo(intent.getStringExtra("trade_no"))
    }
}
