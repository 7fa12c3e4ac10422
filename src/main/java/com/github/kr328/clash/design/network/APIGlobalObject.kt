package com.github.kr328.clash.design.network

import com.github.kr328.clash.network.SubscribeData

/** Data fetched from the panel that screens share while the app runs. */
object APIGlobalObject {
    /** The last subscription the panel returned; null until one was fetched. */
    @Volatile
    var subData: SubscribeData? = null

    /**
     * The account screen's community entry. The panel API has no gift call, so nothing is
     * requested.
     */
    fun freegift() = Unit
}
