/*
 * Chooses a request's captcha token: a blank site key gives CaptchaToken(null); a malformed key
 * calls onMissing and returns null.
 */
package com.github.kr328.clash

import kotlin.text.Regex

object TurnstilePolicy {
    val SITE_KEY = Regex("^[A-Za-z0-9_-]{1,128}$")

    suspend fun tokenForRequest(
        siteKey: String?,
        onMissing: () -> Unit,
        fetch: suspend (String) -> String?
    ): CaptchaToken? {
        if (siteKey.isNullOrBlank()) return CaptchaToken(null)

        val normalized = siteKey.trim().takeIf { SITE_KEY.matches(it) } ?: run {
            onMissing()
            return null
        }

        // Null or blank fetch results also return null.
        return fetch(normalized)?.takeIf { it.isNotBlank() }?.let { CaptchaToken(it) }
    }
}
