/*
 * A no-argument callback that does nothing, used as a dialog action.
 */
package com.github.kr328.clash.design

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
