/*
 * Supplies ordering rules for proxy nodes: a comparator that delegates title comparison to a given
 * string comparator, selectors that return a delay bucket, the raw delay, a negated score and the
 * lowercased title, and a check that flags auto-select nodes by fixed name or title strings.
 */
package com.github.kr328.clash.design

import com.github.kr328.clash.core.model.Proxy

/**
 * 节点组排序规则集合。
 */
object NodeSortPolicy {
    class TitleComparator(private val comparator: Comparator<String>) : Comparator<Proxy> {
        override fun compare(a: Proxy, b: Proxy): Int {
            return comparator.compare(a.title, b.title)
        }
    }

    object SortedRestGroup : Function1<Proxy, Int> {
        override fun invoke(proxy: Proxy): Int {
            return when {
                // 有效延迟排最前，延迟为 0 其次，其余（>=65535 或负值）排最后。
                proxy.delay in 1 until 65535 -> 0
                proxy.delay == 0 -> 1
                else -> 2
            }
        }
    }

    object SortedRestDelay : Function1<Proxy, Int> {
        override fun invoke(proxy: Proxy): Int {
            // Used alone as a sort key, a delay of 0 or a negative delay sorts before any measured
            // delay, so 0 comes before 120.
            return proxy.delay
        }
    }

    /**
     * 按服务器评分排序，评分越高排序越靠前。
     *
     * 该评分只用于排序，不改变节点真实延迟。
     */
    object SortedRestScore : Function1<Proxy, Double> {
        /**
         * Example: delay 120 gives 9.0 and is returned as -9.0, while delay 30 gives 10.5, which
         * is clamped to 10 and returned as -10.0.
         */
        override fun invoke(proxy: Proxy): Double {
            // 评分取 1..10 并保留一位小数；取负号使高分靠前。
            return -(Math.rint((10.0 - (proxy.delay - 60.0) / 60.0).coerceIn(1.0, 10.0) * 10.0) / 10.0)
        }
    }

    object SortedRestTitle : Function1<Proxy, String> {
        override fun invoke(proxy: Proxy): String {
            return proxy.title.lowercase()
        }
    }

    fun isAutoSelect(proxy: Proxy): Boolean {
        // 按名称或标题识别自动选择节点。
        return proxy.name == "自动选择" ||
            proxy.name == "자동선택" ||
            proxy.title == "자동선택" ||
            proxy.title == "自动选择" ||
            proxy.title?.contains("자동 · 가장 빠른 서버") == true
    }
}
