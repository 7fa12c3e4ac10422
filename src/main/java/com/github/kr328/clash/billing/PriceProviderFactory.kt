/*
 * Supplies a price display provider that ignores the context and always returns the empty
 * provider.
 */
package com.github.kr328.clash.billing

import android.content.Context
import com.github.kr328.clash.design.payment.EmptyPriceDisplayProvider
import com.github.kr328.clash.design.payment.PriceDisplayProvider

object PriceProviderFactory {
    fun create(context: Context): PriceDisplayProvider = EmptyPriceDisplayProvider
}
