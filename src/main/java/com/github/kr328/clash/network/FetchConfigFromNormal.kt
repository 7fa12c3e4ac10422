/*
 * Lets one manager's config fetch be passed as a suspend function value that takes a base URL.
 */
package com.github.kr328.clash.network

// Bound reference to ApiFallbackManager.fetchConfigFrom.
class FetchConfigFromNormal(
    private val receiver: ApiFallbackManager,
) : suspend (String) -> Any? {
    /**
     * The fetch result is returned untyped.
     */
    override suspend fun invoke(baseUrl: String): Any? { return receiver.fetchConfigFrom(baseUrl) }
}
