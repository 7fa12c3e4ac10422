/*
 * Returns message text from a TicketMessage, a map's "message" entry, or a plain string, and null
 * for anything else.
 */
package com.github.kr328.clash.network

object TicketPresentation {
    fun messageValue(raw: Any?): String? = when (raw) {
        is TicketMessage -> raw.message
        is Map<*, *> -> raw["message"]?.toString()
        is String -> raw
        else -> null
    }
}
