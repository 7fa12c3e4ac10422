/*
 * Finds a sibling of the current server with the same parsed country and number, taking the lowest
 * delay among recent measurements. It returns null when the name can't be parsed or its code is
 * 'T'.
 */
package com.github.kr328.clash.core.util

import com.github.kr328.clash.core.model.MeasurementSource
import com.github.kr328.clash.core.model.Proxy

/**
 * 新鲜替代路径：在与 [current] 国家、序号相同而代码字母不同（双方都不是 'T'）的可选叶中，
 * 取最先出现的两条，再挑出延迟**足够新鲜**且**最低**的一条。
 *
 * 新鲜指：测量属于 [scope]（须大于 0），来源已知，延迟在 1..65534 之间，完成时刻落在
 * [windowStartMs]..[nowMs] 内，且距 [nowMs] 不超过 240 秒。没有满足条件的候选时返回 null。
 */
fun freshAltPath(
	current: String,
	nearby: List<Proxy>,
	scope: Long,
	nowMs: Long,
	windowStartMs: Long,
): Proxy? {
	val startTag = parseServerName(current) ?: return null
	if (startTag.code == 'T') return null
	return nearby
		.filter { isSelectableLeaf(it, true) }
		.let { candidates ->
			candidates.filter { candidate ->
				val tag = parseServerName(candidate.name) ?: return@filter false
				tag.code != 'T' &&
					tag.code != startTag.code &&
					tag.country == startTag.country &&
					tag.number == startTag.number
			}
		}
		.take(2)
		.filter { candidate ->
			val m = candidate.measurement
				?: return@filter false
			// Freshness is checked after take(2), so only the first two siblings are considered.
			// Example: nowMs 300000 and completedAtMs 50000 differ by 250000, so that candidate
			// fails.
			scope > 0L &&
				m.scope == scope &&
				m.source != MeasurementSource.Unknown &&
				m.delay in 1..65534 &&
				m.completedAtMs in 1..nowMs &&
				m.completedAtMs in windowStartMs..nowMs &&
				nowMs - m.completedAtMs <= 240000L
		}
		.minByOrNull { it.measurement!!.delay }
}
