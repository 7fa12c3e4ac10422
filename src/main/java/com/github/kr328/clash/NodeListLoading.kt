package com.github.kr328.clash

import kotlinx.coroutines.flow.MutableStateFlow

/** Whether the node list is being loaded right now; the server screen waits while it is. */
object NodeListLoading {
    /**
     * Starts false. Whatever sets it to true must reset it, or the server screen keeps waiting.
     */
    val active = MutableStateFlow(false)
}
