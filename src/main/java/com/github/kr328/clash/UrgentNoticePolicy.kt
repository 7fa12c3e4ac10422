/*
 * Decides which urgent notice, if any, to show, from either a JSON config string or a list of
 * NoticeData, skipping any whose ack key is in the acknowledged set. Both paths build an
 * UrgentNotice whose title and content go through NoticeContentPolicy with the default locale
 * language. Config notices can carry an "until" expiry, read by parseUntil.
 */
package com.github.kr328.clash

import com.github.kr328.clash.network.NoticeData
import java.util.Date
import java.util.regex.Pattern
import org.json.JSONObject

object UrgentNoticePolicy {
    fun fromConfig(raw: String, acknowledged: Set<String>, now: Long): UrgentNotice? {
        if (raw.isBlank()) return null
        val config = runCatching { JSONObject(raw) }.getOrNull() ?: return null
        val title = config.textValue("title")
        val content = config.textValue("content")
        if (title.isEmpty() && content.isEmpty()) return null
        // A missing or JSON-null "until" means the notice never expires; an unparsable value also
        // yields null and so never expires.
        val until = if (config.opt("until") == null || config.isNull("until")) null else parseUntil(config.opt("until")!!)
        if (until != null && now > until) return null
        // The key hashes title and content, so editing either text makes an acknowledged notice
        // show again.
        val ackKey = "config:${config.textValue("id")}:${java.security.MessageDigest.getInstance("SHA-256").digest("$title\n$content".toByteArray()).joinToString("") { "%02x".format(it) }.take(16)}"
        val candidate = UrgentNotice(ackKey, NoticeContentPolicy.selectTitle(title, java.util.Locale.getDefault().language).trim(), NoticeContentPolicy.selectLanguage(content, java.util.Locale.getDefault().language).trim())
        return if (ackKey in acknowledged) null else candidate
    }

    /**
     * JSON null becomes an empty string rather than the text "null".
     */
    private fun JSONObject.textValue(name: String) = if (isNull(name)) "" else optString(name).trim()

    private fun parseUntil(value: Any): Long? {
        // Numbers below 1e11 are taken as seconds and converted to milliseconds
        (if (value is Number) value.toLong() else value.toString().trim().toLongOrNull())?.let { return if (it < 100_000_000_000L) it * 1000 else it }
        val raw = value.toString().trim()
        // Offset timestamps are parsed strictly, with or without milliseconds.
        listOf("yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX").forEach { pattern ->
            runCatching { java.text.SimpleDateFormat(pattern, java.util.Locale.US).apply { isLenient = false }.parse(raw)?.time }.getOrNull()?.let { return it }
        }
        // A bare date means the end of that day in Asia/Shanghai time
        if (java.util.regex.Pattern.compile("^\\d{4}-\\d{2}-\\d{2}$").matcher(raw).matches())
            // Lenient parsing is used only on the fixed suffix form built here.
            runCatching { java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).apply { isLenient = true; timeZone = java.util.TimeZone.getTimeZone("Asia/Shanghai") }.parse("$raw 23:59:59")?.time }.getOrNull()?.let { return it }
        return null
    }

    fun isClickableLink(value: String?): Boolean = value != null && Pattern.compile("^https?://", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(value).find()

    /**
     * A missing flag counts as shown; strings count only as "1" or "true" in any case, so "yes"
     * hides the notice.
     */
    fun isShown(value: Any?): Boolean = when (value) {
        null -> true
        is Boolean -> value
        is Number -> value.toInt() != 0
        else -> value.toString().trim().let { it == "1" || it.equals("true", ignoreCase = true) }
    }

    /**
     * A tag string like ["urgent",x] matches because brackets, quotes, commas and spaces all split
     * it.
     */
    private fun hasUrgentTag(value: Any?): Boolean = when (value) {
        null -> false
        is Collection<*> -> value.any { it?.toString()?.trim().equals("urgent", ignoreCase = true) }
        is String -> value.split(',', '[', ']', '"', ' ').any { it.equals("urgent", ignoreCase = true) }
        else -> false
    }

    /**
     * Sorting is newest-first by updated_at, then created_at, then higher id; the first
     * unacknowledged notice with some text wins.
     */
    fun pick(notices: List<NoticeData>, acknowledged: Set<String>): UrgentNotice? = notices
        .filter { it.id != null && !it.tags.noticeKind(Date()).expired && isShown(it.show) && hasUrgentTag(it.tags) && NoticeContentPolicy.isForAndroid(it.tags) && NoticeContentPolicy.isForAudience(it.audience) }
        .sortedWith(compareByDescending<NoticeData> { it.updated_at ?: it.created_at ?: 0L }.thenByDescending { it.id })
        .map { notice ->
            val updatedAt = notice.updated_at ?: notice.created_at ?: 0L
            // The key includes the timestamp, so a newer update shows again after an earlier
            // acknowledgement.
            UrgentNotice("xb:${notice.id}:$updatedAt", NoticeContentPolicy.selectTitle(notice.title.orEmpty(), java.util.Locale.getDefault().language).trim(), NoticeContentPolicy.selectLanguage(notice.content.orEmpty(), java.util.Locale.getDefault().language).trim())
        }
        .firstOrNull { it.ackKey !in acknowledged && (it.title.isNotEmpty() || it.content.isNotEmpty()) }
}
