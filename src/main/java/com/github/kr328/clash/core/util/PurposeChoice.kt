package com.github.kr328.clash.core.util

/**
 * 用途候选：用户为某用途选定的服务器名。
 */
data class PurposeChoice(val server: String?, val countsManualFailure: Boolean = false)
