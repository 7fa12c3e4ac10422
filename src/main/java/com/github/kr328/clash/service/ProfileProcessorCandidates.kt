package com.github.kr328.clash.service

import com.github.kr328.clash.common.stability.ApiCandidatePolicy

/**
 * Candidate URLs share ApiCandidatePolicy's base URL normalization.
 */
private val normalizeCandidateUrl = ApiCandidatePolicy::normalizeBaseUrl
