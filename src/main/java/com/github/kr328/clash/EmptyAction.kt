/*
 * Singleton () -> Unit callback whose invoke does nothing.
 */
package com.github.kr328.clash

object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
