/*
 * Holds one plan's traffic display values: formatted remaining and total amounts, a progress
 * percent, and overuse and has-traffic flags.
 */
package com.github.kr328.clash.design.adapter

internal data class MyPlanTrafficFact(
    val remainingFormatted: String,
    val totalFormatted: String,
    val progressPercent: Int,
    val isOverused: Boolean,
    val hasTraffic: Boolean,
)
