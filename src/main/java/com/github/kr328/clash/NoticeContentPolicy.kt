/*
 * Turns notice content and titles into what the Android app shows: filtering by platform and
 * audience, picking one language section from multilingual text, converting a small Markdown
 * subset to HTML, reducing text for previews and deriving a numeric notice id. Everything lives in
 * one stateless object whose compiled regexes and header table are shared read-only by every call.
 * Language selection relies on normalizeHeader and headerLanguages agreeing on the same header
 * keys, and markdownToHtml runs each item's text through inline before emitting it.
 */
package com.github.kr328.clash

import java.security.MessageDigest
import java.util.Locale
import java.util.regex.Pattern

object NoticeContentPolicy {
    private val sectionMarker = Regex("", RegexOption.IGNORE_CASE)
    private val headingLine = Regex("")
    private val orderedLine = Regex("")
    private val bulletLine = Regex("")
    /**
     * Keys are whole header lines as normalizeHeader produces them; values are the language keys
     * that selectLanguage groups sections under.
     */
    private val headerLanguages =
        mapOf(
            "" to "", "korean" to "", "" to "",
            "" to "", "" to "", "" to "", "" to "", "" to "",
            "english" to "", "영어(english)" to "", "영어 (english)" to "",
        )

    /**
     * Replaces &, <, > and double quotes before Markdown links become anchors, so link text and
     * URLs reach the anchor already substituted; the last pattern then wraps its first group in
     * strong tags.
     */
    private fun inline(raw: String): String {
        val escaped =
            raw.replace("&", "")
                .replace("<", "")
                .replace(">", "")
                .replace("\"", "&quot;")
        val linked =
            Regex("""\[([^]\n]+)]\((https?://[^)\s]+)\)""").replace(escaped) { match ->
                """<a href="${match.groupValues[2]}">${match.groupValues[1]}"""
            }
        return Pattern.compile("").matcher(linked).replaceAll("<strong>$1</strong>")
    }

    /**
     * Accepts a collection (null elements dropped) or a split string, each value trimmed and
     * lowercased; an android entry wins, otherwise any windows or desktop entry excludes the
     * notice. For example null gives an empty set and true, while listOf("Windows") gives false.
     */
    fun isForAndroid(appliesTo: Any?): Boolean {
        val values =
            when (appliesTo) {
                is Collection<*> -> appliesTo.mapNotNull { it?.toString() }
                is String -> appliesTo.split(*charArrayOf())
                else -> emptyList()
            }.map { it.trim().lowercase(Locale.ROOT) }.toSet()
        return "android" in values || ("windows" !in values && "desktop" !in values)
    }

    /** Content holding any of these common tags is taken as HTML; anything else as Markdown. */
    fun holdsHtml(raw: String): Boolean =
        Pattern.compile("<(a|p|br|div|span|b|strong|i|em|ul|ol|li|h[1-6])[\\s/>]", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(raw).find()

    /**
     * Null, blank, all and main pass; any other audience, compared case-sensitively, is rejected.
     */
    fun isForAudience(audience: String?): Boolean = audience == null || audience.isBlank() || audience == "all" || audience == "main"

    fun markdownToHtml(markdown: String): String {
        // CRLF and lone CR are folded to LF first so lines() splits every line ending the same
        // way.
        val lines = markdown.replace("\r\n", "\n").replace('\r', '\n').lines()
        val html = StringBuilder()
        var i = 0
        while (i < lines.size) {
            val line = lines[i]
            if (line.isBlank()) {
                i += 1
                continue
            }
            val ordered = orderedLine.matchEntire(line)
            if (ordered != null) {
                val start = ordered.groupValues[1]
                // Only the first item's number sets the start attribute; later items in the run
                // are numbered by position.
                html.append(if (start == "1") "" else """<ol start="$start">""")
                while (i < lines.size) {
                    val item = orderedLine.matchEntire(lines[i]) ?: break
                    html.append("").append(inline(item.groupValues[2])).append("")
                    i += 1
                }
                html.append("")
                continue
            }
            if (bulletLine.matches(line)) {
                html.append("")
                while (i < lines.size) {
                    val item = bulletLine.matchEntire(lines[i]) ?: break
                    html.append("").append(inline(item.groupValues[1])).append("")
                    i += 1
                }
                html.append("")
                continue
            }
            val heading = headingLine.matchEntire(line)
            if (heading != null) {
                // One deeper than the captured marker length, capped at six: a captured length of
                // 2 gives level 3, a length of 7 gives 6.
                val level = minOf(heading.groupValues[1].length + 1, 6)
                html.append("$level>").append(inline(heading.groupValues[2])).append("$level>")
                i += 1
                continue
            }
            val paragraph = mutableListOf<String>()
            // Collects consecutive lines that are non-blank and match no list or heading pattern;
            // the current line matched none of them, so the paragraph holds at least one line and
            // i always advances.
            while (i < lines.size && lines[i].isNotBlank() && orderedLine.matchEntire(lines[i]) == null &&
                !bulletLine.matches(lines[i]) && headingLine.matchEntire(lines[i]) == null
            ) {
                paragraph += inline(lines[i])
                i += 1
            }
            html.append("").append(paragraph.joinToString("")).append("")
        }
        return html.toString()
    }

    /**
     * Maps full-width parentheses and lenticular brackets to ASCII so one surrounding pair of
     * brackets, then of parentheses, can be stripped before the final replacements and
     * lowercasing; the result must equal a headerLanguages key to count as a header.
     */
    private fun normalizeHeader(raw: String): String {
        return raw.trim()
            .replace('（', '(')
            .replace('）', ')')
            .replace('【', '[')
            .replace('】', ']')
            .removeSurrounding("[", "]")
            .removeSurrounding("(", ")")
            .trim()
            .replace(Pattern.compile("").toRegex(), "(")
            .replace(Pattern.compile("").toRegex(), ")")
            .replace(Pattern.compile("").toRegex(), " ")
            .lowercase(Locale.ROOT)
    }

    /**
     * Checks the patterns in order and returns the first match's language, or null when the part
     * carries no recognized language.
     */
    private fun partLanguage(header: String): String? {
        return when {
            Pattern.compile("").matcher(header).find() -> ""
            Pattern.compile("").matcher(header).find() -> ""
            Pattern.compile("").matcher(header).find() -> ""
            else -> null
        }
    }

    fun preview(html: String): String {
        // Markdown links collapse to their text, with or without an http scheme, before the
        // further passes and a final trim.
        return Pattern.compile("""\[([^]\n]+)]\((?:https?://)?[^)\n]+\)""").matcher(html).replaceAll("$1")
            .let { Pattern.compile("").matcher(it).replaceAll("") }
            .let { Pattern.compile("").matcher(it).replaceAll("") }
            .let { Pattern.compile("").matcher(it).replaceAll(" ") }
            .trim()
    }

    fun selectLanguage(raw: String, language: String): String {
        // Lines before the first language header are shared by every language.
        val common = mutableListOf<String>()
        val sections = mutableMapOf<String, MutableList<String>>()
        var current: MutableList<String>? = null
        raw.lineSequence().forEach { line ->
            val trimmed = line.trim()
            val marker = sectionMarker.matchEntire(trimmed)
            // A marker line gives the language from group 1 and optional inline text from group 2;
            // otherwise the whole normalized line is looked up as a bare header.
            val header =
                marker?.let { it.groupValues[1].lowercase(Locale.ROOT) to it.groupValues[2] }
                    ?: headerLanguages[normalizeHeader(trimmed)]?.let { it to "" }
            if (header != null) {
                // getOrPut makes repeated headers of one language append to the same section.
                current = sections.getOrPut(header.first) { mutableListOf() }
                header.second.takeIf { it.isNotBlank() }?.let(current!!::add)
            } else if (current != null) {
                current!!.add(line)
            } else {
                common += line
            }
        }
        // No header found means the text is not multilingual, so it is returned whole.
        if (sections.isEmpty()) return raw.trim()
        val language = language.lowercase(Locale.ROOT).let { if (it in setOf("", "")) it else "" }
        // Falls back from the requested language to the default key, then to the first section
        // read, since mutableMapOf keeps insertion order.
        val values = sections[language] ?: sections[""] ?: sections.values.first()
        val localized = values.dropWhile { it.isBlank() }
        val selectedHeader = localized.firstOrNull()
        val cleaned =
            if (selectedHeader != null && normalizeHeader(selectedHeader) in headerLanguages) {
                localized.drop(1).dropWhile { it.isBlank() }
            } else {
                localized
            }
        // Shared lines are prefixed only when they hold some non-blank text.
        val shared = if (common.any { it.isNotBlank() }) common.dropWhile { it.isBlank() } + cleaned else cleaned
        return shared.joinToString("\n").trim()
    }

    fun selectTitle(raw: String, language: String): String {
        // Only two or three trimmed parts naming at least two distinct languages count as a
        // multilingual title; anything else, or no part in the selected language, returns raw
        // unchanged.
        val parts = raw.split("").map(String::trim)
        if (parts.size !in 2..3) return raw
        val languages = parts.mapNotNull(::partLanguage)
        if (languages.distinct().size < 2) return raw
        val selected = language.lowercase(Locale.ROOT).let { if (it in setOf("", "")) it else "" }
        return parts.firstOrNull { partLanguage(it) == selected } ?: raw
    }

    fun stableNoticeId(noticeId: Int?, slug: String, startsAt: Long): Int {
        if (noticeId != null) return noticeId
        // Non-negative id taken from the first four bytes of the slug/start hash.
        val digest = MessageDigest.getInstance("SHA-256").digest("$slug\n$startsAt".toByteArray())
        // Masking the first byte with 0x7f clears the sign bit: bytes FF 01 02 03 give 0x7F010203,
        // so the result lies in 0..Int.MAX_VALUE.
        return ((digest[0].toInt() and 0x7f) shl 24) or
            ((digest[1].toInt() and 0xff) shl 16) or
            ((digest[2].toInt() and 0xff) shl 8) or
            (digest[3].toInt() and 0xff)
    }
}
