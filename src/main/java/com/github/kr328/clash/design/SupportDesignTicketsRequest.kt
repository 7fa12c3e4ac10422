/*
 * Click action that queues a Tickets request on the design's channel.
 */
package com.github.kr328.clash.design

class SupportDesignTicketsRequest(
    private val design: SupportDesign,
) : () -> Unit {
    override fun invoke() {
        design.requests.trySend(SupportDesign.Request.Tickets)
    }
}
