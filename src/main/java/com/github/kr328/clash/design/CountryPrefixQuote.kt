/*
 * Wraps Pattern.quote as a function so a string matches literally in a regex.
 */
package com.github.kr328.clash.design

import java.util.regex.Pattern

object CountryPrefixQuote : (String) -> String {
    override operator fun invoke(value: String): String = Pattern.quote(value)
}
