/*
 * Immutable result record. Its defaults mean not ready, nothing selected and unknown reachability.
 */
package com.github.kr328.clash.core.util

import com.github.kr328.clash.core.model.Proxy

data class SelectorDecision(
	val ready: Boolean = false,
	val selector: String? = null,
	val directMembers: List<Proxy> = emptyList(),
	val activeLeaf: Proxy? = null,
	val manualReachable: Boolean? = null,
)
