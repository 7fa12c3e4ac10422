/*
 * When invoked, records a success for the captured base URL in the host health cache and returns
 * Unit.
 */
package com.github.kr328.clash.network

import com.github.kr328.clash.common.stability.HostHealthCache
import kotlin.jvm.internal.Lambda

class FetchConfigSuccessRecorder(
    private val baseUrl: String,
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? { HostHealthCache.recordSuccess(baseUrl); return Unit }
}
