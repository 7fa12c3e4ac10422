/*
 * Binds one DoH server and hostname into a function from DNS record type to addresses, calling
 * DohResolver.query.
 */
package com.github.kr328.clash.network

import java.net.InetAddress

internal class DohLookupFunction(
    private val server: String,
    private val hostname: String,
) : (Int) -> List<InetAddress> {
    override fun invoke(type: Int): List<InetAddress> = DohResolver.query(server, hostname, type)
}
