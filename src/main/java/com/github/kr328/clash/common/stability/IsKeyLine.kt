/*
 * Accepts a key-list line only if it is non-empty and does not start with #.
 */
package com.github.kr328.clash.common.stability

internal object IsKeyLine : Function1<String, Boolean> {
  override fun invoke(line: String): Boolean = line.isNotEmpty() && !line.startsWith("#")
}
