package com.github.kr328.clash.design.util

import android.content.Context
import com.twinsoft.nodenow.external.R

/** Formats server-side prices for the current build's payment channel. */
object PaymentDisplayFormatter {
    /**
     * Other builds show the panel's price as given; a Play Store build sells through the store
     * and shows its placeholder instead of a panel price.
     */
    fun formatPlanPriceForCurrentBuild(context: Context, price: String): String {
        return if (DesignBuildChannel.isPlayStoreBuild) {
            context.getString(R.string.payment_price_placeholder)
        } else {
            // The price is passed through as given, with no currency or formatting added.
            price
        }
    }
}
