/*
 * When invoked, records a failure for the captured base URL in the host health cache and returns
 * Unit.
 */
package com.github.kr328.clash.network

import com.github.kr328.clash.common.stability.HostHealthCache
import kotlin.jvm.internal.Lambda

class FetchConfigFailureRecorder(
    private val baseUrl: String,
    private val e: Exception,
) : Lambda<Any?>(0), () -> Any? {
    /**
     * The reason string comes from CnFallbackUtil.reasonOf applied to the captured exception.
     */
    override fun invoke(): Any? { HostHealthCache.recordFailure(baseUrl, CnFallbackUtil.reasonOf(e)); return Unit }
}
