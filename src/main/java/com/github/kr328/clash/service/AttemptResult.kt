/*
 * Lists three attempt outcomes, each carrying the fixed string it is written out as.
 */
package com.github.kr328.clash.service

enum class AttemptResult(val wire: String) {
    Success("success"),
    /**
     * The wire string is "confirmed_failure", not the constant's name.
     */
    Failed("confirmed_failure"),
    Neutral("neutral"),
}
