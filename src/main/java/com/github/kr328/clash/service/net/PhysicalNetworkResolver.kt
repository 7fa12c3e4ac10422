/*
 * Picks the device's non-VPN physical network from ConnectivityManager and derives an MTU for it.
 * resolve gathers candidates, the active network first and then every other network, through
 * toCandidate. toCandidate reads capabilities and link properties, classifies transport and VPN
 * status, and keeps the link MTU only when it lies in 1280..9000. resolve then drops VPN
 * candidates, picks a winner by transport and internet capability, and maps it to a
 * PhysicalNetworkResolution. That MTU is either the checked link MTU or a per-type default of 1400
 * or 1500, tagged with the source it came from; failures from the system service count as absent
 * data instead of propagating.
 */
package com.github.kr328.clash.service.net

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * Resolves the physical (underlying) network information from ConnectivityManager.
 * Falls back to an unknown network with a default MTU when nothing usable is found.
 */
object PhysicalNetworkResolver {

    @JvmStatic
    fun resolve(connectivityManager: ConnectivityManager?): PhysicalNetworkResolution {
        // A null manager skips every query and returns the same UNKNOWN/1400 result as the
        // no-winner case below.
        if (connectivityManager == null) {
            return PhysicalNetworkResolution(
                networkType = NetworkType.UNKNOWN,
                physicalMtu = 1400,
                physicalMtuSource = PhysicalMtuSource.UNDERLYING_UNKNOWN_DEFAULT,
                rawLinkMtu = null,
                interfaceName = null,
            )
        }

        // The active network is added first, so within any priority tier below the active network
        // wins ties.
        val candidates = mutableListOf<NetworkCandidate>()

        // 1. Primary: activeNetwork
        val active = try {
            // A throw here counts as no active network; the scan of all networks still runs.
            connectivityManager.activeNetwork
        } catch (_: Throwable) {
            null
        }
        if (active != null) {
            // toCandidate returns null when capabilities can't be read, so such a network is left
            // out.
            toCandidate(connectivityManager, active)?.let(candidates::add)
        }

        // 2. Fallback: all other networks
        val networks = try {
            // A throw or null leaves an empty array, so only the active candidate, if any,
            // remains.
            connectivityManager.allNetworks
        } catch (_: Throwable) {
            null
        } ?: emptyArray()
        for (net in networks) {
            // Skips the active network so it is not added twice.
            if (net != active) {
                val candidate = toCandidate(connectivityManager, net)
                if (candidate != null) {
                    candidates.add(candidate)
                }
            }
        }

        // Filter out VPN candidates
        val nonVpn = candidates.filter { !it.isVpn }

        // Priority: WIFI > ETHERNET > CELLULAR with internet, then the same order without, then anything
        val winner =
            nonVpn.firstOrNull { it.networkType == NetworkType.WIFI && it.hasInternet }
                ?: nonVpn.firstOrNull { it.networkType == NetworkType.ETHERNET && it.hasInternet }
                ?: nonVpn.firstOrNull { it.networkType == NetworkType.CELLULAR && it.hasInternet }
                ?: nonVpn.firstOrNull { it.networkType == NetworkType.WIFI }
                ?: nonVpn.firstOrNull { it.networkType == NetworkType.ETHERNET }
                ?: nonVpn.firstOrNull { it.networkType == NetworkType.CELLULAR }
                ?: nonVpn.firstOrNull()

        // Reached when no network was readable or every candidate was flagged as VPN.
        if (winner == null) {
            return PhysicalNetworkResolution(
                networkType = NetworkType.UNKNOWN,
                physicalMtu = 1400,
                physicalMtuSource = PhysicalMtuSource.UNDERLYING_UNKNOWN_DEFAULT,
                rawLinkMtu = null,
                interfaceName = null,
            )
        }

        // linkMtu is already limited to 1280..9000 or null by toCandidate, so rawLinkMtu carries
        // that checked value; e.g. a cellular link reporting 1200 arrives as null and resolves to
        // 1400, UNDERLYING_CELLULAR_DEFAULT, rawLinkMtu null.
        return when (winner.networkType) {
            NetworkType.CELLULAR -> {
                if (winner.linkMtu != null && winner.linkMtu >= 1280) {
                    PhysicalNetworkResolution(
                        networkType = winner.networkType,
                        physicalMtu = winner.linkMtu,
                        physicalMtuSource = PhysicalMtuSource.UNDERLYING_CELLULAR_LINK_PROPERTIES,
                        rawLinkMtu = winner.linkMtu,
                        interfaceName = winner.interfaceName,
                    )
                } else {
                    PhysicalNetworkResolution(
                        networkType = winner.networkType,
                        physicalMtu = 1400,
                        physicalMtuSource = PhysicalMtuSource.UNDERLYING_CELLULAR_DEFAULT,
                        rawLinkMtu = winner.linkMtu,
                        interfaceName = winner.interfaceName,
                    )
                }
            }

            // Wi-Fi without a usable link MTU defaults to 1500, not cellular's 1400; e.g. linkMtu
            // 1500 gives physicalMtu 1500 with UNDERLYING_WIFI_LINK_PROPERTIES.
            NetworkType.WIFI -> {
                if (winner.linkMtu != null && winner.linkMtu >= 1280) {
                    PhysicalNetworkResolution(
                        networkType = winner.networkType,
                        physicalMtu = winner.linkMtu,
                        physicalMtuSource = PhysicalMtuSource.UNDERLYING_WIFI_LINK_PROPERTIES,
                        rawLinkMtu = winner.linkMtu,
                        interfaceName = winner.interfaceName,
                    )
                } else {
                    PhysicalNetworkResolution(
                        networkType = winner.networkType,
                        physicalMtu = 1500,
                        physicalMtuSource = PhysicalMtuSource.UNDERLYING_WIFI_DEFAULT,
                        rawLinkMtu = winner.linkMtu,
                        interfaceName = winner.interfaceName,
                    )
                }
            }

            NetworkType.ETHERNET -> {
                if (winner.linkMtu != null && winner.linkMtu >= 1280) {
                    PhysicalNetworkResolution(
                        networkType = winner.networkType,
                        physicalMtu = winner.linkMtu,
                        physicalMtuSource = PhysicalMtuSource.UNDERLYING_ETHERNET_LINK_PROPERTIES,
                        rawLinkMtu = winner.linkMtu,
                        interfaceName = winner.interfaceName,
                    )
                } else {
                    PhysicalNetworkResolution(
                        networkType = winner.networkType,
                        physicalMtu = 1500,
                        physicalMtuSource = PhysicalMtuSource.UNDERLYING_ETHERNET_DEFAULT,
                        rawLinkMtu = winner.linkMtu,
                        interfaceName = winner.interfaceName,
                    )
                }
            }

            // Without a link MTU these types get 1400 and the same source as the no-network case,
            // but keep the winner's type and interface name.
            NetworkType.OTHER, NetworkType.UNKNOWN, NetworkType.BROADBAND, NetworkType.VPN, NetworkType.VPN_VERIFIED -> {
                if (winner.linkMtu != null && winner.linkMtu >= 1280) {
                    PhysicalNetworkResolution(
                        networkType = winner.networkType,
                        physicalMtu = winner.linkMtu,
                        physicalMtuSource = PhysicalMtuSource.UNDERLYING_OTHER_LINK_PROPERTIES,
                        rawLinkMtu = winner.linkMtu,
                        interfaceName = winner.interfaceName,
                    )
                } else {
                    PhysicalNetworkResolution(
                        networkType = winner.networkType,
                        physicalMtu = 1400,
                        physicalMtuSource = PhysicalMtuSource.UNDERLYING_UNKNOWN_DEFAULT,
                        rawLinkMtu = winner.linkMtu,
                        interfaceName = winner.interfaceName,
                    )
                }
            }
        }
    }

    /**
     * Returns null only when capabilities are missing or unreadable; missing link properties just
     * leave MTU and interface name null.
     */
    @JvmStatic
    fun toCandidate(
        connectivityManager: ConnectivityManager,
        network: Network,
    ): NetworkCandidate? {
        val caps = try {
            connectivityManager.getNetworkCapabilities(network)
        } catch (_: Throwable) {
            null
        } ?: return null

        val linkProps = try {
            connectivityManager.getLinkProperties(network)
        } catch (_: Throwable) {
            null
        }

        // Lowercased only for the prefix checks; the candidate keeps the interface name in its
        // original case.
        val ifaceName = linkProps?.interfaceName?.lowercase()

        // VPN if it has the VPN transport, lacks NOT_VPN, or its interface starts with tun, ppp or
        // p2p, so even a Wi-Fi network on a p2p interface is dropped by resolve.
        val isVpn =
            caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN) ||
                ifaceName?.startsWith("tun") == true ||
                ifaceName?.startsWith("ppp") == true ||
                ifaceName?.startsWith("p2p") == true

        // Checked in this order, so a network reporting both Wi-Fi and cellular is WIFI; any other
        // transport becomes OTHER.
        val networkType = when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
            else -> NetworkType.OTHER
        }

        val hasInternet = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

        val linkMtu = linkProps?.mtu
        // Values outside 1280..9000 become null, e.g. 576 or 0, which sends resolve to its
        // per-type default.
        val validatedMtu = if (linkMtu != null && linkMtu in 1280..9000) linkMtu else null

        return NetworkCandidate(
            networkType = networkType,
            isVpn = isVpn,
            hasInternet = hasInternet,
            linkMtu = validatedMtu,
            interfaceName = linkProps?.interfaceName,
        )
    }
}
