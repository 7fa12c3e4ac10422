package com.github.kr328.clash.network

/** The signed chat identity of the logged-in user, from `user/chat/identity`. */
data class ChatIdentity(val identifier: String?, val identifier_hash: String?)
