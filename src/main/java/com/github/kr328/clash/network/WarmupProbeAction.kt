/*
 * Exposes ApiFallbackManager.probe as a suspend function value that takes a base URL.
 */
package com.github.kr328.clash.network

object WarmupProbeAction : suspend (String) -> Any? {
    override suspend fun invoke(baseUrl: String): Any? { return ApiFallbackManager.probe(baseUrl) }
}
