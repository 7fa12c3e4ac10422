/*
 * Decodes padded standard Base64 strictly. The input is read in four-character groups, and each
 * group becomes up to three bytes. Anything malformed throws IllegalArgumentException. Padding is
 * allowed only in the last group, where the number of '=' characters fixes the output length and
 * which positions may hold '='.
 */
package com.github.kr328.clash.common.manifest

internal object StandardBase64 {
    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
    /**
     * Maps character codes below 128 to their 6-bit values; every other slot stays -1, which
     * decodeAt reports as invalid.
     */
    private val DECODE = IntArray(128) { -1 }.also { table ->
        ALPHABET.forEachIndexed { index, ch -> table[ch.code] = index }
    }

    fun decode(input: String): ByteArray {
        if (input.length % 4 != 0) throw IllegalArgumentException("base64")
        val padding = when {
            input.endsWith("==") -> 2
            input.endsWith("=") -> 1
            else -> 0
        }
        // Each group yields three bytes, minus one for each '='. For example, an 8-character input
        // ending in one '=' gives 2*3-1 = 5 bytes.
        val output = ByteArray((input.length / 4) * 3 - padding)
        var outIndex = 0
        var inIndex = 0
        while (inIndex < input.length) {
            val isFinalGroup = inIndex + 4 == input.length
            val a = decodeAt(input, inIndex++, allowPadding = false)
            val b = decodeAt(input, inIndex++, allowPadding = false)
            val c = decodeAt(input, inIndex++, allowPadding = isFinalGroup && padding == 2)
            val d = decodeAt(input, inIndex++, allowPadding = isFinalGroup && padding >= 1)
            // A value of -1 means invalid. A value of -2 means an allowed '=', which passes here
            // and is checked by the padding rules below.
            if (a < 0 || b < 0 || c == -1 || d == -1) throw IllegalArgumentException("base64")
            if (!isFinalGroup && (c < 0 || d < 0)) throw IllegalArgumentException("base64")
            if (isFinalGroup && padding == 2 && (c != -2 || d != -2)) throw IllegalArgumentException("base64")
            if (isFinalGroup && padding == 1 && (c < 0 || d != -2)) throw IllegalArgumentException("base64")
            if (isFinalGroup && padding == 0 && (c < 0 || d < 0)) throw IllegalArgumentException("base64")
            // Packs the four 6-bit values into 24 bits, with padded positions contributing zero
            // bits.
            val triple = (a shl 18) or (b shl 12) or ((if (c < 0) 0 else c) shl 6) or (if (d < 0) 0 else d)
            output[outIndex++] = ((triple ushr 16) and 0xff).toByte()
            // These size guards drop the bytes that a padded final group does not carry.
            if (outIndex < output.size) output[outIndex++] = ((triple ushr 8) and 0xff).toByte()
            if (outIndex < output.size) output[outIndex++] = (triple and 0xff).toByte()
        }
        return output
    }

    // Returns the 6-bit value, -2 for an allowed padding character, or -1 for an invalid character.
    private fun decodeAt(input: String, index: Int, allowPadding: Boolean): Int {
        val ch = input[index]
        if (ch == '=') {
            return if (allowPadding) -2 else -1
        }
        return if (!allowPadding && ch.code < DECODE.size) DECODE[ch.code] else -1
    }
}
