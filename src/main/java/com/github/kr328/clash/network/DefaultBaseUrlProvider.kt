/*
 * Each call reads the stored selected base URL and returns it normalized by ApiCandidatePolicy,
 * boxed as Any.
 */
package com.github.kr328.clash.network

import com.github.kr328.clash.common.stability.ApiCandidatePolicy
import com.github.kr328.clash.design.PreferenceManager
import kotlin.jvm.internal.Lambda

object DefaultBaseUrlProvider : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = ApiCandidatePolicy.normalizeBaseUrl(PreferenceManager.selectedBaseURL)
}
