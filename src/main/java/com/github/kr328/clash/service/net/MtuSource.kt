package com.github.kr328.clash.service.net

/** Why an MTU was chosen. */
enum class MtuSource {
    HY2_SELECTED_PROXY_COMPAT,
    HY2_GROUP_CURRENT_COMPAT,
    HY2_AUTO_GROUP_COMPAT,
    HY2_CELLULAR_COMPAT,
    HY2_COMPAT,
    VLESS_SELECTED_PROXY,
    CELLULAR_DEFAULT,
    NETWORK_DEFAULT,
    FALLBACK_DEFAULT,
}
