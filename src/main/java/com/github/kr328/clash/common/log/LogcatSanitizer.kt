/*
 * Redacts sensitive text in a log message by running it through a fixed chain of regex
 * replacements. Whole subscription and share URLs are replaced first. Rules that keep a captured
 * prefix, such as a parameter name or "Bearer ", follow and replace only the value. Emails and
 * UUIDs are then removed, and protocol names are masked last.
 */
package com.github.kr328.clash.common.log

object LogcatSanitizer {
    val SUBSCRIPTION_URL_REGEX = Regex("""(?i)https?://[^\s"'<>]*(?:/s/|/subscribe)[^\s"'<>]*""")
    val SHARE_URL_REGEX = Regex("""(?i)\b(?:vmess|vless|ss|ssr|trojan|hysteria2|hy2)://[^\s"'<>]+""")
    val PROTOCOL_NAME_REGEX = Regex("""(?i)\b(?:hysteria2?|hy2|vless|trojan|reality|tuic)\b""")
    val UUID_REGEX =
        Regex("""(?i)\b[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}\b""")
    val URL_CREDENTIALS_REGEX = Regex("""(?i)\b([a-z][a-z0-9+.-]*://)([^/\s@]+)@""")
    val QUERY_PARAM_REGEX =
        Regex("""(?i)([?&](?:token|key|api_key|apikey|password|pass|secret|auth|authorization|access_token|sub_token|ticket|session|url|subscription_url|subscribe_url|email|user_email|server_ip)=)[^&\s"'<>]+""")
    val SUB_PATH_TOKEN_REGEX = Regex("""(?i)(/s/)[A-Za-z0-9_-]{12,}""")
    val BEARER_TOKEN_REGEX = Regex("""(?i)\b(Bearer\s+)[A-Za-z0-9._~+/-]{16,}""")
    val KEY_VALUE_SECRET_REGEX =
        Regex("""(?i)\b(password|decrypt_key|secret|token|auth_token|user_email)(\s*[:=]\s*)(?:(["'])(.*?)\3|[^\s"',;&]+)""")
    val LINK_KEY_REGEX = Regex("""(?i)(#k=)[^\s"'<>]+""")
    val JSON_KEY_REGEX = Regex("""(?i)(["']?key["']?\s*[:=]\s*["']?)[^\s"',;&}]+""")
    val EMAIL_REGEX = Regex("""(?i)\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\.[A-Za-z]{2,}\b""")

    fun sanitize(message: String): String {
        // Empty input returns at once without running any regex.
        if (message.isEmpty()) return message

        return message
            .replace(SUBSCRIPTION_URL_REGEX, "<REDACTED>")
            .replace(SHARE_URL_REGEX, "<REDACTED>")
            .replace(URL_CREDENTIALS_REGEX, "$1<REDACTED>@")
            .replace(QUERY_PARAM_REGEX, "$1<REDACTED>")
            .replace(SUB_PATH_TOKEN_REGEX, "$1<REDACTED>")
            .replace(BEARER_TOKEN_REGEX, "$1<REDACTED>")
            .replace(KEY_VALUE_SECRET_REGEX, "$1$2<REDACTED>")
            .replace(LINK_KEY_REGEX, "$1<REDACTED>")
            .replace(JSON_KEY_REGEX, "$1<REDACTED>")
            .replace(EMAIL_REGEX, "<REDACTED>")
            .replace(UUID_REGEX, "<REDACTED>")
            .replace(PROTOCOL_NAME_REGEX, "[p]")
    }
}
