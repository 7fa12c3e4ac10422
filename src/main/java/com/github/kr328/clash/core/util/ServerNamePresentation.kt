package com.github.kr328.clash.core.util

/**
 * 服务器名解析结果：国家、序号与代码字母。
 */
data class ServerNamePresentation(val country: String, val number: Int, val code: Char)
