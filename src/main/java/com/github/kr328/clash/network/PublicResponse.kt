package com.github.kr328.clash.network

/**
 * Here data is a single string, not a list, unlike the other response classes.
 */
data class PublicResponse(
    val data: String?,  // 用于接收 "data"，可能为空
    val message: String?,   // 用于接收 "message"
    val status: String? // 用于接收 "status"
)
