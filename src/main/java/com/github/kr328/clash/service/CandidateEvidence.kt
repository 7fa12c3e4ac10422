/*
 * Immutable bundle of checks gathered for one candidate profile; either hash may be null.
 */
package com.github.kr328.clash.service

data class CandidateEvidence(
    val identity: ProfileIdentity,
    val sourceAllowed: Boolean,
    val parsed: Boolean,
    val signature: ProfileSignature,
    val candidateHash: String?,
    val expectedHash: String?,
    val trial: CandidateTrial,
)
