/*
 * Holds an urgent notice's title and content, plus its ackKey.
 */
package com.github.kr328.clash

data class UrgentNotice(
    val ackKey: String,
    val title: String,
    val content: String
)
