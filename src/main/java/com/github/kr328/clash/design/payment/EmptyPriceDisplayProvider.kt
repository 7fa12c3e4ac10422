package com.github.kr328.clash.design.payment

import java.util.Locale

/** The provider for builds without store prices: every price is the panel's own, in yuan. */
object EmptyPriceDisplayProvider : PriceDisplayProvider {
    override fun getPlanPrice(planId: Int, periodKey: String): String? = null

    /**
     * For example, 1999 cents gives ¥19.99. Locale.US keeps the dot as the decimal separator.
     */
    override fun formatPrice(amount: Double): String = String.format(Locale.US, "¥%.2f", amount / 100.0)
}
