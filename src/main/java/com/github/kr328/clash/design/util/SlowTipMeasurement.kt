package com.github.kr328.clash.design.util

/**
 * Holds the latency measured for the slow-connection tip.
 */
class SlowTipMeasurement {
    /**
     * Exposed as a plain field for Java callers. Null means no measurement was taken.
     */
    @JvmField
    var delayMillis: Int? = null
}
