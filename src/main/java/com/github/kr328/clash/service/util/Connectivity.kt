/*
 * Finds a network's first DNS server and formats it as an address string on port 53. IPv6
 * addresses are put in brackets, and their text is built by hand as eight hex groups.
 */
package com.github.kr328.clash.service.util

import android.net.ConnectivityManager
import android.net.Network
import java.net.Inet4Address
import java.net.Inet6Address

fun ConnectivityManager.resolvePrimaryDns(network: Network): String? {
    val linkProperties = getLinkProperties(network) ?: return null

    // Only the first listed server is used. Missing link properties or an empty server list give
    // null.
    return linkProperties.dnsServers.firstOrNull()?.let {
        when (it) {
            is Inet6Address -> "[${it.address.joinToHex()}]:53"
            is Inet4Address -> "${it.hostAddress}:53"
            else -> throw IllegalArgumentException("Unsupported Inet type ${it.javaClass}")
        }
    }
}

// Formats a 16-byte IPv6 address as eight colon-separated hex groups.
private fun ByteArray.joinToHex(): String {
    // The capacity 39 is eight groups of up to four hex digits plus seven colons.
    return StringBuilder(39).apply {
        for (i in 0 until 8) {
            // i shl 1 is the byte offset of group i, so group 3 reads bytes 6 and 7. Masking with
            // 0xffff drops the sign extension of negative shorts, so leading zeros vanish and
            // groups are never compressed.
            append(Integer.toHexString(toShort(i shl 1).toInt() and 0xffff))

            if (i < 7) {
                append(":")
            }
        }
    }.toString()
}

private fun ByteArray.toShort(index: Int = 0): Short {
    // Reads two bytes big-endian; bytes 0x12 and 0xab give 0x12ab.
    return (((this[index].toInt() and 0xff) shl 8) or (this[index + 1].toInt() and 0xff)).toShort()
}
