/*
 * Parses a profile's YAML into nodes, groups and providers. These, the selections, the measured
 * delays and two override slots are all kept under one lock, so every query reads the result of
 * the last successful nativeLoad. Each load, and each nativeSelectionScope call with advance true,
 * increments scope. A health check stores its delays only while scope still equals the value it
 * started with.
 */
package com.github.kr328.clash.core.bridge

import kotlinx.coroutines.CompletableDeferred
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.yaml.snakeyaml.LoaderOptions
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.constructor.SafeConstructor
import java.io.File
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import kotlin.concurrent.thread

/** Progress and result of [Bridge.nativeFetchAndValid]. */
interface FetchCallback {
    fun report(action: String, args: List<String>, progress: Int, max: Int, subscription: LongArray?)
    fun complete(error: String?)
}

/**
 * STAND-IN for the native proxy core (libclash.so), which cannot be had here. It reads the
 * profile's config.yaml (`mode`, `proxies`, `proxy-groups`, `proxy-providers`, `rule-providers`),
 * lists its groups and proxies, keeps selections (also across reloads while the group still offers
 * the member), measures delay with a real TCP connect to each proxy's server:port (-1 where it
 * fails), and only records tunnel start / stop. It forwards no traffic.
 */
object Bridge {
    private class Node(val name: String, val type: String, val server: String?, val port: Int)
    private class Group(val name: String, val type: String, val members: List<String>)
    private class ProviderEntry(val name: String, val type: String, val vehicleType: String, var updatedAt: Long)
    private class Profile(
        val nodes: Map<String, Node>,
        val groups: Map<String, Group>,
        val mode: String?,
        val providers: List<ProviderEntry>,
    )

    private class Result(val delay: Int, val completedAtMs: Long, val scope: Long)

    private const val CONNECT_TIMEOUT_MS = 5000

    private val builtins = mapOf(
        "DIRECT" to "Direct", "REJECT" to "Reject", "REJECT-DROP" to "RejectDrop",
        "PASS" to "Pass", "COMPATIBLE" to "Compatible",
    )
    private val groupTypes = mapOf(
        "select" to "Selector", "url-test" to "URLTest", "fallback" to "Fallback",
        "load-balance" to "LoadBalance", "relay" to "Relay",
    )
    private val proxyTypes = mapOf(
        "ss" to "Shadowsocks", "ssr" to "ShadowsocksR", "socks5" to "Socks5", "http" to "Http",
        "vmess" to "Vmess", "vless" to "Vless", "trojan" to "Trojan", "hysteria" to "Hysteria",
        "hysteria2" to "Hysteria2", "tuic" to "Tuic", "wireguard" to "WireGuard", "snell" to "Snell",
        "ssh" to "Ssh", "direct" to "Direct", "dns" to "Dns",
    )
    private val modes = mapOf("rule" to "Rule", "global" to "Global", "direct" to "Direct")

    private val lock = Any()
    private var profile: Profile? = null
    private val selections = HashMap<String, String>()
    private val results = HashMap<String, Result>()
    private var scope = 0L
    private val overrides = arrayOfNulls<String>(2)
    private var tunFd = -1

    private fun configFile(path: String): File =
        File(path).let { if (it.isDirectory) File(it, "config.yaml") else it }

    private fun parse(file: File): Profile {
        val root = file.reader().use { Yaml(SafeConstructor(LoaderOptions())).load<Any?>(it) } as? Map<*, *>
            ?: throw IllegalArgumentException("profile is not a mapping")
        val nodes = LinkedHashMap<String, Node>()
        (root["proxies"] as? List<*>).orEmpty().forEach { item ->
            val map = item as? Map<*, *> ?: throw IllegalArgumentException("proxy is not a mapping")
            val name = map["name"]?.toString() ?: throw IllegalArgumentException("proxy without name")
            val type = map["type"]?.toString()?.lowercase() ?: throw IllegalArgumentException("proxy $name: no type")
            val server = map["server"]?.toString()
            val port = map["port"]?.toString()?.toIntOrNull() ?: 0
            if (type != "direct" && type != "dns" && (server.isNullOrBlank() || port !in 1..65535)) {
                throw IllegalArgumentException("proxy $name: no server or port")
            }
            val node = Node(name, proxyTypes[type] ?: type.replaceFirstChar { it.uppercase() }, server, port)
            if (nodes.put(name, node) != null || name in builtins) throw IllegalArgumentException("proxy $name: duplicate name")
        }
        val groups = LinkedHashMap<String, Group>()
        (root["proxy-groups"] as? List<*>).orEmpty().forEach { item ->
            val map = item as? Map<*, *> ?: throw IllegalArgumentException("proxy group is not a mapping")
            val name = map["name"]?.toString() ?: throw IllegalArgumentException("proxy group without name")
            val type = groupTypes[map["type"]?.toString()?.lowercase()]
                ?: throw IllegalArgumentException("proxy group $name: unsupported type ${map["type"]}")
            val members = (map["proxies"] as? List<*>).orEmpty().map { it.toString() }
            if (members.isEmpty() && map["use"] == null) throw IllegalArgumentException("proxy group $name: no proxies")
            if (name in nodes || groups.put(name, Group(name, type, members)) != null) {
                throw IllegalArgumentException("proxy group $name: duplicate name")
            }
        }
        groups.values.forEach { group ->
            group.members.firstOrNull { it !in nodes && it !in groups && it !in builtins }?.let {
                throw IllegalArgumentException("proxy group ${group.name}: '$it' not found")
            }
        }
        val providers = listOf("proxy-providers" to "Proxy", "rule-providers" to "Rule").flatMap { (key, type) ->
            (root[key] as? Map<*, *>).orEmpty().map { (name, value) ->
                val vehicle = when ((value as? Map<*, *>)?.get("type")?.toString()?.lowercase()) {
                    "http" -> "HTTP"
                    "file" -> "File"
                    "inline" -> "Inline"
                    else -> "Compatible"
                }
                ProviderEntry(name.toString(), type, vehicle, file.lastModified())
            }
        }
        return Profile(nodes, groups, modes[root["mode"]?.toString()?.lowercase()], providers)
    }

    fun nativeFetchAndValid(callback: FetchCallback, path: String, url: String, force: Boolean) {
        thread(name = "bridge-fetch") {
            val error = try {
                val config = configFile(path)
                if (url.isNotBlank() && (force || !config.exists())) {
                    callback.report("FetchConfiguration", listOf(url), -1, -1, null)
                    download(callback, url, config)
                }
                callback.report("Verifying", emptyList(), 0, 1, null)
                parse(config)
                callback.report("Verifying", emptyList(), 1, 1, null)
                null
            } catch (e: Exception) {
                e.message ?: e.javaClass.simpleName
            }
            callback.complete(error)
        }
    }

    private fun download(callback: FetchCallback, url: String, destination: File) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 30_000
            connection.readTimeout = 30_000
            if (connection.responseCode !in 200..299) throw IllegalStateException("HTTP ${connection.responseCode}")
            destination.parentFile?.mkdirs()
            connection.inputStream.use { input -> destination.outputStream().use { input.copyTo(it) } }
            connection.getHeaderField("subscription-userinfo")?.let { header ->
                val values = header.split(';').mapNotNull { part ->
                    val pair = part.split('=', limit = 2).map { it.trim().lowercase() }
                    pair.getOrNull(1)?.toLongOrNull()?.let { pair[0] to it }
                }.toMap()
                val expire = values["expire"]?.times(1000)
                callback.report(
                    "SubscriptionInfo", emptyList(), -1, -1,
                    longArrayOf(values["upload"] ?: 0, values["download"] ?: 0, values["total"] ?: 0, expire ?: 0),
                )
            }
        } finally {
            connection.disconnect()
        }
    }

    fun nativeLoad(completable: CompletableDeferred<Unit>, path: String) {
        try {
            val loaded = parse(configFile(path))
            synchronized(lock) {
                profile = loaded
                selections.entries.retainAll { (group, name) ->
                    loaded.groups[group]?.let { it.type == "Selector" && name in it.members } == true
                }
                results.clear()
                scope++
            }
            completable.complete(Unit)
        } catch (e: Exception) {
            completable.completeExceptionally(e)
        }
    }

    fun nativeQueryGroupNames(excludeNotSelectable: Boolean): String = synchronized(lock) {
        val groups = profile?.groups?.values.orEmpty()
            .filter { !excludeNotSelectable || it.type == "Selector" }
        JsonArray(groups.map { JsonPrimitive(it.name) }).toString()
    }

    fun nativeQueryGroup(name: String): String? = synchronized(lock) {
        val current = profile ?: return null
        val group = current.groups[name] ?: return null
        buildJsonObject {
            put("type", group.type)
            put("now", now(current, group, mutableSetOf()))
            put("proxies", JsonArray(group.members.map { member -> memberJson(current, member) }))
        }.toString()
    }

    private fun memberJson(current: Profile, member: String): JsonObject {
        val group = current.groups[member]
        val result = results[member]
        return buildJsonObject {
            put("name", member)
            put("title", member)
            put("type", group?.type ?: current.nodes[member]?.type ?: builtins.getValue(member))
            put("delay", delayOf(current, member, mutableSetOf()))
            put("isGroup", group != null)
            if (group == null && result != null) {
                put("measurement", buildJsonObject {
                    put("scope", result.scope)
                    put("source", "HealthCheck")
                    put("delay", result.delay)
                    put("completedAtMs", result.completedAtMs)
                })
            }
        }
    }

    private fun now(current: Profile, group: Group, visited: MutableSet<String>): String {
        visited += group.name
        val members = group.members
        if (members.isEmpty()) return ""
        return when (group.type) {
            "Selector" -> selections[group.name]?.takeIf { it in members } ?: members.first()
            "URLTest" -> members.map { it to delayOf(current, it, visited.toMutableSet()) }
                .filter { it.second in 1 until 65535 }
                .minByOrNull { it.second }?.first ?: members.first()
            "Fallback" -> members.firstOrNull { delayOf(current, it, visited.toMutableSet()) != -1 } ?: members.first()
            else -> members.first()
        }
    }

    private fun delayOf(current: Profile, name: String, visited: MutableSet<String>): Int {
        val group = current.groups[name] ?: return results[name]?.delay ?: 0
        if (name in visited) return 0
        return delayOf(current, now(current, group, visited), visited)
    }

    fun nativePatchSelector(selector: String, name: String): Boolean = synchronized(lock) {
        val group = profile?.groups?.get(selector) ?: return false
        if (group.type != "Selector" || name !in group.members) return false
        selections[selector] = name
        true
    }

    fun nativeHealthCheck(completable: CompletableDeferred<Unit>, group: String) {
        val (nodes, checkScope) = synchronized(lock) {
            val current = profile
            if (current == null || group !in current.groups) {
                completable.completeExceptionally(IllegalArgumentException("proxy group $group not found"))
                return
            }
            val leaves = LinkedHashMap<String, Node>()
            val visited = mutableSetOf<String>()
            fun collect(name: String) {
                val member = current.groups[name]
                if (member != null) {
                    if (visited.add(name)) member.members.forEach(::collect)
                } else {
                    current.nodes[name]?.takeIf { it.server != null }?.let { leaves[name] = it }
                }
            }
            collect(group)
            leaves.values.toList() to scope
        }
        thread(name = "bridge-health-check") {
            nodes.map { node ->
                thread {
                    val delay = connectDelay(node)
                    synchronized(lock) {
                        if (scope == checkScope) results[node.name] = Result(delay, System.currentTimeMillis(), checkScope)
                    }
                }
            }.forEach { it.join() }
            completable.complete(Unit)
        }
    }

    /**
     * Delay here is the time of a bare TCP connect to the node's server and port, clamped to
     * 1..65534. The real core measures a test URL request made through the proxy.
     */
    private fun connectDelay(node: Node): Int = try {
        Socket().use { socket ->
            val address = InetSocketAddress(node.server, node.port)
            val start = System.nanoTime()
            socket.connect(address, CONNECT_TIMEOUT_MS)
            ((System.nanoTime() - start) / 1_000_000).toInt().coerceIn(1, 65534)
        }
    } catch (e: Exception) {
        -1
    }

    fun nativeSelectionScope(advance: Boolean): Long = synchronized(lock) {
        if (advance) scope++
        scope
    }

    fun nativeQueryMode(): String = synchronized(lock) {
        (overrides.reversed().firstNotNullOfOrNull { it?.let(::overrideMode) }) ?: profile?.mode ?: "Rule"
    }

    private fun overrideMode(content: String): String? =
        Json.parseToJsonElement(content).jsonObject["mode"]?.jsonPrimitive?.contentOrNull

    fun nativeQueryProfileMode(): String? = synchronized(lock) { profile?.mode }

    fun nativeReadOverride(slot: Int): String = synchronized(lock) { overrides[slot] ?: "{}" }

    fun nativeWriteOverride(slot: Int, content: String) {
        synchronized(lock) { overrides[slot] = content }
    }

    fun nativeClearOverride(slot: Int) {
        synchronized(lock) { overrides[slot] = null }
    }

    fun nativeQueryProviders(): String = synchronized(lock) {
        JsonArray(profile?.providers.orEmpty().map {
            buildJsonObject {
                put("name", it.name)
                put("type", it.type)
                put("vehicleType", it.vehicleType)
                put("updatedAt", it.updatedAt)
            }
        }).toString()
    }

    /**
     * Only stamps updatedAt with the current time. Unlike the real core, nothing is fetched or
     * reloaded from the provider's source.
     */
    fun nativeUpdateProvider(completable: CompletableDeferred<Unit>, type: String, name: String) {
        val provider = synchronized(lock) { profile?.providers?.firstOrNull { it.type == type && it.name == name } }
        if (provider == null) {
            completable.completeExceptionally(IllegalArgumentException("$type provider $name not found"))
            return
        }
        synchronized(lock) { provider.updatedAt = System.currentTimeMillis() }
        completable.complete(Unit)
    }

    /**
     * Always 0 in this stub, whereas the real core reports the traffic it has carried.
     */
    fun nativeQueryTrafficTotal(): Long = 0L

    fun nativeStartTun(fd: Int) {
        synchronized(lock) { tunFd = fd }
    }

    fun nativeStopTun() {
        synchronized(lock) { tunFd = -1 }
    }
}
