package com.github.kr328.clash.core.util

/** 用途候选服务器记录：名称及其标签（可为空）。 */
data class PurposeServerRecord(
	val name: String,
	val tags: ArrayList<String>?,
)
