package com.github.kr328.clash.core.model

import kotlinx.serialization.Serializable

/** One member of a proxy group: a server, a builtin (Direct, Reject) or another group. */
@Serializable
data class Proxy(
    val name: String,
    val title: String,
    val type: String = "",
    val delay: Int = 0,
    val isGroup: Boolean = false,
    val measurement: Measurement? = null,
)
