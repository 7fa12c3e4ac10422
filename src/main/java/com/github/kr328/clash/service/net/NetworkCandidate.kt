/*
 * Describes one network's type, VPN and internet flags, link MTU and interface.
 */
package com.github.kr328.clash.service.net

data class NetworkCandidate(
    val networkType: NetworkType,
    val isVpn: Boolean,
    val hasInternet: Boolean,
    val linkMtu: Int?,
    val interfaceName: String?
)
