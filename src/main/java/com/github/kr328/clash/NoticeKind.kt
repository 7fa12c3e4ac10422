/*
 * Display flags that one notice's tags resolve to, built by noticeKind.
 */
package com.github.kr328.clash

data class NoticeKind(
    val expired: Boolean,
    val popup: Boolean,
    val banner: Boolean,
    val pinned: Boolean,
)
