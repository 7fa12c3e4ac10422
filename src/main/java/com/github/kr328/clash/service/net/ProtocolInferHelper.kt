/*
 * Infers which proxy protocol a profile will use, such as hysteria2 or vless, from that profile's
 * imported YAML config and its persisted group selections. inferProtocol finds config.yaml in the
 * profile's imported directory, and parseConfigFromYaml scans it and any provider files line by
 * line into a proxy-name-to-type map and a group-name-to-members map. inferFromParsedData then
 * applies an ordered chain of rules to those maps, using collectReachableProxyTypes to expand
 * nested groups and normalizeProtocol to fold hysteria spellings into one label. Both
 * inferProtocol and parseConfigFromYaml catch every Throwable and fall back to an empty or UNKNOWN
 * result.
 */
package com.github.kr328.clash.service.net

import android.util.Log
import com.github.kr328.clash.service.TunService
import com.github.kr328.clash.service.data.SelectionDao
import com.github.kr328.clash.service.util.importedDir
import java.io.File
import java.io.FileNotFoundException
import java.util.LinkedHashSet
import java.util.Locale
import java.util.UUID
import kotlin.jdk7.AutoCloseableKt

object ProtocolInferHelper {
    /**
     * Group name tried first, both when picking a target group in inferFromParsedData and when
     * reading persisted selections in inferProtocol.
     */
    @JvmField
    val defaultGroup = AutoCloseableKt.decode("")

    /**
     * Tries the rules in priority order and returns on the first match. The hysteria flag is true
     * whenever the chosen protocol is hysteria2, and also for mixed candidates that include
     * hysteria2. The last field records which proxy or group decided the result.
     */
    internal fun inferFromParsedData(config: ParsedConfig, selectedName: String?, selectedProxy: String?, autoSelect: Boolean): ProtocolInference {
        val proxies = config.proxies
        val groups = config.proxyGroups
        // An explicit proxy wins only outside auto-select mode and only if it names a parsed
        // proxy; otherwise the later rules get their turn.
        if (!autoSelect && !selectedProxy.isNullOrBlank()) {
            val type = proxies[selectedProxy]
            if (type != null) {
                val normalized = normalizeProtocol(type)
                return ProtocolInference(normalized, normalized == "hysteria2", InferenceSource.EXPLICIT_SELECTED_PROXY, selectedProxy)
            }
        }
        // selectedName may itself be a proxy name, since inferProtocol passes a persisted selected
        // value here.
        if (!selectedName.isNullOrBlank()) {
            val type = proxies[selectedName]
            if (type != null) {
                val normalized = normalizeProtocol(type)
                return ProtocolInference(normalized, normalized == "hysteria2", InferenceSource.SELECTED_PROXY_TYPE, selectedName)
            }
        }
        // Accepts the proxy if selectedName is blank or not a known group, or if that group lists
        // it. Example: selectedName "G" mapping to [a, b] with selectedProxy "c" is rejected and
        // falls through.
        if (!selectedProxy.isNullOrBlank() && proxies[selectedProxy] != null) {
            val nodes = if (!selectedName.isNullOrBlank()) groups[selectedName] else null
            if (nodes == null || (selectedProxy in nodes)) {
                val type = proxies[selectedProxy]
                // type cannot be null here because the check above already found it in proxies.
                val normalized = type?.let { normalizeProtocol(it) }
                return ProtocolInference(normalized, normalized == "hysteria2", InferenceSource.GROUP_CURRENT_PROXY, selectedProxy)
            }
        }
        // Prefer the selected group, then well-known group names, then the first group
        val targetGroup = if (!selectedName.isNullOrBlank() && groups.containsKey(selectedName)) {
            selectedName
        } else {
            // Without a usable selected group, the first listed name present among the groups is
            // used, otherwise the first group in parse order.
            listOf(defaultGroup, "PROXY", "Proxy", "", "", "Auto", "GLOBAL", "Global").find { g -> groups.containsKey(g) }
                ?: groups.keys.firstOrNull()
        }
        if (targetGroup != null) {
            // A fresh visited set per call, so cycle tracking starts empty for each inference.
            val reachableTypes = collectReachableProxyTypes(targetGroup, groups, proxies, LinkedHashSet(), 0)
            if (reachableTypes.isNotEmpty()) {
                val hasHy2 = "hysteria2" in reachableTypes
                val hasVless = "vless" in reachableTypes
                // One reachable type is returned as is. For several, hysteria2 wins with a null
                // protocol and the flag set, then vless, then the first type found. Examples: {ss,
                // hysteria2} gives null and true; {trojan, vless} gives vless.
                return when (reachableTypes.size) {
                    1 -> {
                        val type = reachableTypes.first()
                        ProtocolInference(type, type == "hysteria2", InferenceSource.GROUP_CANDIDATE_UNANIMOUS, targetGroup)
                    }
                    else -> {
                        if (hasHy2) {
                            ProtocolInference(null, true, InferenceSource.HY2_AUTO_GROUP_COMPAT, targetGroup)
                        } else if (hasVless) {
                            ProtocolInference("vless", false, InferenceSource.GROUP_CANDIDATE_UNANIMOUS, targetGroup)
                        } else {
                            ProtocolInference(reachableTypes.firstOrNull(), false, InferenceSource.GROUP_CANDIDATE_UNANIMOUS, targetGroup)
                        }
                    }
                }
            }
        }
        // Reached when there is no group or no group's members resolve to proxies. Example: two
        // vless proxies collapse to {vless}, so vless is returned; {ss, trojan} falls through.
        if (proxies.isNotEmpty()) {
            val normalizedTypes = proxies.values.map { normalizeProtocol(it) }.toSet()
            if (normalizedTypes.size == 1) {
                val type = normalizedTypes.first()
                return ProtocolInference(type, type == "hysteria2", InferenceSource.STRUCTURED_CONFIG_UNANIMOUS, null)
            }
            if ("hysteria2" in normalizedTypes) {
                return ProtocolInference(null, true, InferenceSource.HY2_AUTO_GROUP_COMPAT, null)
            }
        }
        // Last resort: substring checks on the lowercased selected name. Checking "hysteria" also
        // covers names containing "hysteria2".
        if (!selectedName.isNullOrBlank()) {
            val lower = selectedName.lowercase(Locale.ROOT)
            if (lower.contains("hysteria2") || lower.contains("") || lower.contains("hysteria")) {
                return ProtocolInference("hysteria2", true, InferenceSource.NAME_HEURISTIC_FALLBACK, selectedName)
            }
            if (lower.contains("vless")) {
                return ProtocolInference("vless", false, InferenceSource.NAME_HEURISTIC_FALLBACK, selectedName)
            }
        }
        // Nothing matched: no protocol, no hysteria flag, no source name.
        return ProtocolInference(null, false, InferenceSource.UNKNOWN, null)
    }

    /**
     * Collects the normalized types of every proxy reachable from groupName, expanding member
     * groups recursively. A member found in proxies is treated as a proxy even if a group has the
     * same name. The visited set is shared across the whole walk, so a cycle such as A to B to A
     * stops, and a group reached twice contributes once. Depth above 10 returns nothing.
     */
    internal fun collectReachableProxyTypes(groupName: String, groups: Map<String, List<String>>, proxies: Map<String, String>, visited: LinkedHashSet<String>, depth: Int): Set<String> {
        if (depth > 10) return emptySet()
        // add returns false for an already visited group, which ends the cycle or repeat.
        if (!visited.add(groupName)) return emptySet()
        val nodes = groups[groupName] ?: return emptySet()
        val types = LinkedHashSet<String>()
        for (node in nodes) {
            val type = proxies[node]
            if (type != null) {
                types.add(normalizeProtocol(type))
            } else if (groups.containsKey(node)) {
                types.addAll(collectReachableProxyTypes(node, groups, proxies, visited, depth + 1))
            }
        }
        return types
    }

    /**
     * Lowercases the type. The hysteria spellings map to "hysteria2", and any other type is
     * returned lowercased, e.g. "VMess" becomes "vmess".
     */
    fun normalizeProtocol(raw: String): String {
        val lower = raw.lowercase(Locale.ROOT)
        return when (lower) {
            "hysteria", "hysteria2", "" -> "hysteria2"
            "vless" -> "vless"
            else -> lower
        }
    }

    /**
     * Parses the main file first and then every matching file in the providers directory into the
     * same maps, so a later file overwrites same-named entries. listFiles gives no guaranteed
     * order. Any exception discards all partial results and returns empty maps.
     */
    internal fun parseConfigFromYaml(yamlFile: File, configDir: File?): ParsedConfig {
        return try {
            val proxyMap = LinkedHashMap<String, String>()
            val groupMap = LinkedHashMap<String, List<String>>()
            parseSingleYaml(yamlFile, proxyMap, groupMap)
            // Uses configDir/providers when a config dir is given, otherwise a providers folder
            // next to the YAML file.
            val providersDir = configDir?.resolve("providers") ?: yamlFile.parentFile?.resolve("providers")
            if (providersDir != null && providersDir.isDirectory) {
                providersDir.listFiles()?.filter { it.isFile && (it.name.endsWith(".yaml") || it.name.endsWith("")) }?.forEach { providerFile ->
                    parseSingleYaml(providerFile, proxyMap, groupMap)
                }
            }
            ParsedConfig(proxyMap, groupMap)
        } catch (_: Throwable) {
            ParsedConfig(emptyMap(), emptyMap())
        }
    }

    /**
     * A line-based scanner, not a full YAML parser. It tracks the current top-level section and
     * builds the pending proxy or group in local variables until a flush stores it. It handles
     * one-line flow entries as well as block entries. A missing or unreadable file returns with
     * the maps unchanged.
     */
    @Throws(FileNotFoundException::class)
    fun parseSingleYaml(file: File, proxies: LinkedHashMap<String, String>, groups: LinkedHashMap<String, List<String>>) {
        if (!file.isFile || !file.canRead()) return
        var currentSection: String? = null
        var currentProxyName: String? = null
        var currentProxyType: String? = null
        var currentGroupName: String? = null
        val currentGroupProxies = mutableListOf<String>()
        var isInProxiesList = false
        // Stores the pending group only if it has a name and at least one member, so empty groups
        // are dropped. It always resets the pending state.
        fun flushGroup() {
            if (currentGroupName != null && currentGroupProxies.isNotEmpty()) {
                groups[currentGroupName!!] = ArrayList(currentGroupProxies)
            }
            currentGroupName = null
            currentGroupProxies.clear()
        }
        // A proxy is stored only when both its name and type were seen.
        fun flushProxy() {
            if (currentProxyName != null && currentProxyType != null) {
                proxies[currentProxyName!!] = currentProxyType!!
            }
            currentProxyName = null
            currentProxyType = null
        }
        var lineCount = 0
        file.bufferedReader().useLines { lines ->
            for (line in lines) {
                lineCount += 1
                // Reading stops after 10000 lines. The entries still pending are flushed after the
                // loop.
                if (lineCount > 10000) break
                val trimmed = line.trim()
                if (trimmed.isEmpty() || trimmed.startsWith("#")) continue
                // Only a line with no leading space or tab can open or close a section.
                val isTopLevelScope = line.isNotEmpty() && !line.startsWith(" ") && !line.startsWith("\t")
                if (isTopLevelScope) {
                    if (trimmed.startsWith("proxies:") || trimmed == "proxies:") {
                        flushGroup()
                        flushProxy()
                        currentSection = "proxies"
                        isInProxiesList = false
                        continue
                    } else if (trimmed.startsWith("proxy-groups:") || trimmed == "proxy-groups:") {
                        flushProxy()
                        flushGroup()
                        currentSection = "proxy-groups"
                        isInProxiesList = false
                        continue
                    } else if (trimmed.endsWith(":")) {
                        flushProxy()
                        flushGroup()
                        currentSection = null
                        isInProxiesList = false
                        continue
                    }
                }
                if (currentSection == "proxies") {
                    // Flow form, e.g. "- {name: a, type: VLESS}" stores proxies["a"] = "vless".
                    // Each regex stops at a quote, comma or closing brace.
                    if (trimmed.startsWith("-") && trimmed.contains("{") && trimmed.contains("}")) {
                        flushProxy()
                        val nameMatch = Regex("name:\\s*[\"']?([^\"',}]+)[\"']?").find(trimmed)
                        val typeMatch = Regex("type:\\s*[\"']?([^\"',}]+)[\"']?").find(trimmed)
                        val proxyName = nameMatch?.groupValues?.get(1)?.trim()
                        val proxyType = typeMatch?.groupValues?.get(1)?.trim()?.lowercase(Locale.ROOT)
                        if (proxyName != null && proxyType != null) proxies[proxyName] = proxyType
                        continue
                    }
                    // A new list item starts another proxy, so the previous block-style one is
                    // stored first.
                    if (trimmed.startsWith("-")) {
                        flushProxy()
                    }
                    // name: and type: may appear on the dash line or on the lines after it. Other
                    // keys are ignored.
                    val content = trimmed.removePrefix("-").trim()
                    if (content.startsWith("name:")) {
                        currentProxyName = content.substringAfter("name:").trim().trim('\'', '"')
                    } else if (content.startsWith("type:")) {
                        currentProxyType = content.substringAfter("type:").trim().trim('\'', '"').lowercase(Locale.ROOT)
                    }
                } else if (currentSection == "proxy-groups") {
                    // Flow group, e.g. "- {name: G, type: select, proxies: [a, 'b']}" stores
                    // groups["G"] = [a, b]. The list is cut at the last closing bracket.
                    if (trimmed.startsWith("-") && trimmed.contains("{") && trimmed.contains("}")) {
                        flushGroup()
                        val nameMatch = Regex("name:\\s*[\"']?([^\"',}]+)[\"']?").find(trimmed)
                        val groupName = nameMatch?.groupValues?.get(1)?.trim()?.trim('\'', '"')
                        if (groupName != null) {
                            val proxiesList = mutableListOf<String>()
                            val afterProxiesList = if (trimmed.contains("proxies:")) {
                                trimmed.substringAfter("proxies:")
                            } else trimmed
                            if (afterProxiesList.contains("[") && afterProxiesList.contains("]")) {
                                var contentInner = afterProxiesList.substringAfter("[")
                                val end = contentInner.lastIndexOf("]")
                                if (end != -1) contentInner = contentInner.substring(0, end)
                                contentInner.split(",").forEach { item ->
                                    val parsed = item.trim().trim('\'', '"')
                                    if (parsed.isNotEmpty()) proxiesList.add(parsed)
                                }
                            }
                            if (proxiesList.isNotEmpty()) groups[groupName] = proxiesList
                        }
                        isInProxiesList = false
                        continue
                    }
                    // A dash line either starts a new group, when it carries name:, or adds a
                    // member while inside a block proxies list.
                    val isListElement = trimmed.startsWith("-")
                    if (isListElement) {
                        val cleanItem = trimmed.removePrefix("-").trim()
                        if (cleanItem.startsWith("name:")) {
                            flushGroup()
                            currentGroupName = cleanItem.substringAfter("name:").trim().trim('\'', '"')
                            isInProxiesList = false
                            continue
                        } else if (isInProxiesList) {
                            val member = cleanItem.trim('\'', '"')
                            if (member.isNotEmpty()) currentGroupProxies.add(member)
                            continue
                        }
                    }
                    if (trimmed.startsWith("name:")) {
                        flushGroup()
                        currentGroupName = trimmed.substringAfter("name:").trim().trim('\'', '"')
                        isInProxiesList = false
                    } else if (trimmed.startsWith("proxies:") || trimmed == "proxies:") {
                        if (trimmed.contains("[") && trimmed.contains("]")) {
                            var chunk = trimmed.substringAfter("[")
                            val endIdx = chunk.indexOf("]")
                            if (endIdx != -1) chunk = chunk.substring(0, endIdx)
                            chunk.split(",").forEach { item ->
                                val clean = item.trim().trim('\'', '"')
                                if (clean.isNotEmpty()) currentGroupProxies.add(clean)
                            }
                        }
                        isInProxiesList = true
                    } else if (isInProxiesList && trimmed.startsWith("-")) {
                        val member = trimmed.removePrefix("-").trim().trim('\'', '"')
                        if (member.isNotEmpty()) currentGroupProxies.add(member)
                    } else if (!trimmed.startsWith("-") && trimmed.contains(":")) {
                        // Any other group key ends a block-style proxies list
                        isInProxiesList = false
                    }
                }
            }
            // Stores whatever proxy and group were still pending when the file ended.
            flushProxy()
            flushGroup()
        }
    }

    /**
     * Returns the members of the first group in parse order that directly lists at least one
     * proxy. Nested group names and unknown names are filtered out. If no group qualifies, the
     * list is empty.
     */
    fun parseSelectableProxyNames(file: File): List<String> {
        val parsed = parseConfigFromYaml(file, null)
        return parsed.proxyGroups.values.mapNotNull { nodes ->
            val filtered = nodes.filter { node -> parsed.proxies.containsKey(node) }
            if (filtered.isNotEmpty()) filtered else null
        }.firstOrNull() ?: emptyList()
    }

    /**
     * Reads the profile's config and persisted selections, picks a target, and delegates to
     * inferFromParsedData. A null uuid or any exception gives an UNKNOWN result.
     */
    suspend fun inferProtocol(service: TunService, uuid: UUID?, selectedIntent: String?, isAutoSelectMode: Boolean): ProtocolInference {
        if (uuid == null) return ProtocolInference(null, false, InferenceSource.UNKNOWN, null)
        return try {
            val hostDir = service.importedDir.resolve(uuid.toString())
            val yamlFile = hostDir.resolve("config.yaml")
            val parsedData = if (yamlFile.isFile && yamlFile.canRead()) {
                parseConfigFromYaml(yamlFile, hostDir)
            } else {
                ParsedConfig(emptyMap(), emptyMap())
            }
            // A failing selection query is treated as having no selections, so inference can still
            // use the config alone.
            val persistedSelections = try {
                SelectionDao().querySelections(uuid)
            } catch (_: Throwable) {
                emptyList()
            }
            val persistedSelectedNames = persistedSelections.map { it.selected }
            // A persisted selected value that is itself a parsed proxy is preferred. Otherwise the
            // selection is looked up by preferred group keys, and then the first selection is
            // used.
            val directSelectedProxy = persistedSelectedNames.firstOrNull { parsedData.proxies.containsKey(it) }
            // associate keeps the last selection when a group key appears more than once.
            val selectionMap = persistedSelections.associate { it.proxy to it.selected }
            val persistedSelectedProxy = directSelectedProxy ?: (
                selectionMap[defaultGroup]
                    ?: selectionMap["PROXY"]
                    ?: selectionMap["Proxy"]
                    ?: selectionMap["GLOBAL"]
                    ?: selectionMap["Global"]
                    ?: persistedSelections.firstOrNull()?.selected
            )
            // In auto-select mode the persisted selection is ignored.
            val chosenTarget = if (!isAutoSelectMode && !persistedSelectedProxy.isNullOrBlank()) persistedSelectedProxy else null
            // chosenTarget goes in as selectedName and selectedIntent as selectedProxy, matching
            // that function's parameter order.
            val inference = inferFromParsedData(parsedData, chosenTarget, selectedIntent, isAutoSelectMode)
            // Logs only counts and presence flags, not proxy or group names.
            Log.i(
                "NodeAppInfer",
                "[NodeAppInfer] parsed config | proxiesCount=${parsedData.proxies.size} | groupsCount=${parsedData.proxyGroups.size} | autoSelectMode=$isAutoSelectMode | selectedIntentPresent=${!selectedIntent.isNullOrBlank()} | persistedSelectionPresent=${!persistedSelectedProxy.isNullOrBlank()} | directSelectedProxyPresent=${!directSelectedProxy.isNullOrBlank()} | targetUsed=${chosenTarget != null}",
            )
            inference
        } catch (err: Throwable) {
            Log.w("NodeAppInfer", "[NodeAppInfer] inference failed with exception: ${err.message}")
            ProtocolInference(null, false, InferenceSource.UNKNOWN, null)
        }
    }

}
