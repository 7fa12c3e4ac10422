/*
 * One message within a ticket, linked by ticket_id; every field is nullable.
 */
package com.github.kr328.clash.network

data class TicketMessage(
    val created_at: Long?,
    val id: Int?,
    val is_me: Boolean?,
    val message: String?,
    val ticket_id: Int?,
    val updated_at: Long?
)
