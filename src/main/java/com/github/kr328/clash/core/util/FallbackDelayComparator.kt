/*
 * Sorts proxies by ascending delay, using the measured delay before the proxy's own.
 */
package com.github.kr328.clash.core.util

import com.github.kr328.clash.core.model.Proxy

/**
 * 按延迟升序比较：有测量结果时用测量延迟，否则用代理自身的延迟。
 */
class FallbackDelayComparator : Comparator<Proxy> {
	override fun compare(a: Proxy, b: Proxy): Int =
		compareValues(a.measurement?.delay ?: a.delay, b.measurement?.delay ?: b.delay)
}
