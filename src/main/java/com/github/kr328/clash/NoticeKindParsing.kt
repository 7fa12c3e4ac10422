/*
 * Reads a notice's tag list or string into NoticeKind flags, marking it expired when an until
 * tag's date is earlier than today.
 */
package com.github.kr328.clash

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

fun Any?.noticeKind(today: Date): NoticeKind {
    val flags =
        when (this) {
            is Collection<*> -> mapNotNull { it?.toString() }
            is String -> split(*charArrayOf())
            else -> emptyList()
        }.map { it.trim().lowercase(Locale.ROOT) }

    // Non-lenient parsing rejects out-of-range fields instead of rolling them over.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }
    val expired =
        flags.any { flag ->
            val value = flag.removePrefix("until:")
            flag.startsWith("until:") &&
                Pattern.compile("").matcher(value).matches() &&
                runCatching {
                    // Re-formatting must reproduce the value exactly, and yyyy-MM-dd strings
                    // compare like dates, so the until day itself is not yet expired.
                    dateFormat.parse(value)?.let { dateFormat.format(it) == value && dateFormat.format(today) > value } ?: false
                }.getOrDefault(false)
        }
    return NoticeKind(expired, "popup" in flags, "banner" in flags, "pinned" in flags)
}
