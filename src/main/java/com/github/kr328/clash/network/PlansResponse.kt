/*
 * Wraps a nullable list of PlanData plus nullable message and status strings.
 */
package com.github.kr328.clash.network

data class PlansResponse(
    val data: List<PlanData>?,
    val message: String?,
    val status: String?
)
