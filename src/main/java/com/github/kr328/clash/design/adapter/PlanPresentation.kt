/*
 * Text helpers for plan display: regexes that match a trailing "best value"/"recommended" tag,
 * emoji-like symbols and HTML tags; amount formatting with a GB or TB unit; and a script-based
 * check of whether text belongs to a language.
 */
package com.github.kr328.clash.design.adapter

import java.util.Locale
import java.util.regex.Pattern

val recommendedSuffix = Regex("""\s*-\s*(?:best\s+value|recommended)\s*$""", RegexOption.IGNORE_CASE)
/**
 * Each match is one code point, so callers replacing matches remove symbols one by one, including
 * the FE0F and 200D joiners.
 */
val emoji = Regex("[\\u00A9\\u00AE\\u203C\\u2049\\u2122\\u2139\\u2190-\\u21FF\\u231A-\\u231B\\u24C2\\u2600-\\u27BF\\u2B00-\\u2BFF\\u3030\\u303D\\u3297\\u3299\\x{1F000}-\\x{1FAFF}]|[\\uFE0F\\u200D]")
/**
 * Matches from "<" up to the next ">", non-greedy by exclusion.
 */
val htmlTag = Regex("<[^>]+>")

// Formats an amount scaled by divisor; tiny non-zero TB values are shown as "< 0.01".
fun formatAmount(divisor: Long, amount: Long, isTb: Boolean): String {
    // Zero and negative amounts are shown as 0.
    val count = if (amount > 0) amount.toDouble() else 0.0
    val formatted = "%.2f".format(Locale.US, count / divisor)
    // With divisor 1000 and amount 3, 0.003 rounds to "0.00". It becomes "< 0.01 TB" for TB but
    // stays "0.00 GB" for GB.
    val value = if (isTb && count > 0 && formatted == "0.00") "< 0.01" else formatted
    return "$value ${if (isTb) "TB" else "GB"}"
}

/**
 * Checks the text's script by language prefix: "ko" needs a Hangul syllable, "zh" needs a CJK
 * ideograph and no Hangul, and any other language needs a Latin letter and neither. "Pro 套餐" is
 * true for "zh" and false for "en". Empty text is false for every language.
 */
fun inLanguage(text: String, language: String): Boolean {
    return when {
        language.startsWith("ko", ignoreCase = true) -> {
            Pattern.compile("[\uAC00-\uD7A3]").matcher(text).find()
        }
        language.startsWith("zh", ignoreCase = true) -> {
            Pattern.compile("[\\u3400-\\u9FFF]").matcher(text).find() &&
                !Pattern.compile("[\uAC00-\uD7A3]").matcher(text).find()
        }
        else -> {
            Pattern.compile("[a-z]", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(text).find() &&
                !Pattern.compile("[\uAC00-\uD7A3\\u3400-\\u9FFF]").matcher(text).find()
        }
    }
}

/**
 * The extension compiles to the same static inLanguage(String, String) signature as the function
 * above, so it needs a different JVM name.
 */
@JvmName("inLanguageOf")
fun String.inLanguage(language: String): Boolean = inLanguage(this, language)
