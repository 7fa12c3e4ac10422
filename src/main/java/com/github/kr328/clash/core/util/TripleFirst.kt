/*
 * Singleton key extractor for sorting triples by their first item; a null key is returned
 * unchanged.
 */
package com.github.kr328.clash.core.util

/** 取 Triple 的第一项作排序键。 */
object TripleFirst : Function1<Triple<Comparable<*>?, Any?, Any?>, Comparable<*>?> {
	override fun invoke(it: Triple<Comparable<*>?, Any?, Any?>): Comparable<*>? = it.first
}
