/*
 * Adapts the design's trade-info fetch for the current trade number into a no-argument callback.
 */
package com.github.kr328.clash.design

internal class FetchTradeInfoAction(
    private val design: SubmitOrderViewDesign,
) : () -> Unit {
    override fun invoke() {
        design.fetchTradeInfo(design.tradeNo)
    }
}
