package com.github.kr328.clash.network

/** Answer of `user/ticket/fetch` without an id. */
data class TicketsResponse(val data: List<TicketsData>?, val message: String?, val status: String?)
