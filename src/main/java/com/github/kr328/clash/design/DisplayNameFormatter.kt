package com.github.kr328.clash.design

import com.github.kr328.clash.design.adapter.emoji
import com.github.kr328.clash.design.adapter.inLanguage
import com.github.kr328.clash.design.adapter.recommendedSuffix

/**
 * Shows plan and server names from the panel in the UI language: emoji are dropped, a name given
 * in several languages ("高级 / Premium") keeps the part in [language], plan names lose their
 * "recommended" label and a server name's leading country is written in [language].
 */
object DisplayNameFormatter {
    enum class Kind {
        Plan,
        Server,
    }

    /**
     * "/" or "·" with any surrounding spaces splits "高级 / Premium" into "高级" and "Premium".
     */
    private val segmentSeparator = Regex("""\s*[/·]\s*""")
    private val cjk = Regex("[\uac00-\ud7a3\\u3400-\\u9FFF]")
    private val countryPrefix = Regex(
        "^(" + listOf(
            "韓國", "韩国", "한국", "korea",
            "日本", "일본", "japan",
            "美國", "美国", "미국", "united states", "usa",
        ).joinToString("|") { CountryPrefixQuote(it) } + ")",
        RegexOption.IGNORE_CASE,
    )

    fun format(value: String?, language: String, kind: Kind): String {
        if (value.isNullOrBlank()) return ""
        // Emoji are removed first, so the gaps they leave collapse into one space. Only spaces and
        // tabs collapse, not line breaks.
        val terse = Regex("[ \\t]{2,}").replace(value.replace(emoji, ""), " ").trim()
        val segments = terse.split(segmentSeparator).filter { it.isNotBlank() }
        // Splits only when some part has CJK text, so an all-Latin "A / B" stays whole. If no part
        // is in language, the first part is used.
        var name = if (segments.size > 1 && segments.any { cjk.containsMatchIn(it) }) {
            (segments.firstOrNull { inLanguage(it, language) } ?: segments.first()).trim()
        } else {
            terse
        }
        when (kind) {
            Kind.Plan -> name = recommendedSuffix.replace(name, "").trim()
            Kind.Server -> name = countryPrefix.replace(name, LocalizedCountryName(countryNames(language)))
        }
        return name
    }

    /**
     * Matched by prefix, so "zh-TW" also gets these simplified names.
     */
    private fun countryNames(language: String): List<String> = when {
        language.startsWith("ko", ignoreCase = true) -> listOf("한국", "일본", "미국")
        language.startsWith("zh", ignoreCase = true) -> listOf("韩国", "日本", "美国")
        else -> listOf("Korea", "Japan", "United States")
    }
}
