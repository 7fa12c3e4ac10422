/*
 * Sorts proxies into virtual or selectable and walks a group map down from an auto-selection root.
 * Both walkers record visited names, so groups that refer to each other in a cycle still stop.
 */
package com.github.kr328.clash.core.util

import com.github.kr328.clash.core.model.Proxy
import com.github.kr328.clash.core.model.ProxyGroup
import java.util.ArrayDeque
import java.util.Locale

// 不转发真实流量的虚拟代理名（忽略大小写与首尾空白）与虚拟代理类型。
val virtualNames = setOf("direct", "reject", "global")
/**
 * Because the empty string is in this set, a proxy with no type fails isSelectableLeaf when types
 * are checked.
 */
val virtualTypes = setOf(
	"", "Unknown", "Direct", "Reject", "RejectDrop",
	"Compatible", "Pass", "PassRule", "Rematch", "Dns",
)

/** 显式标记为自动、名称为空白或名为“自动选择”时，视为自动选择。 */
fun isAutoSelection(name: String, autoFlag: Boolean): Boolean =
	autoFlag || name.isBlank() || name == "自动选择"

/** 非组、非虚拟名；[checkTypes] 为 true 时还要求类型不属于虚拟类型。 */
fun isSelectableLeaf(proxy: Proxy, checkTypes: Boolean): Boolean =
	!proxy.isGroup && !isVirtualProxyName(proxy.name) && (!checkTypes || proxy.type !in virtualTypes)

/** 空白名也视为虚拟名。 */
fun isVirtualProxyName(name: String): Boolean =
	name.isBlank() || name.trim().lowercase(Locale.ROOT) in virtualNames

/**
 * 自动根名称：优先取名为“自动选择”的 URLTest 组，否则取首个 URLTest 组；
 * 都没有时按同样规则在 Fallback 组中找（优先“故障转移”）。无匹配时返回 null。
 */
fun pickAutoGroup(groups: List<Proxy>): String? {
	fun pick(type: String, named: String): String? {
		val ofType = groups.filter { it.isGroup && it.type == type }
		// Example: URLTest groups X and 自动选择 give 自动选择, X alone gives X, and with no URLTest group
		// the Fallback search runs.
		return (ofType.firstOrNull { it.name == named } ?: ofType.firstOrNull())?.name
	}
	return pick("URLTest", "自动选择")
		?: pick("Fallback", "故障转移")
}

/**
 * 真实叶枚举：从 [autoName] 组开始深度优先展开所有子组（每组只展开一次），
 * 按出现顺序收集可选择的叶，同名只保留第一个。[autoName] 不是组时返回空表。
 */
fun realLeaves(autoName: String, groups: Map<String, ProxyGroup>): List<Proxy> {
	val stack = ArrayDeque<Proxy>()
	// Putting the root in visited first means a member that points back to the root is never
	// expanded again.
	val visited = mutableSetOf(autoName)
	val candidates = linkedMapOf<String, Proxy>()
	// 逆序压栈，使出栈顺序与组内成员顺序一致
	val root = groups[autoName]
	if (root != null) root.proxies.asReversed().forEach(stack::push)
	while (stack.isNotEmpty()) {
		val proxy = stack.pop()
		val child = proxy.isGroup
		val name = proxy.name
		// A group that was already expanded fails visited.add and drops to the leaf test, which
		// rejects it. A group missing from the map is marked visited but adds nothing.
		if (child && visited.add(name)) {
			val next = groups[name]
			if (next != null) {
				next.proxies.asReversed().forEach(stack::push)
			}
			continue
		}
		if (isSelectableLeaf(proxy, true) && name !in candidates) {
			candidates[name] = proxy
		}
	}
	return candidates.values.toList()
}

/** 当前生效显示叶：从自动根沿各组的 now 向下追到叶；叶不可选择时返回 null。 */
fun activeDisplayLeaf(autoName: String, groups: Map<String, ProxyGroup>): Proxy? {
	var name = autoName
	var visited = mutableSetOf<String>()
	var result: Proxy? = null
	// Each pass either moves to a new group name or keeps the same name. Seeing a name twice ends
	// the loop, leaving the last leaf found, or null.
	while (visited.add(name)) {
		val member = groups[name]?.let { group -> group.proxies.firstOrNull { it.name == group.now } }
		if (member == null) {
			result = null
		} else if (member.isGroup) {
			name = member.name
		} else {
			result = member
		}
	}
	// 找不到成员或 now 成环时 result 为 null
	return if (result != null && isSelectableLeaf(result, true)) result else null
}
