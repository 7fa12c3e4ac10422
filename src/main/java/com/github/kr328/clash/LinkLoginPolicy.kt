/*
 * Holds a private pattern for http(s) partner guide links with a 64-hex-digit k fragment.
 */
package com.github.kr328.clash

internal object LinkLoginPolicy {
    private val regex = Regex("^https?://[^/\\s?#]+/partner/guide#k=([0-9a-fA-F]{64})$")
}
