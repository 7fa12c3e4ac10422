/*
 * Records a success for the given base URL in the host health cache, then stores it as the
 * selected base URL.
 */
package com.github.kr328.clash.network

import com.github.kr328.clash.common.stability.HostHealthCache
import com.github.kr328.clash.design.PreferenceManager
import kotlin.jvm.internal.Lambda

object BaseUrlWarmupSuccess : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(p1: Any?) { val url = p1 as String; HostHealthCache.recordSuccess(url); PreferenceManager.selectedBaseURL = url }
}
