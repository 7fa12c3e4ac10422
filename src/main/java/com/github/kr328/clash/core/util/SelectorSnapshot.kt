/*
 * Immutable value that pairs root names and a name-to-group map with generation, manual selection,
 * mode and completeness.
 */
package com.github.kr328.clash.core.util

import com.github.kr328.clash.core.model.ProxyGroup
import com.github.kr328.clash.core.model.TunnelState

data class SelectorSnapshot(
	val roots: List<String>,
	val groups: Map<String, ProxyGroup>,
	val generation: Long,
	val manualSelection: String?,
	val mode: TunnelState.Mode?,
	val complete: Boolean,
)
