/*
 * Turns a regex match into a localized country name. A Korean match maps to index 0, a Japanese
 * match to index 1, and anything else to index 2. The match is lowercased first, so "KOREA" also
 * matches.
 */
package com.github.kr328.clash.design

class LocalizedCountryName(private val countryNames: List<String>) : (MatchResult) -> CharSequence {

    override operator fun invoke(result: MatchResult) =
        when (result.value.lowercase()) {
            "韓國", "韩国", "한국", "korea" -> countryNames[0]
            "日本", "일본", "japan" -> countryNames[1]
            else -> countryNames[2]
        }
}
