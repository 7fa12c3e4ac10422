/*
 * When invoked, replaces ApiFallbackManager.warmedCandidates with the captured list and returns
 * Unit.
 */
package com.github.kr328.clash.network

import kotlin.Unit
import kotlin.jvm.internal.Lambda

class StartWarmedCandidatesSetter(
    private val warmed: List<String>,
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? { ApiFallbackManager.warmedCandidates = warmed; return Unit }
}
