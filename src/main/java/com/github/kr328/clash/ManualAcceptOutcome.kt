package com.github.kr328.clash

/**
 * Pairs the return record with whether a connection should start.
 */
data class ManualAcceptOutcome(
    val returnRecord: ManualReturnRecord,
    val shouldConnect: Boolean
)
