/*
 * Strips surrounding whitespace from a key-list line before it is filtered.
 */
package com.github.kr328.clash.common.stability

internal object TrimKeyLine : Function1<String, String> {
  override fun invoke(line: String): String = line.trim()
}
