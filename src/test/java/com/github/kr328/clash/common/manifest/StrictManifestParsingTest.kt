/*
 * Feeds valid and invalid samples to the strict string-array and integer parsers and to the Base64
 * decoder. The parsers must refuse bad input with ManifestException and the decoder with
 * IllegalArgumentException.
 */
package com.github.kr328.clash.common.manifest

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** The signed manifest is read by a strict parser: anything outside its narrow grammar is refused. */
class StrictManifestParsingTest {
    @Test
    fun acceptsItsGrammar() {
        assertEquals(listOf("a\"b", "\uD83D\uDE00", "x/y"), StrictJsonParser(" [\"a\\\"b\", \"\\ud83d\\ude00\",\"x\\/y\"]").parseStringArray())
        // 9007199254740991 is 2^53 - 1, the largest accepted integer; one more is refused below.
        assertEquals(9_007_199_254_740_991L, StrictJsonParser("9007199254740991").parseInteger())
        assertArrayEquals(byteArrayOf(0x41, 0x42), StandardBase64.decode("QUI="))
    }

    @Test
    fun refusesEverythingElse() {
        // A trailing comma, a lone high surrogate, an unterminated string and a non-string
        // element.
        for (bad in listOf("[\"a\",]", "[\"\\ud83d\"]", "[\"open", "[1]")) {
            assertThrows(ManifestException::class.java) { StrictJsonParser(bad).parseStringArray() }
        }
        for (bad in listOf("01", "-1", "1e3", "9007199254740992")) {
            assertThrows(ManifestException::class.java) { StrictJsonParser(bad).parseInteger() }
        }
        // Missing padding, excess padding, padding mid-block and a character outside the alphabet.
        for (bad in listOf("QUI", "Q===", "Q=I=", "QUI*")) {
            assertThrows(IllegalArgumentException::class.java) { StandardBase64.decode(bad) }
        }
    }
}
