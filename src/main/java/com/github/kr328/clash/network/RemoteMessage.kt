package com.github.kr328.clash.network

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/** Picks the first non-blank entry of a language-keyed object, preferred language first, cut to 200 code points. */
fun remoteMessage(el: JsonElement?, preferred: String): String? {
    if (el == null || el !is JsonObject) return null
    // distinct() drops a repeated language, so a preferred "en" is tried once; order sets fallback
    // priority.
    val chain = listOf(preferred, "en", "ko", "zh", "ja").distinct()
    for (k in chain) {
        val p = el[k]
        if (p != null && p is JsonPrimitive && p.isString) {
            val s = p.asString.trim()
            // Cuts by code points so a surrogate pair is never split; 300 emoji keep 200 code
            // points, 400 chars.
            if (s.isNotEmpty()) return s.substring(0, s.offsetByCodePoints(0, minOf(200, s.codePointCount(0, s.length))))
        }
    }
    return null
}
