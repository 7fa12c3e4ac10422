package com.github.kr328.clash.design.ui

/** System-bar insets in layout direction (start/end), in pixels. */
data class Insets(
    @JvmField val start: Int,
    @JvmField val top: Int,
    @JvmField val end: Int,
    @JvmField val bottom: Int,
) {
    companion object {
        @JvmField
        val EMPTY = Insets(0, 0, 0, 0)
    }
}
