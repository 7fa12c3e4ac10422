package com.github.kr328.clash

/** What asked for a subscription refresh; [isAutomaticRefreshTrigger] sorts them. */
enum class RefreshTrigger {
    Initial,
    Manual,
    Resume,
    Periodic,
    VpnUp,
    NetworkChanged,
    TapPower,
    TapCountry,
    Stop,
    /**
     * Entries keep their names as written, so renaming one changes its name().
     */
    PAYMENT_SUCCESS,
    USER_CONNECTION_REPAIR,
}
