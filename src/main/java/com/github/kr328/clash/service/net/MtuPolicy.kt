/*
 * Picks the MTU for the network type and selected proxy, returning it with a source tag and a
 * readable reason. A proxy MTU only counts inside 1280..9000 and can only lower the per-network
 * cap. Hysteria types are checked first and override the network type. Otherwise cellular caps at
 * 1400, VPN, Wi-Fi, Ethernet and broadband at 1500, and the rest at 1400.
 */
package com.github.kr328.clash.service.net

object MtuPolicy {
    fun resolveEffectiveMtu(
        networkType: NetworkType,
        proxyType: String?,
        effectiveProxyMtu: Int?,
        isHysteria2: Boolean,
        proxySelectionSource: InferenceSource? = null
    ): MtuDecision {
        // Trimming and lowercasing lets " Hysteria2 " or "VLESS" match the literal checks below,
        // while a null type matches none of them.
        val normalizedProxyType = proxyType?.trim()?.lowercase()
        
        // Null or out-of-range values are dropped; for example, 1200 becomes null, so the network
        // default applies.
        val compatMtu = if (effectiveProxyMtu != null && effectiveProxyMtu in 1280..9000) {
            effectiveProxyMtu
        } else {
            null
        }

        // QUIC-sensitive proxies (Hysteria2, etc.)
        if (normalizedProxyType == "hysteria2" || normalizedProxyType == "hy2" || normalizedProxyType == "hysteria" || isHysteria2) {
            // compatMtu is at least 1280 whenever it is present, so this is 1280 in every case.
            val safeMtu = if (compatMtu != null) Math.min(compatMtu, 1280) else 1280
            // With no selection source, including Hysteria found only through isHysteria2, the
            // else branch tags by whether the network is cellular.
            val source = when (proxySelectionSource) {
                InferenceSource.EXPLICIT_SELECTED_PROXY -> MtuSource.HY2_SELECTED_PROXY_COMPAT
                InferenceSource.SELECTED_PROXY_TYPE -> MtuSource.HY2_SELECTED_PROXY_COMPAT
                InferenceSource.TERMINAL_GROUP -> MtuSource.HY2_GROUP_CURRENT_COMPAT
                InferenceSource.AUTO_GROUP -> MtuSource.HY2_AUTO_GROUP_COMPAT
                else -> {
                    if (networkType == NetworkType.CELLULAR) MtuSource.HY2_CELLULAR_COMPAT else MtuSource.HY2_COMPAT
                }
            }
            return MtuDecision(
                safeMtu,
                source,
                "Hysteria2 QUIC compatibility; clamp MTU to $safeMtu (source=$source)"
            )
        }

        val isVless = normalizedProxyType == "vless"
        return when (networkType) {
            NetworkType.CELLULAR -> {
                val defaultSafeMtu = if (isVless) 1400 else 1400
                // For example, a proxy MTU of 1350 gives 1350, and 9000 gives 1400.
                val safeMtu = if (compatMtu != null) Math.min(compatMtu, defaultSafeMtu) else defaultSafeMtu
                val source = if (isVless) {
                    when (proxySelectionSource) {
                        InferenceSource.EXPLICIT_SELECTED_PROXY, InferenceSource.SELECTED_PROXY_TYPE -> MtuSource.VLESS_SELECTED_PROXY
                        else -> MtuSource.CELLULAR_DEFAULT
                    }
                } else MtuSource.CELLULAR_DEFAULT
                MtuDecision(safeMtu, source, if (isVless) "VLESS on cellular network MTU ($safeMtu)" else "Cellular network MTU ($safeMtu)")
            }
            NetworkType.VPN, NetworkType.WIFI, NetworkType.ETHERNET,
            NetworkType.BROADBAND -> {
                val defaultSafeMtu = if (isVless) 1500 else 1500
                // For example, a proxy MTU of 1420 on Wi-Fi gives 1420, while null or 1200 gives
                // 1500.
                val safeMtu = if (compatMtu != null) Math.min(compatMtu, defaultSafeMtu) else defaultSafeMtu
                val source = if (isVless) {
                    when (proxySelectionSource) {
                        InferenceSource.EXPLICIT_SELECTED_PROXY, InferenceSource.SELECTED_PROXY_TYPE -> MtuSource.VLESS_SELECTED_PROXY
                        else -> MtuSource.NETWORK_DEFAULT
                    }
                } else MtuSource.NETWORK_DEFAULT
                MtuDecision(safeMtu, source, if (isVless) "VLESS on broadband network MTU ($safeMtu)" else "Broadband network MTU ($safeMtu)")
            }
            // Verified VPN takes this 1400 fallback, unlike plain VPN, which takes 1500. The
            // source stays FALLBACK_DEFAULT even for VLESS.
            NetworkType.VPN_VERIFIED,
            NetworkType.OTHER, NetworkType.UNKNOWN -> {
                val defaultSafeMtu = if (isVless) 1400 else 1400
                val safeMtu = if (compatMtu != null) Math.min(compatMtu, defaultSafeMtu) else defaultSafeMtu
                MtuDecision(
                    safeMtu,
                    MtuSource.FALLBACK_DEFAULT,
                    if (isVless) "VLESS unknown network fallback ($safeMtu)" else "Unknown network environment fallback ($safeMtu)"
                )
            }
        }
    }
}
