/*
 * Click action that queues Payment for the Payment topic and Install for every other topic on the
 * design's channel.
 */
package com.github.kr328.clash.design

class SupportDesignTopicDetailsRequest(
    private val design: SupportDesign,
    private val item: QuickHelpTopic,
) : () -> Unit {
    override fun invoke() {
        design.requests.trySend(
            if (item == QuickHelpTopic.Payment) {
                SupportDesign.Request.Payment
            } else {
                SupportDesign.Request.Install
            },
        )
    }
}
