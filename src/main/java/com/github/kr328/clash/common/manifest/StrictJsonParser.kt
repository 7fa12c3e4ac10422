/*
 * Parses JSON values from one source string through a shared cursor, so callers invoke
 * parseString, parseInteger and parseStringArray in the order the values appear, each resuming
 * where the last stopped. Each method skips leading whitespace and throws
 * ManifestException("schema") on anything outside a strict subset of JSON.
 */
package com.github.kr328.clash.common.manifest

import java.util.regex.Pattern

internal class StrictJsonParser(private val source: String) {
    private var pos = 0

    fun parseString(): String {
        skipWhitespace()
        if (pos >= source.length || source[pos] != '"') throw ManifestException("schema")
        pos++
        val out = StringBuilder()
        while (pos < source.length) {
            val ch = source[pos]
            if (ch == '"') {
                pos++
                return out.toString()
            }
            if (ch == '\\') {
                pos++
                if (pos >= source.length) throw ManifestException("schema")
                when (val escaped = source[pos++]) {
                    '"' -> out.append('"')
                    '\\' -> out.append('\\')
                    '/' -> out.append('/')
                    'b' -> out.append('\b')
                    'f' -> out.append('\u000C')
                    'n' -> out.append('\n')
                    'r' -> out.append('\r')
                    't' -> out.append('\t')
                    'u' -> {
                        if (pos + 4 > source.length) throw ManifestException("schema")
                        val unit = source.substring(pos, pos + 4).takeIf { hex -> hex.all { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' } }?.toInt(16) ?: throw ManifestException("schema")
                        pos += 4
                        when {
                            // A high surrogate must be followed directly by an escaped low
                            // surrogate, and the pair is appended as two chars.
                            unit in 0xd800..0xdbff -> {
                                if (pos + 6 > source.length || !source.startsWith("\\u", pos)) throw ManifestException("schema")
                                val low = source.substring(pos + 2, pos + 6).toIntOrNull(16) ?: throw ManifestException("schema")
                                if (low !in 0xdc00..0xdfff) throw ManifestException("schema")
                                pos += 6
                                out.append(unit.toChar()).append(low.toChar())
                            }
                            // A low surrogate without a preceding high surrogate is rejected.
                            unit in 0xdc00..0xdfff -> throw ManifestException("schema")
                            else -> out.append(unit.toChar())
                        }
                    }
                    else -> throw ManifestException("schema")
                }
                continue
            }
            // Raw control characters below 0x20 must be escaped inside strings.
            if (ch.code < 0x20) throw ManifestException("schema")
            out.append(ch)
            pos++
        }
        // Reached only when the input ends before the closing quote.
        throw ManifestException("schema")
    }

    fun parseInteger(): Long {
        skipWhitespace()
        val start = pos
        while (pos < source.length) {
            val ch = source[pos]
            // Also consumes '.', signs and exponent letters, so inputs like 1.5 or 1e3 are taken
            // whole and then rejected rather than read as 1.
            if (ch !in '0'..'9' && ch != '.' && ch != '-' && ch != '+' && ch != 'e' && ch != 'E') break
            pos++
        }
        val raw = source.substring(start, pos)
        // Only digits without leading zeros pass: 0 and 42 match, while 007, -1 and +1 do not.
        if (!INTEGER.matcher(raw).matches()) throw ManifestException("schema")
        // A digit run too long for Long, such as twenty nines, yields null here and is rejected.
        val value = raw.toLongOrNull() ?: throw ManifestException("schema")
        if (value < 0L || value > MAX_INTEGER) throw ManifestException("schema")
        return value
    }

    fun parseStringArray(): ArrayList<String> {
        skipWhitespace()
        if (pos >= source.length || source[pos] != '[') throw ManifestException("schema")
        pos++
        skipWhitespace()
        val items = ArrayList<String>()
        if (pos < source.length && source[pos] == ']') {
            pos++
            return items
        }
        while (pos < source.length) {
            skipWhitespace()
            // Every element must be a string; because this check runs after a comma, a trailing
            // comma as in ["a",] fails here.
            if (pos >= source.length || source[pos] != '"') throw ManifestException("schema")
            items += parseString()
            skipWhitespace()
            when {
                pos < source.length && source[pos] == ',' -> pos++
                pos < source.length && source[pos] == ']' -> {
                    pos++
                    return items
                }
                else -> throw ManifestException("schema")
            }
        }
        // Reached only when the input ends before the closing bracket.
        throw ManifestException("schema")
    }

    private fun skipWhitespace() {
        while (pos < source.length) {
            when (source[pos]) {
                ' ', '\t', '\n', '\r' -> pos++
                else -> break
            }
        }
    }

    private companion object {
        /**
         * Equals 2^53 - 1, the largest integer a double holds exactly.
         */
        private const val MAX_INTEGER = 9_007_199_254_740_991L
        private val INTEGER = Pattern.compile("^(0|[1-9][0-9]*)$")
    }
}
