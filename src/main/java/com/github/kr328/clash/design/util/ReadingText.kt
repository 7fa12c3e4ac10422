package com.github.kr328.clash.design.util

/**
 * Replaces each <li> of an ordered list with its number ("1. ", honouring start="n") and the
 * matching </li> with <br>; unordered lists are left as they are. A <br> is also inserted before
 * a list's closing tag when a paragraph, div or heading follows it.
 */
fun String.numberOrderedLists(): String {
    // entry = next number for an open <ol>; null = an open <ul> (bullets stay bullets)
    val stack = ArrayList<Int?>()
    // Matches list tags with any attributes, in any case. The \b keeps tags such as <link> out.
    val scanner = Regex("</?(?:ol|ul|li)\\b[^>]*>", RegexOption.IGNORE_CASE)
    var combined = scanner.findAll(this).fold(
        StringBuilder(length) to 0,
    ) { (acc, cursor), match ->
        val piece = when {
            // An opening <ol> pushes its start number, but the tag itself is kept in the output.
            match.value.lowercase().startsWith("<ol").let { isOlOpen ->
                if (isOlOpen) {
                    // A missing or unparsable start value begins numbering at 1.
                    val start = Regex("\\bstart\\s*=\\s*[\"']?(\\d+)")
                        .find(match.value.lowercase())
                        ?.groupValues?.get(1)?.toIntOrNull() ?: 1
                    stack += start
                }
                isOlOpen
            } -> match.value
            match.value.lowercase().startsWith("<ul") -> {
                stack += null
                match.value
            }
            match.value.lowercase().startsWith("</ol") || match.value.lowercase().startsWith("</ul") -> {
                // A closing tag with nothing open leaves the stack empty instead of failing.
                if (stack.isNotEmpty()) stack.removeAt(stack.lastIndex)
                match.value
            }
            // An <li> inside a <ul>, or outside any list, is kept unchanged.
            match.value.lowercase().startsWith("<li") && stack.lastOrNull() != null -> {
                val n = stack.last()!!
                // The number advances once per item, so start="3" yields "3. ", then "4. ".
                stack[stack.lastIndex] = n + 1
                "$n. "
            }
            // Ends an ordered-list item with a line break
            match.value.lowercase().startsWith("</li") && stack.lastOrNull() != null -> "<br>"
            else -> match.value
        }
        // Copies the text between tags verbatim and moves the cursor past this tag.
        acc.append(this.substring(cursor, match.range.first)).append(piece) to match.range.last + 1
    }.let { (acc, cursor) ->
        acc.apply { append(this@numberOrderedLists, cursor, this@numberOrderedLists.length) }.toString()
    }

    combined = combined
        .replace(Regex("(</(?:ol|ul)>)(?=\\s*<(?:p|div|h[1-6])\\b)", RegexOption.IGNORE_CASE), "<br>$1")

    return combined
}
