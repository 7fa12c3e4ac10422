package com.github.kr328.clash.network

/**
 * Three fixed states; nothing here maps them to server values.
 */
enum class TicketStatus {
    Waiting, // 等待中
    Answered, // 已回复
    Closed,  // 已关闭
}
