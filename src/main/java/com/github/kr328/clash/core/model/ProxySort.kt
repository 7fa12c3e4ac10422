package com.github.kr328.clash.core.model

/** Order of the members in a queried group. */
enum class ProxySort {
    Default, Title, Delay
}
