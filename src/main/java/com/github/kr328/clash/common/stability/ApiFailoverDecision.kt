package com.github.kr328.clash.common.stability

/** Pure string/regex decisions used for API failover. */
object ApiFailoverDecision {
    /**
     * Only lowercase letters, digits and underscores are captured, so mixed-case error tokens
     * don't match.
     */
    private val errorString = Regex("\"error\"\\s*:\\s*\"([a-z0-9_]+)\"")
    private val errorCode = Regex("\"error\"\\s*:\\s*\\{\\s*\"code\"\\s*:\\s*\"([a-z0-9_]+)\"")

    /** Extract a stable `error` token from an API JSON body, whether it is `"error":"x"` or `"error":{"code":"x"}`. */
    fun errorKind(text: String?): String? {
        if (text.isNullOrBlank()) return null
        val t = text.trim()
        // The flat string form is preferred when a body contains both shapes.
        return errorString.find(t)?.groupValues?.get(1)
            ?: errorCode.find(t)?.groupValues?.get(1)
    }
}
