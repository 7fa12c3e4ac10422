package com.github.kr328.clash.design

/** The connection-recovery switches the app side reads from its settings. */
data class RecoverySwitches(
    val readyUnify: Boolean,
    val subFastRefresh: Boolean,
    val fullScan: Boolean,
)
