/*
 * Immutable result of physical network resolution: type, chosen MTU, and their sources.
 */
package com.github.kr328.clash.service.net

data class PhysicalNetworkResolution(
    val networkType: NetworkType,
    val physicalMtu: Int,
    val physicalMtuSource: PhysicalMtuSource,
    val rawLinkMtu: Int?,
    val interfaceName: String?,
)
