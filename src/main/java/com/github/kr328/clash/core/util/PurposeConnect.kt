/*
 * Builds leaf name lists and name-to-tags maps from the available candidates, keeping input order.
 */
package com.github.kr328.clash.core.util

import com.github.kr328.clash.core.model.Proxy

/**
 * 可选择真实叶的名称列表（去掉组与虚拟代理）。
 */
fun purposeDirectLeafNames(available: List<Proxy>): ArrayList<String> =
	available.filter { isSelectableLeaf(it, true) } .mapTo(ArrayList()) { it.name }

/**
 * 用途候选同名去重：只保留名称唯一的记录，映射为 名称 -> 标签集合（无标签时为空集）。
 */
fun purposeTagIndex(available: List<PurposeServerRecord>): LinkedHashMap<String, Set<String>> {
	val counts = HashMap<String, Int>()
	available.forEach { counts[it.name] = (counts[it.name] ?: 0) + 1 }
	// A name that appears more than once is dropped entirely. Example: names A, B, A give only B.
	return available.filter { counts[it.name] == 1 }.associateTo(LinkedHashMap()) { it.name to (it.tags?.toSet() ?: emptySet()) }
}
