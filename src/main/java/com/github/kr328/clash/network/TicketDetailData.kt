/*
 * Ticket details with their message list. All fields are nullable, and timestamps here are Int.
 */
package com.github.kr328.clash.network

data class TicketDetailData(
    val created_at: Int?,
    val id: Int?,
    val level: Int?,
    val message: List<TicketMessage>?,
    val reply_status: Int?,
    val status: Int?,
    val subject: String?,
    val updated_at: Int?,
    val user_id: Int?
)
