/*
 * Reports the current generation by reading the native selection scope with false.
 */
package com.github.kr328.clash.service

import com.github.kr328.clash.core.bridge.Bridge

object SelectorEngine {
    @JvmStatic
    fun generation(): Long {
        return Bridge.nativeSelectionScope(false)
    }
}
