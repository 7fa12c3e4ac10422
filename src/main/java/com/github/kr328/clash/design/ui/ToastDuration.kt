package com.github.kr328.clash.design.ui

/** How long a design toast stays on screen. */
enum class ToastDuration {
    Short,
    Long,
    /**
     * Indefinite sets no timeout, so the toast stays until it is dismissed.
     */
    Indefinite,
}
