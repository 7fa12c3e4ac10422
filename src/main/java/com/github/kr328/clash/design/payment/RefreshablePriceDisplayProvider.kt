package com.github.kr328.clash.design.payment

/** A price provider whose prices arrive later; [loadPrices] calls back once they are in. */
interface RefreshablePriceDisplayProvider : PriceDisplayProvider {
    /**
     * Plan prices read before onLoaded fires may still be missing.
     */
    fun loadPrices(onLoaded: () -> Unit)
}
