/*
 * Formats one byte as two lowercase hex digits; for example, -1 becomes "ff".
 */
package com.github.kr328.clash

object LinkLoginPolicyFingerprint : (Byte) -> String {
    override fun invoke(byte: Byte): String = "%02x".format(byte.toInt() and 0xff)
}
