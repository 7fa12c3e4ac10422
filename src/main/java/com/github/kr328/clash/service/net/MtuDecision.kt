/*
 * Holds an MTU chosen by MtuPolicy, with its source and explanation.
 */
package com.github.kr328.clash.service.net

data class MtuDecision(
    val effectiveMtu: Int,
    val source: MtuSource,
    val reason: String
)
