package com.github.kr328.clash.core.util

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL

/** 将 "host:port" 解析为 InetSocketAddress；主机名经 InetAddress.getByName 解析。 */
fun parseInetSocketAddress(address: String): InetSocketAddress = URL("https://$address").let { InetSocketAddress(InetAddress.getByName(it.host), it.port) }
