package com.github.kr328.clash.common.stability

import java.net.URI
import java.util.Locale

object ProfileSourceUrls {
    fun origin(source: String): String? = runCatching {
        val uri = URI(source)
        val scheme = uri.scheme?.lowercase(Locale.ROOT)
        if (scheme !in listOf("http", "https") || uri.host == null) null else
            "$scheme://${uri.host.lowercase(Locale.ROOT)}:${if (uri.port == -1) if (scheme == "https") 443 else 80 else uri.port}"
    }.getOrNull()
}
