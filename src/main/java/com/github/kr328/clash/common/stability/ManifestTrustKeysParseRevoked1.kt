package com.github.kr328.clash.common.stability

internal object ManifestTrustKeysParseRevoked1 : Function1<String, String> {
  override fun invoke(line: String): String = line.trim()
}
