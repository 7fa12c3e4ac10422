/*
 * Exposes ApiFallbackManager.fetchConfigUncached as an argument-less suspend function value.
 */
package com.github.kr328.clash.network

object FetchConfigUncachedAction : suspend () -> Any? {
    override suspend fun invoke(): Any? { return ApiFallbackManager.fetchConfigUncached() }
}
