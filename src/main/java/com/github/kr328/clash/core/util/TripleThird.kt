/*
 * Singleton key extractor for sorting triples by their third item; a null key is returned
 * unchanged.
 */
package com.github.kr328.clash.core.util

/** 取 Triple 的第三项作排序键。 */
object TripleThird : Function1<Triple<Any?, Any?, Comparable<*>?>, Comparable<*>?> {
	override fun invoke(it: Triple<Any?, Any?, Comparable<*>?>): Comparable<*>? = it.third
}
