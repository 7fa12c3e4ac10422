package com.github.kr328.clash.design.model

/** App behaviour settings that the settings screen reads and writes through its activity. */
interface Behavior {
    /**
     * Implementors choose where this is stored. The interface holds no state.
     */
    var autoRestart: Boolean
}
