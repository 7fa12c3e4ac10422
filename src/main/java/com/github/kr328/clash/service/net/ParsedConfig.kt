/*
 * Maps proxy names to strings and proxy-group names to member lists.
 */
package com.github.kr328.clash.service.net

data class ParsedConfig(
    val proxies: Map<String, String>,
    val proxyGroups: Map<String, List<String>>
)
