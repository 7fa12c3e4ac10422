/*
 * Identifies one probe of a leaf within a group, selector and scope, and grades a later result
 * against it as success, failure or neutral.
 */
package com.github.kr328.clash.service

import com.github.kr328.clash.core.model.Measurement
import com.github.kr328.clash.core.model.MeasurementSource

internal data class ProbeTarget(
    val scope: Long,
    val selector: String,
    val group: String,
    val leaf: String,
    val sample: Measurement?,
) {
    /**
     * A scope of zero or less never matches, so unscoped targets always grade as neutral.
     */
    fun matches(other: ProbeTarget?): Boolean =
        scope > 0 && other != null && scope == other.scope && selector == other.selector &&
                group == other.group && leaf == other.leaf

    fun classify(
        result: ProbeTarget?,
        startedAtMs: Long,
        finishedAtMs: Long,
    ): AttemptResult {
        val measured = result?.sample ?: return AttemptResult.Neutral
        if (!matches(result) || measured.scope != scope || measured.source == MeasurementSource.Unknown) {
            return AttemptResult.Neutral
        }

        val completed = measured.completedAtMs
        val withinAttempt = completed in startedAtMs..finishedAtMs

        // The result must finish inside the attempt window and strictly after this target's own
        // sample; for example, both completing at 100 gives Neutral.
        if (!withinAttempt || completed <= (sample?.completedAtMs ?: 0L)) return AttemptResult.Neutral

        // A delay of 0 or 65535 marks a failed probe
        return when (measured.delay) {
            in 1 until 65535 -> AttemptResult.Success
            0, 65535 -> AttemptResult.Failed
            else -> AttemptResult.Neutral
        }
    }
}
