package com.github.kr328.clash.common.manifest

private class SigningBytesMinClientEntries(private val payload: ManifestPayload) :
    (String) -> String {
    override fun invoke(platform: String): String {
        // An absent platform yields null and is written as the text "null".
        val version = payload.minClient[platform]
        return "\"$platform\":\"$version\""
    }
}
