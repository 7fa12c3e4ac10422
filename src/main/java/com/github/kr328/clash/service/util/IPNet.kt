/*
 * Pairs an IP address string with its prefix length as one value.
 */
package com.github.kr328.clash.service.util

data class IPNet(val ip: String, val prefix: Int)
