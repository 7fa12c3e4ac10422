package com.github.kr328.clash.network

/** One ticket of `user/ticket/fetch`; message may be a string or a list of messages. */
data class TicketsData(
    val id: Int?,
    val subject: String?,
    val level: Int?,
    val status: Int?,
    val reply_status: Int?,
    val message: Any?,
    val created_at: Long?,
    val updated_at: Long?,
)
