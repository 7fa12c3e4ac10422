package com.github.kr328.clash.design.payment

/** Supplies the price texts shown for plans. */
interface PriceDisplayProvider {
    /** The store's price text for a plan period, or null to show the panel's own amount. */
    fun getPlanPrice(planId: Int, periodKey: String): String?

    /** Formats a panel amount given in cents. */
    fun formatPrice(amount: Double): String
}
