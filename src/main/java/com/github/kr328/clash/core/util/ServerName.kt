package com.github.kr328.clash.core.util

/**
 * Separators of spaces, underscores or hyphens are optional, so "US01A" also matches; the number
 * has one to four digits.
 */
private val SERVER_NAME = Regex("""^\s*([A-Za-z]{2})[\s_-]*(\d{1,4})[\s_-]*([A-Za-z])\s*$""")

/**
 * Reads a server name made of a two-letter country, a number and a code letter, such as "US-01A"
 * or "JP 2 T"; null for any other name.
 */
fun parseServerName(name: String?): ServerNamePresentation? {
    val match = SERVER_NAME.matchEntire(name ?: return null) ?: return null
    return ServerNamePresentation(
        match.groupValues[1].uppercase(),
        match.groupValues[2].toInt(),
        match.groupValues[3].uppercase()[0],
    )
}
