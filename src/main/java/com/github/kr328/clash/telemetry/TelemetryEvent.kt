/*
 * Builds telemetry JSON events and scrubs text before it is sent. Free text passes through
 * redactTelemetry, which replaces privateValues matches and control characters and then caps the
 * UTF-8 size. acceptedNodeName reuses it to reject any node name that redaction would change.
 * diagnosticData and crashEvent build payloads, and telemetryEvent wraps them in the common
 * envelope.
 */
package com.github.kr328.clash.telemetry

import org.json.JSONArray
import org.json.JSONObject
import java.io.PrintWriter
import java.io.StringWriter
import java.util.regex.Pattern

/**
 * The step field is written only for update events that have a non-null step.
 */
internal fun telemetryEvent(type: String, flavor: String, at: Long, data: JSONObject?, step: Int?) =
    JSONObject().put("type", type).put("platform", "android").put("flavor", flavor)
        .put("app_version", "1.2.1").put("at", at).put("data", data).apply {
            if (type == "update" && step != null) put("step", step)
        }

/**
 * Accepted names with the failure delay go to fails, and those with a value in 1..32767 go to
 * delays, at most 100 each. The result is null when both are empty, and failed_at is added only
 * when something failed.
 */
internal fun diagnosticData(autoNode: String?, delays: LinkedHashMap<String, Int>, failedAt: Long): JSONObject? {
    val fails = JSONArray()
    val values = JSONObject()
    delays.forEach { (name, value) ->
        if (acceptedNodeName(name) == null) return@forEach
        if (value == CONNECTION_FAILED_DELAY && fails.length() < 100) fails.put(name)
        if (value in 1..32767 && values.length() < 100) values.put(name, value)
    }
    if (fails.length() == 0 && values.length() == 0) return null
    return JSONObject().put("fails", fails).put("delays", values).apply {
        autoNode?.let(::acceptedNodeName)?.let { put("auto_node", it) }
        if (fails.length() != 0) put("failed_at", failedAt)
    }
}

/**
 * Any non-blank text is marked for clearing, even when it is malformed or not eligible. The event
 * is kept only when eligible and when it parses as a crash object with a data object.
 */
internal fun importBackgroundCrash(text: String?, eligible: Boolean): BackgroundCrashImport {
    if (text.isNullOrBlank()) return BackgroundCrashImport(null, false)
    val event = runCatching { JSONObject(text) }.getOrNull()
        ?.takeIf { it.optString("type") == "crash" && it.optJSONObject("data") != null }
    return if (eligible && event != null) BackgroundCrashImport(event, true)
        else BackgroundCrashImport(null, true)
}

/**
 * Rejects names that need redaction, contain five digits in a row, or look like an IP address or
 * domain; e.g. HK 01 passes but node.example.com does not.
 */
internal fun acceptedNodeName(value: String) = value.takeIf {
    nodeName.matches(it) && !Pattern.compile("[0-9]{5}").matcher(it).find() &&
        redactTelemetry(32, it) == it && addressLike.find(it) == null
}

// Redacts private values and truncates the result to at most [limit] UTF-8 bytes.
internal fun redactTelemetry(limit: Int, value: String): String {
    // Redaction runs before truncation, so placeholders count toward the limit, and line feeds
    // survive the control replacement.
    val redacted = privateValues.fold(value) { text, regex ->
        regex.replace(text, "[redacted]")
    }.replace(controls, " ")
    var size = 0
    var end = 0
    // Counts each code point's UTF-8 length and stops before one that would overflow, so a
    // surrogate pair is never split; e.g. a limit of 5 turns aé€ (1+2+3 bytes) into aé.
    while (end < redacted.length) {
        val code = Character.codePointAt(redacted, end)
        val bytes = when {
            code <= 0x7f -> 1
            code <= 0x7ff -> 2
            code <= 0xffff -> 3
            else -> 4
        }
        if (size + bytes > limit) break
        size += bytes
        end += Character.charCount(code)
    }
    return redacted.substring(0, end)
}

internal fun crashEvent(
    throwable: Throwable,
    flavor: String,
    at: Long,
    osVersion: String,
): JSONObject {
    val data = JSONObject()
        .put("kind", redactTelemetry(128, throwable.javaClass.simpleName))
        .put("summary", redactTelemetry(200, throwable.message.orEmpty()))
    val buffer = StringWriter()
    // The full stack trace is written to a string, then redacted and capped at 4096 bytes.
    PrintWriter(buffer).use(throwable::printStackTrace)
    return telemetryEvent("crash", flavor, at,
        data.put("stack", redactTelemetry(4096, buffer.toString())).put("os", osVersion), null)
}

/**
 * Patterns apply in list order, each to the output of the one before.
 */
internal val privateValues = listOf(
    Regex("""(?i)\b[a-z][a-z0-9+.-]*://[^\s<>"']+"""),
    Regex("""(?i)(?:[a-z]:[\\/](?:Users|Documents and Settings)[\\/]|/(?:home|Users|data/user(?:_de)?|storage/emulated)/)[^/\\\r\n]+"""),
    Regex("""(?i)\bBearer\s+[^\s,;]+"""),
    Regex("""(?i)\b(?:authorization|(?:access|refresh|subscription)[_ -]?token|token|api[_ -]?key|secret|password|subscription|(?:account|user|device|android|install|installation|advertising)[_ -]?id|uid|imei|imsi)\b["']?(?:\s*[:=]\s*|\s+)(?:"[^"\r\n]*"|'[^'\r\n]*'|[^\s"',;}\]]+)"""),
    Regex("""(?i)\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\.[A-Z]{2,}\b"""),
    Regex("""(?i)(?<![0-9a-f:])(?:[0-9a-f]{0,4}:){2,7}(?:(?:\d{1,3}\.){3}\d{1,3}|[0-9a-f]{0,4})(?:%[\w.-]+)?(?![0-9a-f:])"""),
    Regex("""(?<!\d)(?:\d{1,3}\.){3}\d{1,3}(?!\d)"""),
    Regex("""(?i)\b(?:[a-f0-9]{8}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{12}|[a-f0-9]{16}|eyJ[\w.-]+|[a-z0-9_+/-]{24,}={0,2})\b"""),
    Regex("""(?i)acmevpn|\b(?:vless|hysteria2?|clash|sing-box)\b"""),
)

internal val controls = Regex("[\\x00-\\x09\\x0B-\\x1F\\x7F]")
internal val nodeName = Regex("[A-Za-z0-9][A-Za-z0-9 ._-]{0,31}")
internal val addressLike = Regex("(?:\\d{1,3}\\.){3}\\d{1,3}|(?:[A-Za-z0-9-]+\\.)+[A-Za-z]{2,}")
private const val CONNECTION_FAILED_DELAY = 65535
