/*
 * Turns one byte into two lowercase hex digits; 10 gives "0a".
 */
package com.github.kr328.clash

internal object NonceByteFormatter : (Byte) -> String {
    override fun invoke(byte: Byte): String = "%02x".format(byte)
}
