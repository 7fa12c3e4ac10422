/*
 * Click action that queues Chat when a chat exists, otherwise Consult, on the design's request
 * channel.
 */
package com.github.kr328.clash.design

class SupportDesignChatRequest(
    private val design: SupportDesign,
    private val hasChat: Boolean,
) : () -> Unit {
    override fun invoke() {
        val request = if (hasChat) {
            SupportDesign.Request.Chat
        } else {
            SupportDesign.Request.Consult
        }
        design.requests.trySend(request)
    }
}
